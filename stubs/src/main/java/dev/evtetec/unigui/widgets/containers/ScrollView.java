// Stand-in for the unigui library's ScrollView (dev.evtetec.unigui): keeps the scroll position, unclamped (no layout).
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;

public class ScrollView extends WidgetBase {
    private final MutableColor track = new MutableColor(0, 0, 0, 0), thumb = new MutableColor(0, 0, 0, 0), thumbHover = new MutableColor(0, 0, 0, 0);
    private float scrollX, scrollY;

    public ScrollView(Widget content) { addChild(content); }

    public ScrollView overlayScrollBars(boolean v) { return this; }
    public ScrollView scrollbarSize(float v) { return this; }
    public ScrollView scrollbarGap(float v) { return this; }
    public ScrollView scrollStep(float v) { return this; }
    public void tickCullingEnabled(boolean v) {}
    public MutableColor scrollbarTrackColor() { return track; }
    public MutableColor scrollbarThumbColor() { return thumb; }
    public MutableColor scrollbarThumbHoverColor() { return thumbHover; }
    public void scrollTo(float x, float y) { scrollX = x; scrollY = y; }
    public float scrollX() { return scrollX; }
    public float scrollY() { return scrollY; }
}
