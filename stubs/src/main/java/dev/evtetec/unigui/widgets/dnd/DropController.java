// Stand-in for the unigui library's DropController (dev.evtetec.unigui): drops of an accepted type on its widget reach the handlers.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.event.EventType;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class DropController {
    private final WidgetBase target;
    private final List<String> accepted = new ArrayList<>();

    private DropController(Widget target) { this.target = (WidgetBase) target; }

    public static DropController attach(Widget target) { return new DropController(target); }

    public DropController accepts(String type) { accepted.add(type); return this; }
    public DropController onDragEnter(Consumer<DropEvent> handler) { return when(DropEvent.ENTER, handler); }
    public DropController onDragLeave(Consumer<DropEvent> handler) { return when(DropEvent.LEAVE, handler); }
    public DropController onDrop(Consumer<DropEvent> handler) { return when(DropEvent.DROP, handler); }

    private DropController when(EventType<DropEvent> type, Consumer<DropEvent> handler) {
        target.on(type, e -> { if (accepted.isEmpty() || accepted.stream().anyMatch(e.payload()::matchesType)) handler.accept(e); });
        return this;
    }
}
