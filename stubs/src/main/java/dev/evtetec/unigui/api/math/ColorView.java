// Stand-in for the unigui library's ColorView (dev.evtetec.unigui).
package dev.evtetec.unigui.api.math;

/** Read-only colour, channels 0..1. */
public interface ColorView {
    float r();
    float g();
    float b();
    float a();
}
