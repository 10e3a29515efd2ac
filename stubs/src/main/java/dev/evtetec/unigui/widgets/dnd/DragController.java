// Stand-in for the unigui library's DragController (dev.evtetec.unigui): a drag start on its widget (or inside it) takes its payload.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.core.Orientation;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class DragController {
    private Widget dragged;
    private Supplier<DragPayload> payload;
    private Predicate<DragEvent> filter = e -> true;
    private Consumer<DragSession> onDragStart;
    private boolean dragging;

    private DragController(Widget source) {
        dragged = source;
        ((WidgetBase) source).on(DragEvent.START, this::start);
        ((WidgetBase) source).on(DragEvent.END, e -> dragging = false);
    }

    public static DragController attach(Widget source) { return new DragController(source); }

    private void start(DragEvent e) {
        if (e.payload != null || payload == null || !filter.test(e)) return;
        e.payload = payload.get();
        dragging = true;
        if (onDragStart != null) onDragStart.accept(new DragSession(e.payload, dragged));
    }

    public boolean dragging() { return dragging; }
    public DragController dragged(Widget widget) { dragged = widget; return this; }
    public DragController payload(Supplier<DragPayload> supplier) { payload = supplier; return this; }
    public DragController filter(Predicate<DragEvent> filter) { this.filter = filter; return this; }
    public DragController onDragStart(Consumer<DragSession> handler) { onDragStart = handler; return this; }
    public DragController threshold(float pixels) { return this; }
    public DragController lockGhostAxis(Orientation axis) { return this; }
    public DragController sourceOpacity(float opacity) { return this; }
    public DragController ghost(Widget ghost) { return this; }
    public DragController ghostOpacity(float opacity) { return this; }
}
