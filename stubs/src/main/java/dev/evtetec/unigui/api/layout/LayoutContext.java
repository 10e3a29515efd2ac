// Stand-in for the unigui library's LayoutContext (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public class LayoutContext {
    private final float availableHeight;

    public LayoutContext(float availableWidth, float availableHeight) { this.availableHeight = availableHeight; }

    public float availableHeight() { return availableHeight; }
}
