// Stand-in for the unigui library's UiRenderPolicy (dev.evtetec.unigui).
package dev.evtetec.unigui.api.render;

public final class UiRenderPolicy {
    private static final UiRenderPolicy VSYNC = new UiRenderPolicy();

    private UiRenderPolicy() {}

    public static UiRenderPolicy vsync() { return VSYNC; }
}
