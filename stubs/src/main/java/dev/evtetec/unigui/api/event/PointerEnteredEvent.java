// Stand-in for the unigui library's PointerEnteredEvent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;

public class PointerEnteredEvent extends PointerEvent {
    public static final EventType<PointerEnteredEvent> TYPE = new EventType<>("pointerEntered");

    public PointerEnteredEvent(Widget target, PointerButton button, float rootX, float rootY) { super(target, button, rootX, rootY); }
}
