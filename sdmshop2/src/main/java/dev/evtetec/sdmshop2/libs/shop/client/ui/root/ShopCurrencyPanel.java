/*
 * Vertical panel listing the local player's balance in each currency, rebuilt from scratch on
 * every refreshCurrencies call. In editor mode it first lists the editor's currency drafts,
 * skipping deletions, then registered currencies that no draft already covered and that are not
 * marked deleted; outside editor mode it lists only registered currencies. Each row puts an icon
 * and name on the left and the balance on the right, with the icon resolved through a chain of
 * fallbacks: draft icon, the currency's own item or icon, a symbol taken from its formatting, then
 * a default item.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.root;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.display.Separator;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * The constructor adds no children; the panel stays empty until refreshCurrencies is called.
 */
public final class ShopCurrencyPanel extends LinearBox {

    public ShopCurrencyPanel() {
        super(Orientation.VERTICAL);
    }

    public void refreshCurrencies() {
        // Clearing first means repeated refreshes replace the rows instead of appending
        // duplicates.
        clearChildren();

        // Header
        Label yourMoneyLabel = new Label(class_2561.method_43471("shop.ui.tabs.money_title").getString());
        yourMoneyLabel.color(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
        addChild(yourMoneyLabel);

        // Line Separator
        Separator divider = new Separator();
        divider.orientation(Orientation.HORIZONTAL);
        divider.thickness(1f);
        divider.color().setArgb(ShopTheme.GOLD_MUTED);
        divider.layout(style -> style.widthPercent(100f).height(1f).margin(1f, 0f).flexNone());
        addChild(divider);

        // Collect balances
        class_1657 player = (class_310.method_1551() != null) ? class_310.method_1551().field_1724 : null;
        // Without a player there are no balances to read, so the panel keeps only the header and
        // divider.
        if (player == null) return;

        boolean isEditor = ShopEditorState.get().isEditorMode();
        // Ids already shown by a draft, so the second loop does not list the same currency twice.
        Set<class_2960> processedIds = new HashSet<>();

        // 1. List Editor drafts if active
        if (isEditor) {
            for (CurrencyDraft draft : ShopEditorState.get().getCurrencyDrafts()) {
                // Drafts marking a currency for deletion are hidden entirely.
                if (draft.kind() == CurrencyDraft.Kind.DELETE) continue;

                processedIds.add(draft.id());
                // May be null for a draft whose currency is not registered yet; the row then shows
                // balance 0 and takes its icon from the draft alone.
                ICurrency liveCur = SDMEconomyServiceClient.getCurrency(draft.id());
                addCurrencyRow(player, draft.id(), draft.displayName(), draft, liveCur);
            }
        }

        // 2. List registered currencies
        for (ICurrency currency : SDMEconomyServiceClient.getAllCurrencies().values()) {
            if (currency == null) continue;
            class_2960 id = currency.getId();

            if (isEditor) {
                if (processedIds.contains(id)) continue;
                // Registered currencies deleted in the editor stay hidden even though no draft row
                // replaced them.
                if (ShopEditorState.get().isCurrencyDeleted(id)) continue;
            }

            // No draft here, so the icon comes from the currency's own definition.
            addCurrencyRow(player, id, currency.getDisplayName().getString(), null, currency);
        }
    }

    private void addCurrencyRow(class_1657 player, class_2960 currencyId, String displayName, @Nullable CurrencyDraft draft, @Nullable ICurrency currency) {
        HBox row = new HBox();
        row.layout(style -> style.alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).height(18f).widthPercent(100f).flexNone());

        // Left block: Icon + Name
        HBox leftPart = new HBox();
        leftPart.layout(style -> style.alignItems(Align.CENTER).gap(4f).flexNone());

        Widget iconWidget = buildCurrencyIconWidget(draft, currency);
        if (iconWidget != null) {
            leftPart.addChild(iconWidget);
        }

        Label nameLabel = new Label(displayName);
        nameLabel.color(ShopTheme.color(ShopTheme.TEXT_SECONDARY));
        leftPart.addChild(nameLabel);

        // Right block: Balance
        BigDecimal balance = BigDecimal.ZERO;
        if (currency != null) {
            BigDecimal balanceRaw = SDMEconomyServiceClient.getBalance(currency, player);
            if (balanceRaw != null) {
                balance = balanceRaw;
            }
        }
        // stripTrailingZeros with toPlainString turns 12.500 into "12.5" and 1E+2 into "100",
        // avoiding scientific notation.
        Label balanceLabel = new Label(balance.stripTrailingZeros().toPlainString());
        // Highlighted text if there is money, muted if zero
        balanceLabel.color(ShopTheme.color(balance.signum() == 0 ? ShopTheme.TEXT_MUTED : ShopTheme.TEXT_GOLD));

        row.addChild(leftPart);
        row.addChild(balanceLabel);
        addChild(row);
    }

