// Stand-in for the unigui library's number value event (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

public record ValueChangedEvent(double oldValue, double newValue) {
    public static final EventType<ValueChangedEvent> TYPE = new EventType<>("valueChanged");
}
