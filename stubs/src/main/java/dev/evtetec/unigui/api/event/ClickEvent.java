// Stand-in for the unigui library's click event (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.widget.Widget;

public record ClickEvent(Widget source) {
    public static final EventType<ClickEvent> TYPE = new EventType<>("click");
}
