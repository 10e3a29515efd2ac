// Stand-in for the unigui library's PanelWidget (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.api.widget.Widget;

public interface PanelWidget extends Widget {
    void addChild(Widget child);
    void applyQueuedMutations();
}
