// Stand-in for the unigui library's OverlayHostAware (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.feedback;

import dev.evtetec.unigui.api.math.RectView;

public interface OverlayHostAware {
    void arrangeInHost(RectView hostBounds);
}
