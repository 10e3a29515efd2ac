/*
 * Shows the shop editor's currency workspace as a three-column scrolling grid of cards: an "add"
 * card first, then one card per currency, merged from the economy client's currencies and the
 * editor session's drafts. Each refresh throws away and rebuilds every card and the currencyCards
 * lookup. Refreshes come from editor-state notifications, card clicks and context-menu actions.
 * Left click selects a currency, creating a draft from a live currency when none exists. Right
 * click selects it and opens a Duplicate/Delete menu in the nearest overlay layer. A scroll
 * request that arrives before its card is laid out is stored and retried on each tick until it
 * succeeds.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.unigui.api.core.FrameContext;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.AlignContent;
import dev.evtetec.unigui.api.layout.GridTrack;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public class ShopMoneyWorkspaceView extends LinearBox {

    /**
     * Holds the add card followed by the currency cards; emptied and refilled on every refreshView
     * call.
     */
    private final GridBox grid = new GridBox();
    /**
     * Editor-state listener whose callback is refreshView; dispose closes it.
     */
    private final ShopUiSubscription stateSubscription;
    /**
     * Assigned once in the constructor; the scroll helpers still check it for null before use.
     */
    private ScrollView scrollView;
    /**
     * Maps each card's draft, live currency object and id to the same card, so scrollToCurrency
     * accepts any of the three; keys are matched with their own equals and hashCode.
     */
    private final Map<Object, Widget> currencyCards = new HashMap<>();
    /**
     * Target of a scroll request that could not run yet; tick retries it and clears it only on
     * success, and a newer failed request replaces it.
     */
    private Object pendingScrollCurrency;
    /**
     * Last menu this view opened, kept so it can be removed from the overlay before another opens,
     * leaving at most one of this view's menus in that layer.
     */
    private ContextMenu activeCurrencyContextMenu;

    @Override
    public void dispose() {
        // Closes the subscription before the widget is torn down, so state changes stop triggering
        // refreshView on this view.
        stateSubscription.close();
        super.dispose();
    }

    public ShopMoneyWorkspaceView() {
        super(Orientation.VERTICAL);
        spacing(0f);
        layout(s -> s.sizePercent(100f, 100f).flexGrow(1f).flexShrink(1f));

        // The column count and the three equal fr tracks below both describe three columns;
        // changing one without the other would make them disagree.
        grid.columns(3);
        grid.horizontalSpacing(8f);
        grid.verticalSpacing(8f);
        grid.layout(s -> s
                .gridTemplateColumns(GridTrack.fr(1f), GridTrack.fr(1f), GridTrack.fr(1f))
                .alignContent(AlignContent.START)
                .gap(8f)
                .widthPercent(100f)
                .padding(8f)
        );

        // Wrap the grid inside a ScrollView
        scrollView = new ScrollView(grid);
        scrollView.scrollStep(24f);
        scrollView.scrollbarGap(2f);
        scrollView.scrollbarTrackColor().set(ShopEditorStyles.BORDER_DEFAULT);
        scrollView.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        scrollView.layout(s -> s
                .sizePercent(100f, 100f)
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO)
                .flexGrow(1f)
                .flexShrink(1f)
        );

        addChild(scrollView);

        // Subscribes before the first manual refresh, so the grid is filled immediately rather
        // than waiting for the first state change.
        stateSubscription = ShopEditorState.get().subscribe(this::refreshView);
        refreshView();
    }

    /**
     * Rebuilds the grid in a fixed order: add card, the default sdm:coin card, other server
     * currencies sorted by id text, then drafts for ids the server does not know.
     */
    public void refreshView() {
        // Both the widgets and the lookup are cleared, so no scroll target can resolve to a card
        // from an earlier build.
        grid.clearChildren();
        currencyCards.clear();

        // "Add Money" Card
        VBox addCard = new VBox();
        addCard.spacing(4f);
        addCard.layout(s -> s.height(96f).padding(6f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());
        addCard.themeEnabled(false);
        addCard.boxVisualEnabled(true);
        addCard.backgroundVisible(true);
        addCard.background(ShopEditorStyles.BG_PANEL);
        addCard.borderVisible(true);
        addCard.border(ShopEditorStyles.SELECTION_BLUE);
        addCard.borderWidth(1f);
        addCard.radius(4f);

        Label plus = new Label("+");
        plus.color(ShopEditorStyles.SELECTION_BLUE);
        Label addLbl = new Label(class_1074.method_4662("shop.ui.money_workspace.add"));
        addLbl.color(ShopEditorStyles.TEXT_PRIMARY);
        addCard.addChild(plus);
        addCard.addChild(addLbl);

        // Only a primary press creates and selects a new draft; the grid is then rebuilt so the
        // selection shows, and the event is cancelled.
        addCard.on(PointerPressedEvent.TYPE, event -> {
            if (event.button() == PointerButton.PRIMARY) {
                CurrencyDraft draft = ShopEditorState.get().createNewCurrency();
                ShopEditorState.get().selectTarget(draft);
                refreshView();
                event.cancel();
            }
        });
        grid.addChild(addCard);

        // Read once per refresh and passed to every card to decide its highlight.
        Object currentTarget = ShopEditorState.get().getSelectedTarget();

        // Default ID
        final class_2960 defaultId = new class_2960("sdm", "coin");

        // Separate non-default server currencies and sort them by ID
        Set<class_2960> serverIds = new LinkedHashSet<>();
        List<class_2960> otherServerIds = new ArrayList<>();

        // Null entries and ids marked deleted in the editor are skipped; serverIds keeps every
        // remaining id, including the default, for the draft filter below.
        for (ICurrency cur : SDMEconomyServiceClient.getAllCurrencies().values()) {
            if (cur == null) continue;
            class_2960 id = cur.getId();

            if (ShopEditorState.get().isCurrencyDeleted(id)) continue;

            if (!id.equals(defaultId)) {
                otherServerIds.add(id);
            }
            serverIds.add(id);
        }

        // Sorting uses the id's string form, so "sdm:gem" comes before "sdm:gold".
        otherServerIds.sort(Comparator.comparing(class_2960::toString));

        // Gather pure draft IDs
        List<class_2960> newDraftIds = new ArrayList<>();
        // Drafts of kind DELETE, drafts for the default id and drafts for ids already on the
        // server are skipped. Such drafts are instead shown on the server card through
        // findCurrencyDraft. The rest keep the order the session returns them in.
        if (ShopEditorState.get().getSession() != null) {
            for (CurrencyDraft d : ShopEditorState.get().getSession().currencyDrafts()) {
                if (d.kind() == CurrencyDraft.Kind.DELETE) continue;
                class_2960 id = d.id();
                if (!id.equals(defaultId) && !serverIds.contains(id)) {
                    newDraftIds.add(id);
                }
            }
        }

        // Construct the ordered list: built-in default, then sorted server currencies, then new drafts
        List<class_2960> orderedIds = new ArrayList<>();
        // The default card is added whenever the id is not marked deleted, even if the server did
        // not report it; such a card may then have neither a draft nor a live currency.
        if (!ShopEditorState.get().isCurrencyDeleted(defaultId)) {
            orderedIds.add(defaultId);
        }
        orderedIds.addAll(otherServerIds);
        orderedIds.addAll(newDraftIds);

        // Render cards
        for (class_2960 id : orderedIds) {
            // Either lookup may return null; the card builder handles each combination.
            CurrencyDraft draft = ShopEditorState.get().findCurrencyDraft(id);
            ICurrency liveCur = SDMEconomyServiceClient.getCurrency(id);
            VBox card = buildCurrencyCard(id, draft, liveCur, currentTarget);
            grid.addChild(card);
        }
    }

    /**
     * Builds one card and registers it in currencyCards; the draft's data takes precedence over
     * the live currency for icon and name.
     */
    private VBox buildCurrencyCard(class_2960 id, @Nullable CurrencyDraft draft, @Nullable ICurrency liveCur, Object currentTarget) {
        VBox card = new VBox();
        card.spacing(3f);
        card.layout(s -> s.height(96f).padding(6f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());

        // A card is highlighted when the selection is this exact draft or currency, or any draft
        // or currency object with the same id, so selecting a live currency still highlights a
        // card that also has a draft.
        boolean isSelected = (currentTarget != null) && (
                currentTarget == draft || currentTarget == liveCur ||
                        (currentTarget instanceof CurrencyDraft cd && cd.id().equals(id)) ||
                        (currentTarget instanceof ICurrency ic && ic.getId().equals(id))
        );

        card.themeEnabled(false);
        card.boxVisualEnabled(true);
        card.backgroundVisible(true);
        card.background(isSelected ? ShopEditorStyles.BG_HEADER_HOVER : ShopEditorStyles.BG_PANEL);
        card.borderVisible(true);
        card.border(isSelected ? ShopEditorStyles.SELECTION_BLUE : ShopEditorStyles.BORDER_DEFAULT);
        card.borderWidth(isSelected ? 2f : 1f);
        card.radius(4f);

        // Icon/Symbol Widget
        Widget iconWidget = buildCardIconWidget(draft, liveCur);
        if (iconWidget != null) {
        card.addChild(iconWidget);
        }

        // Display names with unsaved status
        String displayName = draft != null ? draft.displayName() : (liveCur != null ? liveCur.getDisplayName().getString() : id.method_12832());
        // The draft suffix marks unsaved edits to an existing server currency; a draft with no
        // live counterpart shows no suffix.
        if (draft != null && liveCur != null) {
            displayName = displayName + " " + class_1074.method_4662("shop.ui.common.draft_suffix");
        }

        Label nameLbl = new Label(displayName);
        nameLbl.color(isSelected ? ShopEditorStyles.TEXT_BOLD : ShopEditorStyles.TEXT_PRIMARY);
        card.addChild(nameLbl);

        Label idLbl = new Label(id.toString());
        idLbl.color(ShopEditorStyles.TEXT_MUTED);
        card.addChild(idLbl);

        card.on(PointerPressedEvent.TYPE, event -> {
            // Primary press selects the draft if one exists, otherwise a draft obtained from the
            // live currency, otherwise the bare id.
            if (event.button() == PointerButton.PRIMARY) {
                Object targetToSelect;
                if (draft != null) {
                    targetToSelect = draft;
                } else if (liveCur != null) {
                    targetToSelect = ShopEditorState.get().getOrCreateCurrencyDraft(liveCur);
                } else {
                    targetToSelect = id;
                }
                ShopEditorState.get().selectTarget(targetToSelect);
                refreshView();
                event.cancel();
            } else if (event.button() == PointerButton.SECONDARY) {
                Object targetToSelect = draft != null ? draft : liveCur;
                ShopEditorState.get().selectTarget(targetToSelect);
                openCurrencyContextMenu(event.rootX(), event.rootY(), targetToSelect != null ? targetToSelect : id);
                event.cancel();
            }
        });

        // All three keys point to the same card; since the map is cleared each refresh, puts here
        // cannot collide with earlier builds.
        if (draft != null) currencyCards.put(draft, card);
        if (liveCur != null) currencyCards.put(liveCur, card);
        currencyCards.put(id, card);

        return card;
    }

    /**
     * Chooses the card icon. When a draft exists, only the draft is consulted and the live
     * currency is ignored. Without one, the order is the item of an ExternalItemCurrency, then the
     * live icon as an item stack or texture, then a text badge. Every path returns a widget.
     */
    private Widget buildCardIconWidget(@Nullable CurrencyDraft draft, @Nullable ICurrency liveCur) {
        if (draft != null) {
            // Requires a non-null stack whose method_7960() is false; an ITEM draft without such a
            // stack falls to the text badge.
            if (draft.kind() == CurrencyDraft.Kind.ITEM && draft.itemStack() != null && !draft.itemStack().method_7960()) {
                ShopItemWidget itemSlot = new ShopItemWidget(draft.itemStack(), 20f).asSlot(24f, 24f);
                itemSlot.background().set(ShopEditorStyles.BG_INPUT);
                itemSlot.borderWidth(1f);
                itemSlot.radius(3f);
                itemSlot.layout(s -> s.fixed(24f, 24f).flexNone());
                return itemSlot;
            } else if (draft.kind() == CurrencyDraft.Kind.TEXTURE && draft.iconTexture() != null) {
                String tex = draft.iconTexture().toString();
                ImageView img = new ImageView(new SimpleTextureHandle(tex, 24, 24, tex));
                img.layout(s -> s.size(24f, 24f).flexNone());
                return img;
            } else {
                Box badge = new Box();
                badge.themeEnabled(false);
                badge.boxVisualEnabled(true);
                badge.backgroundVisible(true);
                badge.background(ShopEditorStyles.BG_INPUT);
                badge.borderVisible(true);
                badge.border(ShopEditorStyles.BORDER_DEFAULT);
                badge.borderWidth(1f);
                badge.radius(3f);
                badge.layout(s -> s.size(24f, 24f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());
                // A blank or null iconText shows "$".
                Label sym = new Label(draft.iconText() != null && !draft.iconText().isBlank() ? draft.iconText() : "$");
                sym.color().set(ShopEditorStyles.WARNING_YELLOW);
                badge.addChild(sym);
                return badge;
            }
        }

        // Live Currency fallback
        if (liveCur instanceof ExternalItemCurrency eic && !eic.getItemType().method_7960()) {
            ShopItemWidget itemSlot = new ShopItemWidget(eic.getItemType(), 20f).asSlot(24f, 24f);
            itemSlot.background().set(ShopEditorStyles.BG_INPUT);
            itemSlot.borderWidth(1f);
            itemSlot.radius(3f);
            itemSlot.layout(s -> s.fixed(24f, 24f).flexNone());
            return itemSlot;
        }

        if (liveCur != null && liveCur.getIcon() != null) {
            var curIcon = liveCur.getIcon();
            if (curIcon.type() == IconType.ITEM && curIcon.icon() instanceof class_1799 stack && !stack.method_7960()) {
                ShopItemWidget itemSlot = new ShopItemWidget(stack, 20f).asSlot(24f, 24f);
                itemSlot.background().set(ShopEditorStyles.BG_INPUT);
                itemSlot.borderWidth(1f);
                itemSlot.radius(3f);
                itemSlot.layout(s -> s.fixed(24f, 24f).flexNone());
                return itemSlot;
            } else if (curIcon.type() == IconType.TEXTURE && curIcon.icon() instanceof class_2960 loc) {
                String tex = loc.toString();
                ImageView img = new ImageView(new SimpleTextureHandle(tex, 24, 24, tex));
                img.layout(s -> s.size(24f, 24f).flexNone());
                return img;
            } else if (curIcon.type() == IconType.TEXTURE && curIcon.icon() instanceof String str && (str.contains(":") || str.contains("/") || str.endsWith(".png"))) {
                ImageView img = new ImageView(new SimpleTextureHandle(str, 24, 24, str));
                img.layout(s -> s.size(24f, 24f).flexNone());
                return img;
            }
        }

        // Fallback: compute a text symbol for the currency
        String symbol = "$";
        // Without a usable String icon, the symbol is the currency's format of 1 with digits,
        // dots, commas and whitespace removed; for example, "1.00 G" gives "G". An empty result or
        // any exception leaves "$".
        if (liveCur != null && liveCur.getIcon() != null && liveCur.getIcon().icon() instanceof String s && !s.isBlank()) {
            symbol = s;
        } else if (liveCur != null) {
            try {
                symbol = liveCur.format(java.math.BigDecimal.ONE).replaceAll("[0-9.,\\s]", "");
                if (symbol.isEmpty()) symbol = "$";
            } catch (Exception ignored) {}
        }

        Box badge = new Box();
        badge.themeEnabled(false);
        badge.boxVisualEnabled(true);
        badge.backgroundVisible(true);
        badge.background(ShopEditorStyles.BG_INPUT);
        badge.borderVisible(true);
        badge.border(ShopEditorStyles.BORDER_DEFAULT);
        badge.borderWidth(1f);
        badge.radius(3f);
        badge.layout(s -> s.size(24f, 24f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());
        Label sym = new Label(symbol);
        sym.color().set(ShopEditorStyles.WARNING_YELLOW);
        badge.addChild(sym);
        return badge;
    }

    /**
     * Does nothing when no overlay layer can be found; otherwise replaces this view's previous
     * menu with a fresh one at the pointer position.
     */
    private void openCurrencyContextMenu(float x, float y, Object target) {
        OverlayLayer overlay = findOverlayLayer(this);
        if (overlay == null) {
            return;
        }
        if (activeCurrencyContextMenu != null) {
            overlay.removeOverlay(activeCurrencyContextMenu);
            activeCurrencyContextMenu = null;
        }

        float menuWidth = 140.0f;
        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);

        // The default currency cannot be deleted, whether the target is its live object or its
        // draft; any other target, including a bare id, leaves Delete enabled.
        boolean canDelete = !(target instanceof ICurrency cur) || !ShopEditorState.get().isDefaultCurrency(cur.getId());
        if (target instanceof CurrencyDraft draft && ShopEditorState.get().isDefaultCurrency(draft.id())) {
            canDelete = false;
        }

        ShopEditorStyles.addContextMenuItem(menu, "Duplicate", true, menuWidth, () -> {
            // For a bare id target neither branch matches, so the action only refreshes the grid;
            // the same holds for Delete.
            if (target instanceof CurrencyDraft draftTarget) {
                ShopEditorState.get().duplicateCurrency(draftTarget);
            } else if (target instanceof ICurrency currencyTarget) {
                ShopEditorState.get().duplicateCurrency(currencyTarget);
            }
            refreshView();
        });

        ShopEditorStyles.addContextMenuItem(menu, "Delete", canDelete, menuWidth, () -> {
            if (target instanceof CurrencyDraft draftTarget) {
                ShopEditorState.get().deleteCurrency(draftTarget);
            } else if (target instanceof ICurrency currencyTarget) {
                ShopEditorState.get().deleteCurrency(currencyTarget);
            }
            refreshView();
        });

        menu.openAt(x, y);
        overlay.addOverlay(menu);
        activeCurrencyContextMenu = menu;
    }

    /**
     * Walks up from the given widget, itself included, to the first OverlayLayer ancestor, falling
     * back to the screen's active overlay, which the caller null-checks.
     */
    private static OverlayLayer findOverlayLayer(Widget start) {
        for (Widget current = start; current != null; current = current.parent()) {
            if (current instanceof OverlayLayer layer) {
                return layer;
            }
        }
        return ShopEditorScreen.getActiveOverlay();
    }

    /**
     * Scrolls the grid to the card of the requested currency; if the card is not laid out yet,
     * the request is retried on later ticks.
     *
     * @param target currency draft or server currency to reveal in the grid
     */
    public void scrollToCurrency(Object target) {
        if (target == null) return;
        // If the card is missing or not laid out yet, the target is stored for tick to retry.
        if (!scrollToCurrencyInternal(target)) {
            pendingScrollCurrency = target;
        }
    }

    /**
     * Returns true only after scrolling. A card counts as laid out when its y is above 0 or its
     * height is above 0. It is placed 16 units below the top and clamped at 0, so y 120 scrolls to
     * 104 and y 10 scrolls to 0.
     */
    private boolean scrollToCurrencyInternal(Object target) {
        if (scrollView == null) return false;
        Widget card = currencyCards.get(target);
        if (card != null) {
            float targetY = card.layoutBounds().y();
            if (targetY > 0 || card.layoutBounds().height() > 0) {
                scrollView.scrollTo(0, Math.max(0, targetY - 16.0f));
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick(FrameContext context) {
        super.tick(context);
        // Retries after the widget's own tick each frame; a target with no card in the map stays
        // pending until a later request replaces it.
        if (pendingScrollCurrency != null && scrollView != null) {
            if (scrollToCurrencyInternal(pendingScrollCurrency)) {
                pendingScrollCurrency = null;
            }
        }
    }
}
