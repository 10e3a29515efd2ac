// Stand-in for the unigui library's Tooltip (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.feedback;

import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;

public class Tooltip extends SurfaceWidget<Tooltip> {
    private final MutableColor textColor = new MutableColor(1, 1, 1, 1);

    public MutableColor textColor() { return textColor; }
    public void offset(float x, float y) {}
}
