/*
 * Draws the shop editor's custom widgets: checkboxes, two icon buttons, dropdown options, context
 * menu items and breadcrumb parts. Each public constant is a WidgetRender bound to a widget class.
 * Each lambda reads the widget's layout bounds and its pressed, hovered, enabled and checked
 * state, picks mostly theme colors inherited from ShopEditorTheme, then draws background, border
 * or glyph and finally text. Vector glyphs always go pathClear, then pathLineTo points, then
 * pathStroke, so no earlier path leaks into the shape. Text clips are pushed before drawing and
 * popped in a finally block, which keeps the clip stack balanced if text drawing throws.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.api.math.ColorView;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.render.Paint;
import dev.evtetec.unigui.api.text.RichText;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.impl.text.TextEngine;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.Checkbox;
import dev.evtetec.unigui.widgets.interaction.ToggleButton;

/**
 * Custom renderers for shop editor widgets.
 */
final class ShopEditorRenderers extends ShopEditorTheme {

    /**
     * Private, so no instance is built elsewhere; the renderers are reached only through the
     * static fields.
     */
    private ShopEditorRenderers() {
    }

    /**
     * Draws a square of boxSize inside the bounds, a state-coloured border, a tick or a dash, and
     * an optional label to the right of the box.
     */
    public static final WidgetRender CHECKBOX_RENDERER = WidgetRender.of(Checkbox.class, (draw, cb) -> {
        RectView b = cb.layoutBounds();
        float x = b.x();
        float y = b.y();
        float w = b.width();
        float h = b.height();
        float bs = cb.boxSize();

        // Centres the box in the bounds. The clamp pins the box to the top-left corner when the
        // bounds are smaller than bs. For example, w=20 and bs=12 give boxX=x+4.
        float boxX = x + Math.max(0f, w - bs) * 0.5f;
        float boxY = y + Math.max(0f, h - bs) * 0.5f;

        draw.roundedRectFilled(boxX, boxY, bs, bs, 2f, BG_INPUT);
        
        // Pressed wins over hovered, and a disabled checkbox always gets the plain border whatever
        // the pointer does.
        ColorView border = cb.enabled()
                ? (cb.pressed() ? BORDER_INPUT_FOCUS : (cb.hovered() ? TEXT_PRIMARY : BORDER_INPUT))
                : BORDER_INPUT;
        draw.roundedRectStroke(boxX, boxY, bs, bs, 2f, border, 1f);

        // Checked wins over indeterminate. The tick points are fixed offsets from the box corner
        // and do not scale with bs, so they fill roughly a 12-pixel box.
        if (cb.checked()) {
            ColorView c = cb.enabled() ? TEXT_PRIMARY : TEXT_MUTED;
            draw.pathClear();
            draw.pathLineTo(boxX + 2.8f, boxY + 5.8f);
            draw.pathLineTo(boxX + 4.8f, boxY + 8.2f);
            draw.pathLineTo(boxX + 9.2f, boxY + 3.2f);
            draw.pathStroke(c, false, 1.15f);
        } else if (cb.indeterminate()) {
            // The dash is half the box wide and 2 px tall, centred; bs=12 gives iw=6, an inset of
            // 3 horizontally and 5 vertically.
            float iw = bs * 0.50f;
            float ih = 2f;
            ColorView c = cb.enabled() ? TEXT_PRIMARY : TEXT_MUTED;
            draw.rectFilled(boxX + (bs - iw) * 0.5f, boxY + (bs - ih) * 0.5f, iw, ih, c);
        }

        String label = cb.text();
        if (label != null && !label.isEmpty()) {
            // The label starts after the box plus textGap. Its width is what remains to the right
            // edge, clamped to zero; x=0, w=20, bs=12 and a gap of 4 give boxX=4, tx=20 and width
            // 0. A fixed height of 10 is used to centre the text vertically.
            float tx = boxX + bs + cb.textGap();
            float textH = 10f;
            float textY = y + (h - textH) * 0.5f;
            draw.text(label, tx, textY, Math.max(0f, w - (tx - x)), h, Paint.fill(TEXT_PRIMARY));
        }
    });

