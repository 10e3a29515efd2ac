/*
 * Static factories for common shop widgets. They produce slot-styled item widgets,
 * primary-coloured labels, badges holding a label, and cost rows made of an optional icon followed
 * by an amount. legacyCost converts a ShopOfferView.CostEntry into such a row by choosing one icon
 * source.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferView;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;

import net.minecraft.class_1799;

public final class ShopRenderWidgets {

    private ShopRenderWidgets() {}

    public static ShopItemWidget item(class_1799 stack) {
        // A 28-pixel item inside a 36x36 slot, so renderContent centres it with a 4-pixel margin
        // on each side.
        return new ShopItemWidget(stack, 28)
                .asSlot(36, 36)
                .decorations(true);
    }

    public static Label text(String text) {
        Label label = new Label(text);
        label.color(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
        return label;
    }

    public static Widget badge(String text) {
        ShopBadge badge = new ShopBadge();
        badge.addChild(text(text));
        return badge;
    }

    public static Widget cost(Widget icon, String amount) {
        HBox row = new HBox();
        row.layout(style -> style
                .alignItems(Align.CENTER)
                .gap(3)
                .flexNone());
        // A null icon produces a row with only the amount label.
        if (icon != null) row.addChild(icon);
        row.addChild(text(amount));
        return row;
    }

    public static Widget legacyCost(ShopOfferView.CostEntry entry) {
        Widget icon = null;
        // Icon precedence is item stack (only if method_7960 is false), then texture, then text.
        // An entry with none of these gets a cost row without an icon.
        if (entry.itemIcon() != null && !entry.itemIcon().method_7960()) {
            icon = new ShopItemWidget(entry.itemIcon(), 12);
            ((ShopItemWidget) icon).layout(style -> style.fixed(12, 12).flexNone());
        } else if (entry.textureIcon() != null) {
            String texture = entry.textureIcon().toString();
            ImageView image = new ImageView(new SimpleTextureHandle(texture, 12, 12, texture));
            image.layout(style -> style.fixed(12, 12).flexNone());
            icon = image;
        } else if (entry.textIcon() != null) {
            icon = text(entry.textIcon());
        }
        return cost(icon, entry.amount());
    }
}
