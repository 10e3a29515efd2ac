// Stand-in for the unigui library's reorder event (dev.evtetec.unigui): a child moved from one index to another.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.event.EventType;

public record ReorderEvent(Integer from, Integer to) {
    public static final EventType<ReorderEvent> TYPE = new EventType<>("reorder");
}
