/*
 * Hosts an arbitrary widget as a button's face: the button is built with an empty label and the
 * content sits inside a non-themed, disabled Box. measure sizes the button from the content plus
 * the button's text padding. arrange then lays the host and the content into the padded inner
 * rectangle. With null content both overrides reduce to the plain Button behavior.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.unigui.api.input.MouseCursor;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.interaction.Button;

import org.jetbrains.annotations.Nullable;

public class ShopContentButton extends Button {

    @Nullable
    private final Widget content;
    private final Box contentHost = new Box();

    public ShopContentButton(@Nullable Widget content) {
        super("");
        this.content = content;
        mouseCursor(MouseCursor.POINTER);
        if (content != null) {
            contentHost.enabled(false);
            contentHost.themeEnabled(false);
            contentHost.boxVisualEnabled(false);
            contentHost.addChild(content);
            addChild(contentHost);
        }
    }

    @Nullable
    public Widget getContent() {
        return content;
    }

    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        if (content == null)
            return;
        content.measure(context);
        // For example, with content measuring 40×12, padding X of 4 and padding Y of 2, the width
        // is 48 and the height is the larger of the text height and 16.
        float width = content.desiredSize().width() + textPaddingX() * 2f;
        float height = Math.max(intrinsicTextHeight(), content.desiredSize().height() + textPaddingY() * 2f);
        setDesiredSize(resolveDesiredSize(context, width, height));
    }

    @Override
    public void arrange(RectView bounds) {
        super.arrange(bounds);
        if (content == null)
            return;
        float padX = textPaddingX();
        float padY = textPaddingY();
        // Each dimension is clamped at 0, so bounds smaller than twice the padding yield an empty
        // rectangle instead of a negative size.
        MutableRect contentBounds = new MutableRect(bounds.x() + padX, bounds.y() + padY, Math.max(0f, bounds.width() - padX * 2f), Math.max(0f, bounds.height() - padY * 2f));
        contentHost.arrange(contentBounds);
        // The host and the content both receive the same rectangle.
        content.arrange(contentBounds);
    }
}
