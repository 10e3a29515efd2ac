// Stand-in for the unigui library's PointerReleasedEvent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;

public class PointerReleasedEvent extends PointerEvent {
    public static final EventType<PointerReleasedEvent> TYPE = new EventType<>("pointerReleased");

    public PointerReleasedEvent(Widget target, PointerButton button, float rootX, float rootY) { super(target, button, rootX, rootY); }
}
