/*
 * Draws a compact horizontal pill with the discount-badge fill, using its own box visuals in place
 * of the theme. ShopComponentPanel picks out instances by type and moves them into its separate
 * badge row.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.core.Orientation;

public final class ShopBadge extends LinearBox {

    public ShopBadge() {
        super(Orientation.HORIZONTAL);
        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(ShopTheme.color(ShopTheme.DISCOUNT_BADGE));
        borderVisible(false);
        radius(ShopTheme.RADIUS_BADGE);
        // flexNone keeps the badge at its content size instead of stretching it.
        layout(l -> l.flexNone()
                .alignItems(Align.CENTER)
                .padding(3,1)
                .gap(2));
    }
}
