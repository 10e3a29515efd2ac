// Stand-in for the unigui library's LayoutSize (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public record LayoutSize(float width, float height) {
    public static final LayoutSize ZERO = new LayoutSize(0f, 0f);

    public static LayoutSize of(float width, float height) { return new LayoutSize(width, height); }
}
