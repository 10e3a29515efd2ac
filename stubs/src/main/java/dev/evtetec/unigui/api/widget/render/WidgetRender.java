// Stand-in for the unigui library's WidgetRender (dev.evtetec.unigui).
package dev.evtetec.unigui.api.widget.render;

import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.widget.Widget;

import java.util.function.BiConsumer;

@FunctionalInterface
public interface WidgetRender {
    void render(DrawScope draw, Widget widget);

    /** A renderer that runs body only for widgets of the given type. */
    static <W extends Widget> WidgetRender of(Class<W> type, BiConsumer<DrawScope, W> body) {
        return (draw, widget) -> { if (type.isInstance(widget)) body.accept(draw, type.cast(widget)); };
    }
}
