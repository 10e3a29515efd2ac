// Stand-in for the unigui library's DrawScope (dev.evtetec.unigui); drawing calls do nothing.
package dev.evtetec.unigui.api.render;

import dev.evtetec.unigui.api.math.ColorView;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.math.Transform;
import dev.evtetec.unigui.api.text.RichText;

public class DrawScope {
    private final RenderContext context;

    public DrawScope(RenderContext context, Transform transform, RectView bounds) { this.context = context; }

    public RenderContext context() { return context; }

    public void pathClear() {}
    public void pathLineTo(float x, float y) {}
    public void pathArcTo(float cx, float cy, float radius, float startRad, float endRad, int segments) {}
    public void pathFillConvex(ColorView color) {}
    public void pathStroke(ColorView color, boolean closed, float width) {}
    public void line(float x1, float y1, float x2, float y2, Paint paint) {}
    public void addLine(float x1, float y1, float x2, float y2, ColorView color, float width) {}
    public void rectFilled(float x, float y, float w, float h, ColorView color) {}
    public void rectStroke(float x, float y, float w, float h, ColorView color, float width) {}
    public void roundedRectFilled(float x, float y, float w, float h, float radius, ColorView color) {}
    public void roundedRectStroke(float x, float y, float w, float h, float radius, ColorView color, float width) {}
    public void circleFilled(float x, float y, float w, float h, ColorView color) {}
    public void circleStroke(float x, float y, float w, float h, ColorView color, float width) {}
    public void text(String text, float x, float y, float w, float h, Paint paint) {}
    public void text(RichText text, float x, float y, float w, float h, Paint paint) {}
    public void addText(String text, float x, float y, float w, float h, ColorView color) {}
    public void pushClip(float x, float y, float w, float h) {}
    public void pushTextClip(float x, float y, float w, float h) {}
    public void popClip() {}
}
