// Stand-in for the unigui library's VBox (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.api.widget.visual.BackgroundKind;
import dev.evtetec.unigui.widgets.core.Orientation;

public class VBox extends LinearBox {
    public VBox() { super(Orientation.VERTICAL); }

    public void backgroundKind(BackgroundKind kind) {}
}
