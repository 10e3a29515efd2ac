// Stand-in for the unigui library's selection event (dev.evtetec.unigui): the new index or node.
package dev.evtetec.unigui.api.event;

public record SelectionChangedEvent(Object selection) {
    public static final EventType<SelectionChangedEvent> TYPE = new EventType<>("selectionChanged");
}
