// Stand-in for the unigui library's Widget (dev.evtetec.unigui).
package dev.evtetec.unigui.api.widget;

import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.LayoutSize;
import dev.evtetec.unigui.api.math.RectView;

import java.util.List;

public interface Widget {
    Widget parent();
    List<Widget> children();
    RectView layoutBounds();
    void measure(LayoutContext context);
    void arrange(RectView bounds);
    LayoutSize desiredSize();
    void dispose();
}
