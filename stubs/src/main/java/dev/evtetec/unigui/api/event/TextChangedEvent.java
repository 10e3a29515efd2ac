// Stand-in for the unigui library's TextChangedEvent (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

public record TextChangedEvent(String oldText, String newText) {
    public static final EventType<TextChangedEvent> TYPE = new EventType<>("textChanged");
}