    /**
     * Resolution order: the draft's icon when its kind has usable data, then an external item
     * currency's item, then the currency's declared icon, then a symbol from formatting, then a
     * default item. Every path returns a widget.
     */
    private Widget buildCurrencyIconWidget(@Nullable CurrencyDraft draft, @Nullable ICurrency currency) {
        if (draft != null) {
            // An ITEM draft with a missing or empty stack, or a TEXTURE draft with no texture,
            // falls through to the currency's definition instead of returning early.
            if (draft.kind() == CurrencyDraft.Kind.ITEM && draft.itemStack() != null && !draft.itemStack().method_7960()) {
                ShopItemWidget itemWidget = new ShopItemWidget(draft.itemStack(), 14f);
                itemWidget.decorations(false);
                itemWidget.layout(s -> s.fixed(14f, 14f).flexNone());
                return itemWidget;
            } else if (draft.kind() == CurrencyDraft.Kind.TEXTURE && draft.iconTexture() != null) {
                String tex = draft.iconTexture().toString();
                // Sized 14×14 to line up with the item icons.
                ImageView img = new ImageView(new SimpleTextureHandle(tex, 14, 14, tex));
                img.layout(s -> s.size(14f, 14f).flexNone());
                return img;
            } else if (draft.kind() == CurrencyDraft.Kind.TEXT) {
                String sym = draft.iconText();
                if (sym == null || sym.isBlank()) sym = "$";
                return createTextIconBadge(sym);
            }
        }

        // Fall back to the currency's own definition
        if (currency instanceof ExternalItemCurrency eic) {
            if (!eic.getItemType().method_7960()) {
                ShopItemWidget itemWidget = new ShopItemWidget(eic.getItemType(), 14f);
                itemWidget.decorations(false);
                itemWidget.layout(s -> s.fixed(14f, 14f).flexNone());
                return itemWidget;
            }
        }

        if (currency != null) {
            CurrencyIcon curIcon = currency.getIcon();
            if (curIcon != null) {
                if (curIcon.type() == IconType.ITEM) {
                    // The icon may be an item stack or an item, which becomes its default stack;
                    // anything else gives null and falls through to the formatted-symbol badge.
                    class_1799 iconStack = (curIcon.icon() instanceof class_1799 s) ? s : (curIcon.icon() instanceof class_1792 it) ? it.method_7854() : null;
                    if (iconStack != null && !iconStack.method_7960()) {
                        ShopItemWidget itemWidget = new ShopItemWidget(iconStack, 14f);
                        itemWidget.decorations(false);
                        itemWidget.layout(s -> s.fixed(14f, 14f).flexNone());
                        return itemWidget;
                    }
                } else if (curIcon.type() == IconType.TEXTURE) {
                    if (curIcon.icon() instanceof class_2960 loc) {
                        String tex = loc.toString();
                        ImageView img = new ImageView(new SimpleTextureHandle(tex, 14, 14, tex));
                        img.layout(s -> s.size(14f, 14f).flexNone());
                        return img;
                    } else if (curIcon.icon() instanceof String str) {
                        // A string texture icon is treated as a path only if it looks like one
                        // (contains ":" or "/", or ends in ".png"); otherwise it is drawn as text,
                        // for example "€" as a badge.
                        if (str.contains(":") || str.contains("/") || str.endsWith(".png")) {
                            ImageView img = new ImageView(new SimpleTextureHandle(str, 14, 14, str));
                            img.layout(s -> s.size(14f, 14f).flexNone());
                            return img;
                        } else {
                            return createTextIconBadge(str);
                        }
                    }
                } else if (curIcon.type() == IconType.TEXT) {
                    // A TEXT icon that is not a String shows "$".
                    String sym = (curIcon.icon() instanceof String str) ? str : "$";
                    return createTextIconBadge(sym);
                }
            }

            // Derive symbol from the currency's formatted string
            String sym = "$";
            try {
                // Formats one unit and strips digits, dots, commas and whitespace, so "1.00 ¢"
                // yields "¢"; a blank result or any exception keeps "$".
                String formatted = currency.format(BigDecimal.ONE);
                sym = formatted.replaceAll("[0-9.,\\s]", ""); // strips digits, dots, commas and whitespace
                if (sym.isBlank()) {
                    sym = "$";
                }
            } catch (Exception ignored) {
            }
            return createTextIconBadge(sym);
        }

        // Fall back to a default item if nothing resolves
        ShopItemWidget itemWidget = new ShopItemWidget(new class_1799(class_1802.field_8397), 14f);
        itemWidget.decorations(false);
        itemWidget.layout(s -> s.fixed(14f, 14f).flexNone());
        return itemWidget;
    }

    private Box createTextIconBadge(String symbol) {
        // A fixed, centered 14×14 box keeps text symbols aligned with item and image icons in the
        // same column.
        Box badge = new Box();
        badge.layout(s -> s.size(14f, 14f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());
        Label iconLbl = new Label(symbol);
        iconLbl.color(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
        badge.addChild(iconLbl);
        return badge;
    }
}
