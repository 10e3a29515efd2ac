// Stand-in for the unigui library's drag enter/leave/drop event (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.event.EventType;

public record DropEvent(DragPayload payload) {
    public static final EventType<DropEvent> ENTER = new EventType<>("dragEnter"), LEAVE = new EventType<>("dragLeave"),
            DROP = new EventType<>("drop");
}
