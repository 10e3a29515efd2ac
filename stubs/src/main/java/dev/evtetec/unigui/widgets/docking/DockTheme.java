// Stand-in for the unigui library's DockTheme (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

import dev.evtetec.unigui.api.math.MutableColor;

import java.util.EnumMap;
import java.util.Map;

public final class DockTheme {
    private final Map<DockColor, MutableColor> colors = new EnumMap<>(DockColor.class);

    public static DockTheme editor() { return new DockTheme(); }

    public MutableColor color(DockColor key) { return colors.computeIfAbsent(key, k -> new MutableColor(0, 0, 0, 1)); }
    public void splitStyle(DockingRoot.SplitHandleStyle style) {}
    public void splitThickness(float thickness) {}
    public void tabHeight(float height) {}
}
