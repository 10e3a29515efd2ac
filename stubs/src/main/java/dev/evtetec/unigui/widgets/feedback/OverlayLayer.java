// Stand-in for the unigui library's OverlayLayer (dev.evtetec.unigui): children are the content, then the overlays on top.
package dev.evtetec.unigui.widgets.feedback;

import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;

import java.util.ArrayList;
import java.util.List;

public class OverlayLayer extends WidgetBase {
    private Widget content;

    public OverlayLayer() {
        // A press outside an open context menu closes it.
        on(PointerPressedEvent.TYPE, e -> {
            if (e.phase() != EventPhase.CAPTURE) return;
            for (Widget w : List.copyOf(children()))
                if (w instanceof ContextMenu menu && menu.closeOnOutsideClick && !isWithin(e.target(), menu)) menu.close();
        });
    }

    public OverlayLayer(Widget content) { this(); content(content); }

    public void content(Widget widget) {
        List<Widget> overlays = new ArrayList<>(children());
        overlays.remove(content);
        clearChildren();
        content = widget;
        addChild(widget);
        overlays.forEach(this::addChild);
    }

    public void addOverlay(Widget overlay) { addChild(overlay); }
    public void removeOverlay(Widget overlay) { removeChild(overlay); }

    private static boolean isWithin(Widget w, Widget ancestor) {
        for (; w != null; w = w.parent()) if (w == ancestor) return true;
        return false;
    }
}