    /**
     * Square button with a target icon: a ring with a dot at the centre. Background and border
     * follow pressed, then hovered, and ignore enabled.
     */
    public static final WidgetRender TARGET_PICKER_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y(), w = b.width(), h = b.height();
        ColorView bg = btn.pressed() ? BG_WORKSPACE : (btn.hovered() ? BG_BUTTON_HOVER : BG_INPUT);
        draw.roundedRectFilled(x, y, w, h, 2f, bg);
        ColorView border = btn.pressed() ? BORDER_INPUT_FOCUS : (btn.hovered() ? TEXT_PRIMARY : BORDER_INPUT);
        draw.roundedRectStroke(x, y, w, h, 2f, border, 1f);
        
        float cx = x + w * 0.5f;
        float cy = y + h * 0.5f;
        float r = 4.2f;
        ColorView iconCol = btn.hovered() ? TEXT_PRIMARY : TEXT_LABEL;
        // The circle calls take a bounding box, so the ring is 8.4 px across and the dot 2.4 px,
        // both centred on (cx, cy).
        draw.circleStroke(cx - r, cy - r, r * 2f, r * 2f, iconCol, 1f);
        draw.circleFilled(cx - 1.2f, cy - 1.2f, 2.4f, 2.4f, iconCol);
    });

    /**
     * Same frame as the target picker, with a single diagonal stroke as the icon.
     */
    public static final WidgetRender EYEDROPPER_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y(), w = b.width(), h = b.height();
        ColorView bg = btn.pressed() ? BG_WORKSPACE : (btn.hovered() ? BG_BUTTON_HOVER : BG_INPUT);
        draw.roundedRectFilled(x, y, w, h, 2f, bg);
        ColorView border = btn.pressed() ? BORDER_INPUT_FOCUS : (btn.hovered() ? TEXT_PRIMARY : BORDER_INPUT);
        draw.roundedRectStroke(x, y, w, h, 2f, border, 1f);
        
        float cx = x + w * 0.5f;
        float cy = y + h * 0.5f;
        ColorView col = btn.hovered() ? TEXT_PRIMARY : TEXT_LABEL;
        draw.pathClear();
        // All three points lie on one 45-degree line, so the stroke is a straight segment about 9
        // px long, from upper right to lower left.
        draw.pathLineTo(cx + 3.2f, cy - 3.2f);
        draw.pathLineTo(cx - 0.8f, cy + 0.8f);
        draw.pathLineTo(cx - 3.2f, cy + 3.2f);
        draw.pathStroke(col, false, 1.4f);
    });

    /**
     * Zero or negative sizes are clamped and then return early, so nothing is drawn for a
     * collapsed option.
     */
    public static final WidgetRender DROPDOWN_OPTION_RENDERER = WidgetRender.of(ToggleButton.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y();
        float w = Math.max(0f, b.width());
        float h = Math.max(0f, b.height());
        if (w <= 0f || h <= 0f) {
            return;
        }

        // Priority is pressed, hovered, checked, normal; a checked option shows the hover shade
        // while the pointer is over it.
        ColorView bg;
        if (btn.pressed()) {
            bg = BG_DROPDOWN_ITEM_PRESS;
        } else if (btn.hovered()) {
            bg = BG_DROPDOWN_ITEM_HOVER;
        } else if (btn.checked()) {
            bg = BG_DROPDOWN_ITEM_CHECKED;
        } else {
            bg = BG_DROPDOWN_ITEM_NORMAL;
        }
        draw.rectFilled(x, y, w, h, bg);

        // The hover outline needs enabled, but the hover fill above does not check it.
        if (btn.hovered() && btn.enabled()) {
            draw.rectStroke(x, y, w, h, BORDER_DROPDOWN_ITEM_HOVER, 1f);
        }

        String plain = btn.text();
        RichText rich = btn.richText();
        // Text is inset 7 px on each side; w=10 gives tw=0, so the background is drawn and the
        // text skipped.
        float tx = x + 7f;
        float tw = Math.max(0f, w - 14f);
        if (tw <= 0f) {
            return;
        }

        ColorView textCol = (btn.hovered() || btn.checked() || btn.pressed())
                ? TEXT_BOLD
                : TEXT_PRIMARY;
        // Only rich text is measured; plain text assumes a height of 9. When th exceeds h the
        // clamp puts the text at the top edge instead of centring it.
        float th = rich != null && !rich.isEmpty()
                ? TextEngine.measureTextHeight(rich)
                : 9f;
        float ty = y + Math.max(0f, h - th) * 0.5f;

        // Rich text takes precedence over plain text, and the clip keeps either one inside the
        // inset column.
        draw.pushClip(tx, y, tw, h);
        try {
            if (rich != null && !rich.isEmpty()) {
                draw.text(rich, tx, ty, tw, th, Paint.fill(textCol));
            } else if (plain != null && !plain.isEmpty()) {
                draw.text(plain, tx, ty, tw, th, Paint.fill(textCol));
            }
        } finally {
            draw.popClip();
        }
    });

    /**
     * Menu row with an optional right-aligned shortcut, an optional left tick, and the label
     * between them.
     */
    public static final WidgetRender CONTEXT_MENU_ITEM_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x();
        float y = b.y();
        float w = b.width();
        float h = b.height();
        if (w <= 0f || h <= 0f) {
            return;
        }

        boolean enabled = btn.enabled();
        // Hover and press count only when enabled, so a disabled item gets no highlight and muted
        // text.
        boolean hovered = btn.hovered() && enabled;
        boolean pressed = btn.pressed() && enabled;

        if (pressed) {
            draw.roundedRectFilled(x, y, w, h, 2f, BG_DROPDOWN_ITEM_PRESS);
        } else if (hovered) {
            draw.roundedRectFilled(x, y, w, h, 2f, SELECTION_BLUE);
        }

        ColorView textColor;
        if (!enabled) {
            textColor = TEXT_MUTED;
        } else if (hovered || pressed) {
            textColor = TEXT_BOLD;
        } else {
            textColor = TEXT_PRIMARY;
        }

        RichText rt = RichText.plain(btn.text());
        float padX = 14f; // Wide unified padding
        
        // Shortcut text if available
        String shortcut = (btn instanceof ShopEditorStyles.UnityContextMenuItem)
                ? ((ShopEditorStyles.UnityContextMenuItem) btn).shortcut()
                : null;
        float shortcutWidth = 0;
        if (shortcut != null && !shortcut.isEmpty()) {
            RichText srt = RichText.plain(shortcut);
            // shortcutWidth holds the measured width plus an 8 px gap before the label. The
            // shortcut's right edge sits padX from the row's right edge: w=200 and a measured 30
            // give shortcutWidth 38 and sX=x+156.
            shortcutWidth = TextEngine.measureLineWidth(draw.context(), srt) + 8f;
            float sH = TextEngine.measureTextHeight(draw.context(), srt);
            float sX = x + w - padX - (shortcutWidth - 8f);
            float sY = y + Math.max(0f, h - sH) * 0.5f;
            // The shortcut stays muted unless an enabled item is hovered or pressed.
            ColorView sColor = !enabled ? TEXT_MUTED : (hovered || pressed ? TEXT_BOLD : TEXT_MUTED);
            TextEngine.drawInline(draw, srt, sX, sY, shortcutWidth - 8f, sH, Paint.fill(sColor));
        }

        // Draw checkmark if checkable and checked
        boolean isCheckable = (btn instanceof ShopEditorStyles.UnityContextMenuItem)
                && ((ShopEditorStyles.UnityContextMenuItem) btn).isCheckable();
        // A checked flag counts only on checkable items; other items draw no tick.
        boolean isChecked = isCheckable && ((ShopEditorStyles.UnityContextMenuItem) btn).isChecked();
        if (isChecked) {
            // The tick starts 4 px in, is vertically centred and spans about x+6 to x+14.5, inside
            // the 20 px gutter reserved below.
            float checkX = x + 4f;
            float checkY = y + h * 0.5f;
            ColorView checkColor = !enabled ? TEXT_MUTED : (hovered || pressed ? TEXT_BOLD : TEXT_PRIMARY);
            // Tick checkmark path
            draw.pathClear();
            draw.pathLineTo(checkX + 2f, checkY - 0.5f);
            draw.pathLineTo(checkX + 5f, checkY + 2.8f);
            draw.pathLineTo(checkX + 10.5f, checkY - 3.8f);
            draw.pathStroke(checkColor, false, 1.5f);
        }

        // Offset text when the item is checkable
        float textStartX = x + (isCheckable ? 20f : padX);
        float contentWidth = Math.max(0f, w - (isCheckable ? 20f + padX : padX * 2f) - shortcutWidth);
        float th = TextEngine.measureTextHeight(draw.context(), rt);
        float ty = y + Math.max(0f, h - th) * 0.5f;

        draw.pushTextClip(textStartX, y, contentWidth, h);
        try {
            TextEngine.drawInline(draw, rt, textStartX, ty, contentWidth, th, Paint.fill(textColor));
        } finally {
            draw.popClip();
        }
    });

    /**
     * Breadcrumb segment: its label centred in the button, with a compact highlight on hover or
     * press.
     */
    public static final WidgetRender BREADCRUMB_SEGMENT_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y(), w = b.width(), h = b.height();
        if (w <= 0f || h <= 0f) return;

        // Only BreadcrumbSegmentButton instances can be marked current; any other Button is never
        // current.
        boolean isCurrent = btn instanceof ShopEditorStyles.BreadcrumbSegmentButton sb && sb.isCurrent();
        
        // Compact highlight on hover/press
        if (btn.pressed()) {
            // The highlight is inset 1 px top and bottom, so neighbouring segments and chevrons do
            // not visually touch.
            draw.roundedRectFilled(x, y + 1f, w, h - 2f, 2f, ShopEditorRenderers.BG_DROPDOWN_ITEM_PRESS);
        } else if (btn.hovered()) {
            draw.roundedRectFilled(x, y + 1f, w, h - 2f, 2f, MutableColor.rgba(1f, 1f, 1f, 0.08f));
        }

        // The current segment is always bold, hovered or not.
        ColorView textColor;
        if (isCurrent) {
            textColor = TEXT_BOLD;
        } else if (btn.hovered() || btn.pressed()) {
            textColor = TEXT_BOLD;
        } else {
            textColor = TEXT_PRIMARY;
        }

        RichText rt = RichText.plain(btn.text());
        float tw = TextEngine.measureLineWidth(draw.context(), rt);
        float th = TextEngine.measureTextHeight(draw.context(), rt);
        
        // When the text is wider than w, the clamp starts it at the left edge and the clip cuts
        // off the overflow on the right.
        float sx = x + Math.max(0f, w - tw) * 0.5f;
        float sy = y + Math.max(0f, h - th) * 0.5f;

        draw.pushTextClip(x, y, w, h);
        try {
            TextEngine.drawInline(draw, rt, sx, sy, w, th, Paint.fill(textColor));
        } finally {
            draw.popClip();
        }
    });

    /**
     * Chevron separator between breadcrumb segments, sharing the segment's highlight and muted
     * until hovered or pressed.
     */
    public static final WidgetRender BREADCRUMB_CHEVRON_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y(), w = b.width(), h = b.height();
        if (w <= 0f || h <= 0f) return;

        if (btn.pressed()) {
            draw.roundedRectFilled(x, y + 1f, w, h - 2f, 2f, ShopEditorRenderers.BG_DROPDOWN_ITEM_PRESS);
        } else if (btn.hovered()) {
            draw.roundedRectFilled(x, y + 1f, w, h - 2f, 2f, MutableColor.rgba(1f, 1f, 1f, 0.08f));
        }

        ColorView c = (btn.hovered() || btn.pressed()) ? TEXT_BOLD : TEXT_MUTED;
        float cx = x + w * 0.5f;
        float cy = y + h * 0.5f;
        
        // Right-pointing chevron
        draw.pathClear();
        // The chevron is 3.5 px wide and 7 px tall, with its tip at cx+2, so it sits slightly
        // right of centre.
        draw.pathLineTo(cx - 1.5f, cy - 3.5f);
        draw.pathLineTo(cx + 2.0f, cy);
        draw.pathLineTo(cx - 1.5f, cy + 3.5f);
        draw.pathStroke(c, false, 1.4f);
    });

    /**
     * Row for the breadcrumb dropdown: a checkbox square on the left and the label after it; hover
     * and press count only when enabled.
     */
    public static final WidgetRender BREADCRUMB_DROPDOWN_ITEM_RENDERER = WidgetRender.of(Button.class, (draw, btn) -> {
        RectView b = btn.layoutBounds();
        float x = b.x(), y = b.y(), w = b.width(), h = b.height();
        if (w <= 0f || h <= 0f) return;

        boolean enabled = btn.enabled();
        boolean hovered = btn.hovered() && enabled;
        boolean pressed = btn.pressed() && enabled;

        if (pressed) {
            draw.roundedRectFilled(x, y, w, h, 2f, ShopEditorRenderers.BG_DROPDOWN_ITEM_PRESS);
        } else if (hovered) {
            draw.roundedRectFilled(x, y, w, h, 2f, SELECTION_BLUE);
        }

        boolean isChecked = (btn instanceof ShopEditorStyles.BreadcrumbMenuItem)
                && ((ShopEditorStyles.BreadcrumbMenuItem) btn).isChecked();

        // Checkbox square, filled only when checked
        float side = 12f;
        // The 12 px square sits 6 px in and is vertically centred. It is drawn only when checked,
        // but unchecked rows keep the same text indent.
        float bx = x + 6f;
        float by = y + Math.max(0f, h - side) * 0.5f;
        
        if (isChecked) {
            // These two colors are fixed literals rather than theme constants, so they stay the
            // same under any theme values.
            ColorView boxBg = MutableColor.rgba255(144, 200, 246, 255);
            draw.roundedRectFilled(bx, by, side, side, 2f, boxBg);
            
            // Dark checkmark inside the box
            ColorView checkColor = MutableColor.rgba255(32, 32, 32, 255);
            draw.pathClear();
            draw.pathLineTo(bx + 2.8f, by + 5.8f);
            draw.pathLineTo(bx + 4.8f, by + 8.4f);
            draw.pathLineTo(bx + 9.2f, by + 3.2f);
            draw.pathStroke(checkColor, false, 1.3f);
        }

        ColorView textColor;
        if (!enabled) {
            textColor = TEXT_MUTED;
        } else if (hovered || pressed) {
            textColor = TEXT_BOLD;
        } else {
            textColor = TEXT_PRIMARY;
        }

        RichText rt = RichText.plain(btn.text());
        float padX = side + 12f; // 24 pixels room for checkbox and indent
        float textStartX = x + padX;
        // The right margin is 8 px; w=100 gives 100-32=68 px of text width.
        float contentWidth = Math.max(0f, w - (padX + 8f));
        float th = TextEngine.measureTextHeight(draw.context(), rt);
        float ty = y + Math.max(0f, h - th) * 0.5f;

        draw.pushTextClip(textStartX, y, contentWidth, h);
        try {
            TextEngine.drawInline(draw, rt, textStartX, ty, contentWidth, th, Paint.fill(textColor));
        } finally {
            draw.popClip();
        }
    });
}
