// Stand-in for the unigui library's WrapPanel (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.impl.widget.WidgetBase;

public class WrapPanel extends WidgetBase implements PanelWidget {
    public WrapPanel spacing(float v) { return this; }
    public WrapPanel lineSpacing(float v) { return this; }
}
