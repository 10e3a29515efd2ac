// Stand-in for the unigui library's CanvasWidget (dev.evtetec.unigui): rendering runs the draw callbacks.
package dev.evtetec.unigui.widgets.display;

import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.impl.widget.WidgetBase;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class CanvasWidget extends WidgetBase {
    private final List<Consumer<RenderContext>> draws = new ArrayList<>();

    public void onDraw(Consumer<RenderContext> draw) { draws.add(draw); }

    @Override protected void renderContent(RenderContext context) {
        super.renderContent(context);
        for (Consumer<RenderContext> d : draws) d.accept(context);
    }
}
