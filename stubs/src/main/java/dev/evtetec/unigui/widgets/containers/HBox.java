// Stand-in for the unigui library's HBox (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.widgets.core.Orientation;

public class HBox extends LinearBox {
    public HBox() { super(Orientation.HORIZONTAL); }
}
