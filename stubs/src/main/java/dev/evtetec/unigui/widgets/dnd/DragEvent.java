// Stand-in for the unigui library's drag start/end event (dev.evtetec.unigui); the pressed widget is the target.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.event.EventType;
import dev.evtetec.unigui.api.widget.Widget;

public class DragEvent {
    public static final EventType<DragEvent> START = new EventType<>("dragStart"), END = new EventType<>("dragEnd");
    private final Widget target;
    DragPayload payload;

    public DragEvent(Widget target) { this.target = target; }

    public Widget target() { return target; }
    /** The payload of the controller that started the drag, or null while none has. */
    public DragPayload payload() { return payload; }
}
