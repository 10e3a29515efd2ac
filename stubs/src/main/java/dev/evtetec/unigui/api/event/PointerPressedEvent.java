// Stand-in for the unigui library's PointerPressedEvent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;

public class PointerPressedEvent extends PointerEvent {
    public static final EventType<PointerPressedEvent> TYPE = new EventType<>("pointerPressed");

    public PointerPressedEvent(Widget target, PointerButton button, float rootX, float rootY) { super(target, button, rootX, rootY); }
}
