// Stand-in for the unigui library's TextField (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.event.TextChangedEvent;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;

import java.util.function.Consumer;

public class TextField extends SurfaceWidget<TextField> {
    private final MutableColor textColor = new MutableColor(1, 1, 1, 1), placeholderColor = new MutableColor(1, 1, 1, 0.5f);
    private String text = "";

    public void text(String text) { this.text = text; }
    public String text() { return text; }
    public void placeholder(String placeholder) {}
    public MutableColor textColor() { return textColor; }
    public MutableColor placeholderColor() { return placeholderColor; }
    public void onTextChanged(Consumer<TextChangedEvent> handler) { on(TextChangedEvent.TYPE, handler); }
}
