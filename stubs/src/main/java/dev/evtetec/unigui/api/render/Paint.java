// Stand-in for the unigui library's Paint (dev.evtetec.unigui).
package dev.evtetec.unigui.api.render;

import dev.evtetec.unigui.api.math.ColorView;

public record Paint(ColorView color, float strokeWidth) {
    public static Paint fill(ColorView color) { return new Paint(color, 0f); }
    public static Paint stroke(ColorView color, float width) { return new Paint(color, width); }
}
