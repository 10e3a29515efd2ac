// Stand-in for the unigui library's EdgeInsets (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public record EdgeInsets(float left, float top, float right, float bottom) {
    public static EdgeInsets all(float v) { return new EdgeInsets(v, v, v, v); }
}
