// Stand-in for the unigui library's LinearBox (dev.evtetec.unigui); orientation and spacing only matter to layout.
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.widgets.core.Orientation;

public class LinearBox extends Box {
    public LinearBox(Orientation orientation) {}

    public void spacing(float spacing) {}
}
