// Stand-in for the unigui library's RectView (dev.evtetec.unigui).
package dev.evtetec.unigui.api.math;

public interface RectView {
    float x();
    float y();
    float width();
    float height();
}
