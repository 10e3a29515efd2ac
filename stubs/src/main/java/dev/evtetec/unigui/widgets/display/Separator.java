// Stand-in for the unigui library's Separator (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.display;

import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.core.Orientation;

public class Separator extends WidgetBase {
    private final MutableColor color = new MutableColor(1, 1, 1, 1);

    public MutableColor color() { return color; }
    public void thickness(float thickness) {}
    public void orientation(Orientation orientation) {}
}
