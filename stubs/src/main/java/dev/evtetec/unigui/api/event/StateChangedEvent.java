// Stand-in for the unigui library's checkbox state event (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.widget.CheckboxState;

public record StateChangedEvent(CheckboxState newState) {
    public static final EventType<StateChangedEvent> TYPE = new EventType<>("stateChanged");
}
