// Stand-in for the unigui library's SurfaceWidget (dev.evtetec.unigui): box colours kept live; set-only visuals are not kept.
package dev.evtetec.unigui.widgets.containers;

import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.impl.widget.WidgetBase;

public abstract class SurfaceWidget<T extends SurfaceWidget<T>> extends WidgetBase {
    private final MutableColor background = new MutableColor(0, 0, 0, 0), border = new MutableColor(0, 0, 0, 0);

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    public T themeEnabled(boolean v) { return self(); }
    public T boxVisualEnabled(boolean v) { return self(); }
    public T backgroundVisible(boolean v) { return self(); }
    public T borderVisible(boolean v) { return self(); }
    public T borderWidth(float v) { return self(); }
    public T radius(float v) { return self(); }
    public T background(MutableColor c) { background.set(c); return self(); }
    public MutableColor background() { return background; }
    public T border(MutableColor c) { border.set(c); return self(); }
    public MutableColor borderColor() { return border; }
}
