/*
 * Chooses a small icon widget for a currency id. When the editor is in editor mode, a matching
 * currency draft is tried first. Next comes the icon of the currency from SDMEconomyServiceClient,
 * and last a text label. Item and texture icons come out as fixed 12x12 widgets, and text icons
 * come out as ShopRenderWidgets labels.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.display.ImageView;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

public final class ShopCurrencyWidgets {

    private ShopCurrencyWidgets() {}

    public static Widget icon(class_2960 currencyId) {
        ShopEditorState editor = ShopEditorState.get();
        // Drafts are only looked up in editor mode, so outside the editor unsaved draft icons
        // never show.
        CurrencyDraft draft = editor.isEditorMode() ? editor.findCurrencyDraft(currencyId) : null;
        if (draft != null) {
            // A draft whose kind matches but has no data, such as ITEM with a null stack, falls
            // through to the service currency rather than showing an empty icon.
            if (draft.kind() == CurrencyDraft.Kind.ITEM && draft.itemStack() != null) return item(draft.itemStack());
            if (draft.kind() == CurrencyDraft.Kind.TEXTURE && draft.iconTexture() != null) return texture(draft.iconTexture().toString());
            if (draft.kind() == CurrencyDraft.Kind.TEXT) return ShopRenderWidgets.text(draft.iconText() != null ? draft.iconText() : "$");
        }

        ICurrency currency = SDMEconomyServiceClient.getCurrency(currencyId);
        CurrencyIcon icon = currency != null ? currency.getIcon() : null;
        if (icon != null) {
            Object value = icon.icon();
            if (icon.type() == IconType.ITEM) {
                if (value instanceof class_1799 stack) return item(stack);
                if (value instanceof class_1792 rawItem) return item(rawItem.method_7854());
            }
            if (icon.type() == IconType.TEXTURE) {
                if (value instanceof class_2960 location) return texture(location.toString());
                // A TEXTURE string counts as a texture path only if it contains ":" or "/" or ends
                // in ".png". For example, "mod:coin" becomes an ImageView, while "coin" falls to
                // the text label below.
                if (value instanceof String s && (s.contains(":") || s.contains("/") || s.endsWith(".png"))) return texture(s);
            }
            if (value instanceof String s) return ShopRenderWidgets.text(s);
        }
        // The final fallback shows the currency id itself as text, or "$" when the id is null.
        return ShopRenderWidgets.text(currencyId != null ? currencyId.toString() : "$");
    }

    private static Widget item(class_1799 stack) {
        ShopItemWidget item = new ShopItemWidget(stack, 12);
        item.layout(style -> style.fixed(12, 12).flexNone());
        return item;
    }

    private static Widget texture(String texture) {
        ImageView image = new ImageView(new SimpleTextureHandle(texture, 12, 12, texture));
        image.layout(style -> style.fixed(12, 12).flexNone());
        return image;
    }
}
