/*
 * Helpers that style surface widgets from ShopTheme's int color values, converting each one
 * through ShopTheme.color. surface disables the theme, turns on the box visual, background and
 * border, and applies the thin border width and a given radius. button builds on surface and adds
 * hover, pressed and text colors. Both return the same widget so calls can be chained.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.widgets.containers.SurfaceWidget;
import dev.evtetec.unigui.widgets.interaction.Button;

/**
 * Small non-drawing helpers for Unity widget style configuration.
 */
public final class ShopStyles {
    private ShopStyles() {
    }

    /**
     * The generic T returns the caller's concrete widget type, so a Button passed in comes back as
     * a Button.
     */
    public static <T extends SurfaceWidget<?>> T surface(T widget, int background, int border, float radius) {
        widget.themeEnabled(false);
        widget.boxVisualEnabled(true);
        widget.backgroundVisible(true);
        widget.background(ShopTheme.color(background));
        widget.borderVisible(true);
        widget.border(ShopTheme.color(border));
        widget.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        widget.radius(radius);
        return widget;
    }

    /**
     * Uses card colors with a subtle border. The background turns BG_CARD_HOVER on hover and
     * GOLD_MUTED while pressed.
     */
    public static Button button(Button button) {
        surface(button, ShopTheme.BG_CARD, ShopTheme.BORDER_SUBTLE, ShopTheme.RADIUS_BUTTON);
        button.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
        button.pressedBackground(ShopTheme.color(ShopTheme.GOLD_MUTED));
        button.textColor(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
        return button;
    }
}
