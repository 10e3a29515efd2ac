// Stand-in for the unigui library's MutableRect (dev.evtetec.unigui).
package dev.evtetec.unigui.api.math;

public class MutableRect implements RectView {
    private float x, y, width, height;

    public MutableRect(float x, float y, float width, float height) { set(x, y, width, height); }

    public void set(float x, float y, float width, float height) { this.x = x; this.y = y; this.width = width; this.height = height; }
    @Override public float x() { return x; }
    @Override public float y() { return y; }
    @Override public float width() { return width; }
    @Override public float height() { return height; }
}
