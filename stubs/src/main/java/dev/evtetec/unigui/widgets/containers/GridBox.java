// Stand-in for the unigui library's GridBox (dev.evtetec.unigui); columns and spacing only matter to layout.
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.impl.widget.WidgetBase;

public class GridBox extends WidgetBase implements PanelWidget {
    public void columns(int columns) {}
    public void horizontalSpacing(float v) {}
    public void verticalSpacing(float v) {}
    public void spacing(float v) {}
}
