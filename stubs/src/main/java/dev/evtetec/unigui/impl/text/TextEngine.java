// Stand-in for the unigui library's TextEngine (dev.evtetec.unigui); no fonts here, so text measures zero and draws nothing.
package dev.evtetec.unigui.impl.text;

import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.Paint;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.api.text.RichText;

public final class TextEngine {
    private TextEngine() {}

    public static float measureTextHeight(RichText text) { return 0f; }
    public static float measureTextHeight(RenderContext context, RichText text) { return 0f; }
    public static float measureLineWidth(RenderContext context, RichText text) { return 0f; }
    public static void drawInline(DrawScope draw, RichText text, float x, float y, float w, float h, Paint paint) {}
}
