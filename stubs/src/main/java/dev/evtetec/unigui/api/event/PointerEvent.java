// Stand-in for the unigui library's pointer event base (dev.evtetec.unigui).
package dev.evtetec.unigui.api.event;

import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;

import java.util.ArrayList;
import java.util.List;

public abstract class PointerEvent {
    private final Widget target;
    private final PointerButton button;
    private final float rootX, rootY;
    private EventPhase phase = EventPhase.TARGET;
    private boolean cancelled;

    protected PointerEvent(Widget target, PointerButton button, float rootX, float rootY) {
        this.target = target; this.button = button; this.rootX = rootX; this.rootY = rootY;
    }

    public Widget target() { return target; }
    public PointerButton button() { return button; }
    public float rootX() { return rootX; }
    public float rootY() { return rootY; }
    public EventPhase phase() { return phase; }
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }

    /** Capture pass root to target's parent, the target, then bubble back to the root; a cancelled event stops there. */
    public static <E extends PointerEvent> E dispatch(EventType<E> type, E event) {
        List<Widget> path = new ArrayList<>();
        for (Widget w = event.target(); w != null; w = w.parent()) path.add(0, w);
        int last = path.size() - 1;
        PointerEvent e = event;
        e.phase = EventPhase.CAPTURE;
        for (int i = 0; i < last && !e.cancelled; i++) ((WidgetBase) path.get(i)).fire(type, event);
        e.phase = EventPhase.TARGET;
        if (!e.cancelled) ((WidgetBase) path.get(last)).fire(type, event);
        e.phase = EventPhase.BUBBLE;
        for (int i = last - 1; i >= 0 && !e.cancelled; i--) ((WidgetBase) path.get(i)).fire(type, event);
        return event;
    }
}
