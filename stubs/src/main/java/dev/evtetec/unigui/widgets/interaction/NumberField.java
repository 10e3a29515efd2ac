// Stand-in for the unigui library's NumberField (dev.evtetec.unigui): the value stays within its range.
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.event.ValueChangedEvent;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;

import java.util.function.Consumer;

public class NumberField extends SurfaceWidget<NumberField> {
    private final MutableColor textColor = new MutableColor(1, 1, 1, 1);
    private double min = Double.NEGATIVE_INFINITY, max = Double.POSITIVE_INFINITY, value;

    public void range(double min, double max) { this.min = min; this.max = max; value(value); }
    public void value(double value) { this.value = Math.max(min, Math.min(max, value)); }
    public double value() { return value; }
    public void step(double step) {}
    public MutableColor textColor() { return textColor; }
    public void textPaddingX(float x) {}
    public void onValueChanged(Consumer<ValueChangedEvent> handler) { on(ValueChangedEvent.TYPE, handler); }
}
