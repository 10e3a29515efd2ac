// Stand-in for the unigui library's Label (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.display;

import dev.evtetec.unigui.api.layout.Alignment;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.text.TextOverflowMode;
import dev.evtetec.unigui.impl.widget.WidgetBase;

public class Label extends WidgetBase {
    private final MutableColor color = new MutableColor(1, 1, 1, 1);
    private String text;

    public Label(String text) { this.text = text; }

    public void text(String text) { this.text = text; }
    public String text() { return text; }
    public void color(MutableColor c) { color.set(c); }
    public MutableColor color() { return color; }
    public void textAlignment(Alignment alignment) {}
    public void overflowMode(TextOverflowMode mode) {}
}
