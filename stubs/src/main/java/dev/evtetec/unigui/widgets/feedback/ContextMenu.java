// Stand-in for the unigui library's ContextMenu (dev.evtetec.unigui): its children are the items; it shows while added to an OverlayLayer.
package dev.evtetec.unigui.widgets.feedback;

import dev.evtetec.unigui.api.layout.EdgeInsets;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;
import dev.evtetec.unigui.widgets.display.Separator;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu extends SurfaceWidget<ContextMenu> {
    private final List<ContextMenu> submenus = new ArrayList<>();
    private boolean opened;
    boolean closeOnOutsideClick = true;

    public void padding(EdgeInsets padding) {}
    public void closeOnOutsideClick(boolean close) { closeOnOutsideClick = close; }
    public void item(Button item) { addChild(item); }
    public void separator(Separator separator) { addChild(separator); }

    /** Clicking the item opens the submenu at the item, in the same overlay layer. */
    public void submenu(Button item, ContextMenu submenu) {
        submenus.add(submenu);
        item.onClick(e -> {
            submenu.openAt(item.layoutBounds().x(), item.layoutBounds().y());
            if (parent() instanceof OverlayLayer layer && submenu.parent() == null) layer.addOverlay(submenu);
        });
        addChild(item);
    }

    /** Root coordinates; the menu's bounds start there. */
    public void openAt(float x, float y) {
        arrange(new MutableRect(x, y, layoutBounds().width(), layoutBounds().height()));
        opened = true;
    }

    public boolean opened() { return opened; }

    /** Closes the submenus too and leaves the overlay layer. */
    public void close() {
        opened = false;
        submenus.forEach(ContextMenu::close);
        if (parent() instanceof OverlayLayer layer) layer.removeOverlay(this);
    }
}
