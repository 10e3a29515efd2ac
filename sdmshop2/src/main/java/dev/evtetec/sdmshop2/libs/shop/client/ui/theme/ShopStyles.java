package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.widgets.containers.SurfaceWidget;
import dev.evtetec.unigui.widgets.interaction.Button;

/**
 * Small non-drawing helpers for Unity widget style configuration.
 */
public final class ShopStyles {
    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ShopStyles() {
    }

    /**
     * The border width is always 1. Colour ints go through ShopTheme.color. The same widget is
     * returned so calls can be chained.
     */
    public static <T extends SurfaceWidget<?>> T surface(T widget, int background, int border, float radius) {
        widget.themeEnabled(false);
        widget.boxVisualEnabled(true);
        widget.backgroundVisible(true);
        widget.background(ShopTheme.color(background));
        widget.borderVisible(true);
        widget.border(ShopTheme.color(border));
        widget.borderWidth(1f);
        widget.radius(radius);
        return widget;
    }

    /**
     * Radius 3; the hover, pressed and text colours are set after surface.
     */
    public static Button button(Button button) {
        surface(button, -15065559, -14143938, 3f);
        button.hoverBackground(ShopTheme.color(-14538954));
        button.pressedBackground(ShopTheme.color(-8756184));
        button.textColor(ShopTheme.color(-920071));
        return button;
    }
}
