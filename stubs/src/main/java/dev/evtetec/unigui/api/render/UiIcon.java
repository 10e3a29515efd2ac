// Stand-in for the unigui library's UiIcon (dev.evtetec.unigui).
package dev.evtetec.unigui.api.render;

import dev.evtetec.unigui.api.math.ColorView;

@FunctionalInterface
public interface UiIcon {
    void draw(DrawScope draw, float x, float y, float size, ColorView tint);
}
