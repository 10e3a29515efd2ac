// Stand-in for the unigui library's PointerExitedEvent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;

public class PointerExitedEvent extends PointerEvent {
    public static final EventType<PointerExitedEvent> TYPE = new EventType<>("pointerExited");

    public PointerExitedEvent(Widget target, PointerButton button, float rootX, float rootY) { super(target, button, rootX, rootY); }
}
