// Stand-in for the unigui library's StackPanel (dev.evtetec.unigui): children are layered in order.
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.impl.widget.WidgetBase;

public class StackPanel extends WidgetBase implements PanelWidget {
}
