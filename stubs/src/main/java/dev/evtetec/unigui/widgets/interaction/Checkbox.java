// Stand-in for the unigui library's Checkbox (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.event.StateChangedEvent;
import dev.evtetec.unigui.api.widget.CheckboxState;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;

import java.util.function.Consumer;

public class Checkbox extends SurfaceWidget<Checkbox> {
    private final String text;
    private CheckboxState state = CheckboxState.UNCHECKED;
    private float boxSize, textGap;

    public Checkbox() { this(""); }
    public Checkbox(String text) { this.text = text; }

    public String text() { return text; }
    public void checked(boolean checked) { state = checked ? CheckboxState.CHECKED : CheckboxState.UNCHECKED; }
    public boolean checked() { return state == CheckboxState.CHECKED; }
    public boolean indeterminate() { return state == CheckboxState.INDETERMINATE; }
    public void onStateChanged(Consumer<StateChangedEvent> handler) { on(StateChangedEvent.TYPE, handler); }
    public void boxSize(float v) { boxSize = v; }
    public float boxSize() { return boxSize; }
    public void textGap(float v) { textGap = v; }
    public float textGap() { return textGap; }
    public void checkSize(float v) {}
    public void focusRingVisible(boolean v) {}
    public void focusable(boolean v) {}
}
