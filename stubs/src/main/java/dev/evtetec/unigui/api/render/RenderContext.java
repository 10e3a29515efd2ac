// Stand-in for the unigui library's RenderContext (dev.evtetec.unigui); drawing calls do nothing.
package dev.evtetec.unigui.api.render;

import dev.evtetec.unigui.api.math.ColorView;

import java.util.function.Consumer;

public class RenderContext {
    private final RenderBackend backend;
    private final float opacity;

    public RenderContext(RenderBackend backend, float opacity) { this.backend = backend; this.opacity = opacity; }

    public float opacityMultiplier() { return opacity; }
    /** Runs backend-specific code right away with this context's backend. */
    public void custom(Consumer<RenderBackend> callback) { callback.accept(backend); }

    public void pathClear() {}
    public void pathLineTo(float x, float y) {}
    public void pathFillConvex(ColorView color) {}
    public void pathStroke(ColorView color, boolean closed, float width) {}
    public void line(float x1, float y1, float x2, float y2, Paint paint) {}
    public void addLine(float x1, float y1, float x2, float y2, ColorView color, float width) {}
    public void rectFilled(float x, float y, float w, float h, ColorView color) {}
    public void circleFilled(float x, float y, float w, float h, ColorView color) {}
    public void circleStroke(float x, float y, float w, float h, ColorView color, float width) {}
}
