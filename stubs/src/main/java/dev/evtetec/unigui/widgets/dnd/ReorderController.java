// Stand-in for the unigui library's ReorderController (dev.evtetec.unigui): a reorder on its container reaches onReorder.
package dev.evtetec.unigui.widgets.dnd;

import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.core.Orientation;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

public final class ReorderController {
    private BiConsumer<Integer, Integer> onReorder;

    private ReorderController(Widget container) {
        ((WidgetBase) container).on(ReorderEvent.TYPE, e -> { if (onReorder != null) onReorder.accept(e.from(), e.to()); });
    }

    public static ReorderController attach(Widget container) { return new ReorderController(container); }

    public ReorderController onReorder(BiConsumer<Integer, Integer> handler) { onReorder = handler; return this; }
    public ReorderController accepts(String type) { return this; }
    public ReorderController orientation(Orientation orientation) { return this; }
    public ReorderController indicator(MutableColor color, float thickness, float inset) { return this; }
    public ReorderController itemFilter(Predicate<Widget> filter) { return this; }
}
