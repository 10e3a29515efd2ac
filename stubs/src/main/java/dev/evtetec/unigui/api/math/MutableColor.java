// Stand-in for the unigui library's MutableColor (dev.evtetec.unigui).
package dev.evtetec.unigui.api.math;

public class MutableColor implements ColorView {
    private float r, g, b, a;

    public MutableColor(float r, float g, float b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; }

    public static MutableColor rgba(float r, float g, float b, float a) { return new MutableColor(r, g, b, a); }
    public static MutableColor rgba255(int r, int g, int b, int a) { return new MutableColor(r / 255f, g / 255f, b / 255f, a / 255f); }
    public static MutableColor fromArgb(int argb) { return rgba255(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }

    public void set(ColorView c) { r = c.r(); g = c.g(); b = c.b(); a = c.a(); }
    public void setArgb(int argb) { set(fromArgb(argb)); }

    @Override public float r() { return r; }
    @Override public float g() { return g; }
    @Override public float b() { return b; }
    @Override public float a() { return a; }
}
