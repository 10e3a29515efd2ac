/*
 * Builds a full-screen modal that lets the user pick a shop component type and add it to one
 * offer. The constructor sets up the backdrop and category filters, then builds the window card
 * once. Typing in the search field, toggling favourites or changing the category only updates the
 * filter fields and calls refreshGrid. refreshGrid rebuilds the list from the registry, grouped
 * into three-column card grids. A primary click on a card adds that type to the target offer
 * through ShopEditorState and closes the modal; the closing flag keeps this from running twice.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.components.api.IComponentType;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.GridTrack;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.layout.PositionType;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayHostAware;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.TextField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import static dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles.*;

/**
 * Backdrop widget covering the whole host, which holds the centred window card; OverlayHostAware
 * lets the host place it through arrangeInHost.
 */
public class ShopComponentPickerModal extends Box implements OverlayHostAware {
    /**
     * Upper bounds in layout units: the card is never wider than 540 or taller than 420, and
     * shrinks to 92% of host width and 85% of host height when the host is smaller.
     */
    private static final float MODAL_WIDTH = 540f;
    private static final float MAX_MODAL_HEIGHT = 420f;

    /**
     * Offer that receives the chosen component; it is fixed for the modal's lifetime.
     */
    private final ShopOffer targetOffer;
    private final VBox windowCard = new VBox();

    /**
     * Kept trimmed and lower-cased by the search listener, so refreshGrid can compare it directly
     * against lower-cased names and ids.
     */
    private String searchQuery = "";
    /**
     * Either the sentinel "all" or a CategoryFilter key; it is compared case-insensitively with
     * each type's category.
     */
    private String selectedCategoryKey = "all";
    private boolean favoritesOnly = false;
    /**
     * Set once a card click commits, so a second release before the overlay is gone cannot add the
     * component again.
     */
    private boolean closing = false;

    private VBox listContainer;
    private Button favoritesBtn;

    /**
     * Order matters: index i here is item i in the category combo box, and the selection listener
     * maps the combo index back to a key through this list.
     */
    private final List<CategoryFilter> categoryFilters = new ArrayList<>();

    public ShopComponentPickerModal(ShopOffer targetOffer) {
        this.targetOffer = targetOffer;
        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        // Black at 70% alpha dims whatever lies behind the modal.
        background(new MutableColor(0f, 0f, 0f, 0.7f));
        layout(style -> style.position(PositionType.ABSOLUTE).inset(0f).fill());

        // Non-capture presses are always cancelled so they do not reach widgets under the overlay.
        // Only a press whose target is the backdrop itself, not the card or its children, closes
        // the modal.
        on(PointerPressedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.target() == this) closeSelf();
            event.cancel();
        });

        // Releases are swallowed the same way, so a press-release pair never leaks through the
        // backdrop.
        on(PointerReleasedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            event.cancel();
        });

        // The filters must exist before buildModalWindow, because the combo box items are copied
        // from them there.
        initCategoryFilters();
        buildModalWindow();
    }

    private void initCategoryFilters() {
        categoryFilters.clear();
        categoryFilters.add(new CategoryFilter("all", translateOrFallback("component.sdm.caregory.all", "All")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.condition", translateOrFallback("component.sdm.caregory.condition", "Conditions")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.cost", translateOrFallback("component.sdm.caregory.cost", "Costs")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.reward", translateOrFallback("component.sdm.caregory.reward", "Rewards")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.promo", translateOrFallback("component.sdm.caregory.promo", "Promo")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.promo_effect", translateOrFallback("component.sdm.caregory.promo_effect", "Promo Effects")));
        categoryFilters.add(new CategoryFilter("component.sdm.caregory.misc", translateOrFallback("component.sdm.caregory.misc", "Misc")));
    }

    /**
     * Returns the translated text when the lookup reports the key, otherwise the fallback. A null
     * key always gives the fallback. refreshGrid passes the category key as its own fallback, so
     * an unknown category shows its raw key.
     */
    private static String translateOrFallback(String key, String fallback) {
        if (key != null && class_1074.method_4663(key)) {
            return class_2561.method_43471(key).getString();
        }
        return fallback;
    }

    /**
     * The backdrop measures normally, then the card is measured against a fixed box. For example,
     * available height 400 gives a height of min(340, 420) = 340, and 600 gives min(510, 420) =
     * 420.
     */
    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        float modalH = Math.min(context.availableHeight() * 0.85f, MAX_MODAL_HEIGHT);
        windowCard.measure(new LayoutContext(MODAL_WIDTH, modalH));
    }

    /**
     * Centres the card inside the host. For example, a 500×300 host gives modalW = min(460, 540) =
     * 460 and modalH = min(255, 420) = 255, so the card starts 20 units in from the left and 22.5
     * down from the top. The layout is set again with the computed size before arrange, replacing
     * the 540×420 set in buildModalWindow.
     */
    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);

        float hostW = hostBounds.width();
        float hostH = hostBounds.height();
        float modalW = Math.min(hostW * 0.92f, MODAL_WIDTH);
        float modalH = Math.min(hostH * 0.85f, MAX_MODAL_HEIGHT);
        float modalX = hostBounds.x() + (hostW - modalW) * 0.5f;
        float modalY = hostBounds.y() + (hostH - modalH) * 0.5f;

        windowCard.layout(style -> style
                .fixed(modalW, modalH)
                .padding(10f)
                .overflow(Overflow.HIDDEN)
                .alignItems(Align.CENTER)
                .flexNone());
        windowCard.arrange(new MutableRect(modalX, modalY, modalW, modalH));
    }

    private void buildModalWindow() {
        windowCard.themeEnabled(false);
        windowCard.boxVisualEnabled(true);
        windowCard.backgroundVisible(true);
        windowCard.background().set(BG_WINDOW);
        windowCard.borderVisible(true);
        windowCard.borderColor().set(BORDER_DEFAULT);
        windowCard.borderWidth(1f);
        windowCard.radius(4f);
        windowCard.spacing(6f);
        // Provisional size for the first measure; arrangeInHost replaces it with the size fitted
        // to the host.
        windowCard.layout(style -> style
                .fixed(MODAL_WIDTH, MAX_MODAL_HEIGHT)
                .padding(10f)
                .overflow(Overflow.HIDDEN)
                .alignItems(Align.CENTER)
                .flexNone());

        // --- Header ---
        HBox header = new HBox();
        header.layout(style -> style.widthPercent(100f).height(22f).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());
        Label title = new Label(class_1074.method_4662("shop.ui.component_picker.title"));
        title.color().set(TEXT_BOLD);
        Button closeBtn = UnityIcons.createCloseButton(this::closeSelf);
        header.addChild(title);
        header.addChild(closeBtn);
        windowCard.addChild(header);

        // --- Search and Favorites Row ---
        HBox searchRow = new HBox();
        searchRow.spacing(6f);
        searchRow.layout(style -> style.widthPercent(100f).height(22f).alignItems(Align.CENTER).flexNone());

        TextField searchField = new TextField();
        searchField.placeholder(class_1074.method_4662("shop.ui.component_picker.search"));
        searchField.themeEnabled(false);
        searchField.boxVisualEnabled(true);
        searchField.backgroundVisible(true);
        searchField.background().set(BG_INPUT);
        searchField.borderVisible(true);
        searchField.borderColor().set(BORDER_INPUT);
        searchField.borderWidth(1f);
        searchField.radius(2f);
        searchField.textColor().set(TEXT_PRIMARY);
        searchField.placeholderColor().set(TEXT_MUTED);
        searchField.layout(style -> style.height(20f).flexGrow(1f));
        // A null new text counts as an empty query. Each change rebuilds the whole list at once.
        searchField.onTextChanged(event -> {
            searchQuery = event.newText() != null ? event.newText().trim().toLowerCase(Locale.ROOT) : "";
            refreshGrid();
        });

        favoritesBtn = new Button(class_1074.method_4662("shop.ui.component_picker.favorites"));
        ShopEditorStyles.styleButton(favoritesBtn);
        favoritesBtn.layout(style -> style.height(20f).padding(6f, 0f).flexNone());
        // Flips the favourites-only filter and tints the button gold while it is on, so the state
        // can be seen.
        favoritesBtn.onClick(event -> {
            favoritesOnly = !favoritesOnly;
            favoritesBtn.textColor().set(favoritesOnly ? AUDIO_GOLD : TEXT_PRIMARY);
            refreshGrid();
        });

        searchRow.addChild(searchField);
        searchRow.addChild(favoritesBtn);
        windowCard.addChild(searchRow);

        // --- Category Combo Filter ---
        List<String> categoryDisplayNames = new ArrayList<>();
        for (CategoryFilter cf : categoryFilters) {
            categoryDisplayNames.add(cf.displayName());
        }

        ComboBox categoryCombo = new ComboBox();
        categoryCombo.items(categoryDisplayNames);
        // Index 0 is the "all" filter, which matches the initial selectedCategoryKey.
        categoryCombo.selectedIndex(0);
        styleComboBox(categoryCombo);
        categoryCombo.layout(style -> style.widthPercent(100f).height(20f).flexNone());
        // An index outside the filter list, such as -1 for no selection, falls back to "all"
        // rather than leaving a stale key.
        categoryCombo.onSelectionChanged(event -> {
            int idx = categoryCombo.selectedIndex();
            if (idx >= 0 && idx < categoryFilters.size()) {
                selectedCategoryKey = categoryFilters.get(idx).key();
            } else {
                selectedCategoryKey = "all";
            }
            refreshGrid();
        });
        windowCard.addChild(categoryCombo);

        // --- List Container inside ScrollView ---
        listContainer = new VBox();
        listContainer.spacing(8f);
        // The container keeps its content height and neither grows nor shrinks; the scroll view
        // around it scrolls whatever exceeds the visible area.
        listContainer.layout(style -> style.widthPercent(100f).padding(2f).flexGrow(0f).flexShrink(0f));

        ScrollView scroll = new ScrollView(listContainer);
        scroll.scrollStep(24f);
        scroll.scrollbarGap(2f);
        scroll.scrollbarTrackColor().set(BORDER_DEFAULT);
        scroll.scrollbarThumbColor().set(TEXT_MUTED);
        scroll.overlayScrollBars(false);
        // The scroll view takes the height left after the fixed-height header, search row, combo
        // and footer rows. Content scrolls vertically only.
        scroll.layout(layout -> layout
                .widthPercent(100f)
                .flexGrow(1f)
                .flexShrink(1f)
                .minHeight(0f)
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO));
        windowCard.addChild(scroll);

        // --- Footer ---
        HBox footer = new HBox();
        footer.layout(style -> style.widthPercent(100f).height(24f).justifyContent(Justify.CENTER).alignItems(Align.CENTER).flexGrow(0f).flexShrink(0f));
        Button cancelBtn = new Button(class_1074.method_4662("shop.ui.common.cancel"));
        ShopEditorStyles.styleButton(cancelBtn);
        cancelBtn.layout(style -> style.fixed(80f, 22f));
        cancelBtn.onClick(event -> closeSelf());
        footer.addChild(cancelBtn);
        windowCard.addChild(footer);

        addChild(windowCard);

        // First population; it has to come after listContainer is created, because refreshGrid
        // clears and fills it.
        refreshGrid();
    }

    /**
     * Discards every card and rebuilds from the registry on each call. Filters are applied in this
     * order: editor visibility, category, favourites, then search. The LinkedHashMap keeps
     * categories in the order their first matching type appears while iterating the registry.
     */
    private void refreshGrid() {
        listContainer.clearChildren();

        // Group matching components by category
        Map<String, List<IComponentType<?>>> categorized = new LinkedHashMap<>();

        for (IComponentType<?> type : ShopComponentRegistry.getTypes().values()) {
            if (!type.showInEditor()) continue;

            class_2960 id = type.getId();
            String name = type.getTranslation().getString().toLowerCase(Locale.ROOT);
            String idStr = id.toString().toLowerCase(Locale.ROOT);
            // A type without a category is filed under the misc key, so it appears under that
            // heading and matches the Misc filter.
            String category = type.getCategory() != null ? type.getCategory() : "component.sdm.caregory.misc";

            // Apply Category filter
            if (!"all".equalsIgnoreCase(selectedCategoryKey) && !category.equalsIgnoreCase(selectedCategoryKey)) {
                continue;
            }

            // Apply Favorites filter
            if (favoritesOnly && !ShopClientCache.isFavoriteComponent(id)) {
                continue;
            }

            // Apply Search filter
            if (!searchQuery.isEmpty()) {
                // Search also matches the translated category title. For example, the query "cost"
                // lists every type in the Costs category even when neither its name nor its id
                // contains "cost".
                String translatedCat = translateOrFallback(category, category).toLowerCase(Locale.ROOT);
                if (!name.contains(searchQuery) && !idStr.contains(searchQuery) && !translatedCat.contains(searchQuery)) {
                    continue;
                }
            }

            categorized.computeIfAbsent(category, k -> new ArrayList<>()).add(type);
        }

        // With no matches, one muted label replaces the sections, and the method stops before any
        // grid is built.
        if (categorized.isEmpty()) {
            Label empty = new Label(class_1074.method_4662("shop.ui.component_picker.empty"));
            empty.color().set(TEXT_MUTED);
            empty.layout(style -> style.margin(12f).alignSelf(Align.CENTER));
            listContainer.addChild(empty);
            return;
        }

        // Render groups
        for (Map.Entry<String, List<IComponentType<?>>> entry : categorized.entrySet()) {
            String catKey = entry.getKey();
            List<IComponentType<?>> types = entry.getValue();

            // Render category header title
            String catTitle = translateOrFallback(catKey, catKey);
            Label sectionTitle = new Label(catTitle);
            sectionTitle.color().set(TEXT_BOLD);
            sectionTitle.layout(style -> style.margin(4f, 2f));
            listContainer.addChild(sectionTitle);

            // Render cards using GridBox (strictly 3 columns)
            GridBox grid = new GridBox();
            grid.columns(3);
            grid.horizontalSpacing(6f);
            grid.verticalSpacing(6f);
            // Three equal fractional tracks give every card a third of the row width minus the
            // gaps, whatever the type count.
            grid.layout(style -> style
                    .gridTemplateColumns(GridTrack.fr(1f), GridTrack.fr(1f), GridTrack.fr(1f))
                    .widthPercent(100f)
                    .gap(6f)
            );

            for (IComponentType<?> type : types) {
                grid.addChild(createComponentCard(type));
            }
            listContainer.addChild(grid);
        }
    }

    /**
     * Builds one clickable card: a spacer, icon and star across the top, then the translated name
     * and the id path. The spacer matches the star's 20×20 size, so SPACE_BETWEEN keeps the icon
     * centred.
     */
    private Widget createComponentCard(IComponentType<?> type) {
        VBox card = new VBox();
        card.spacing(2f);
        card.layout(style -> style.height(64f).padding(4f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());
        card.themeEnabled(false);
        card.boxVisualEnabled(true);
        card.backgroundVisible(true);
        card.background().set(BG_WORKSPACE);
        card.borderVisible(true);
        card.borderColor().set(BORDER_DEFAULT);
        card.borderWidth(1f);
        card.radius(3f);

        // Hovering behavior
        card.on(PointerEnteredEvent.TYPE, e -> {
            card.background().set(BG_HEADER_HOVER);
            card.borderColor().set(BORDER_INPUT_FOCUS);
        });
        card.on(PointerExitedEvent.TYPE, e -> {
            card.background().set(BG_WORKSPACE);
            card.borderColor().set(BORDER_DEFAULT);
        });

        // Top Row: Icon and Favorite Star
        HBox topRow = new HBox();
        topRow.layout(style -> style.widthPercent(100f).height(24f).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        // Spacer for symmetrical row layout
        Box leftSpacer = new Box();
        leftSpacer.layout(style -> style.fixed(20f, 20f).flexNone());
        topRow.addChild(leftSpacer);

        // Render Item/Icon
        class_1799 iconStack = resolveIconStack(type.getIcon());
        ShopItemWidget itemWidget = new ShopItemWidget(iconStack, 20f);
        topRow.addChild(itemWidget);

        // Render Favorite Star Button
        Button starBtn = new Button("");
        starBtn.themeEnabled(false);
        starBtn.boxVisualEnabled(false);
        starBtn.focusRingVisible(false);
        starBtn.focusable(false);
        starBtn.layout(style -> style.fixed(20f, 20f).flexNone());
        // Custom renderer that reads the favourite state on every draw. A toggle therefore only
        // needs a redraw, not a rebuilt card. Favourites are gold and filled; others are muted, or
        // primary-coloured under the pointer.
        starBtn.renderer(WidgetRender.of(Button.class, (draw, b) -> {
            RectView bounds = b.layoutBounds();
            float cx = bounds.x() + bounds.width() * 0.5f;
            float cy = bounds.y() + bounds.height() * 0.5f;
            boolean isFav = ShopClientCache.isFavoriteComponent(type.getId());
            var color = isFav ? AUDIO_GOLD : (b.hovered() ? TEXT_PRIMARY : TEXT_MUTED);
            UnityIcons.drawStar(draw, cx, cy, 6f, color, isFav);
        }));

        // Toggles the favourite in the client cache. In favourites-only mode the card may no
        // longer match, so the grid is rebuilt. Otherwise only the star is invalidated so it
        // redraws. Cancelling stops the press from counting as a card press.
        starBtn.on(PointerPressedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.button() == PointerButton.PRIMARY) {
                ShopClientCache.toggleFavoriteComponent(type.getId());
                if (favoritesOnly) {
                    refreshGrid(); // re-filter if needed
                } else {
                    starBtn.invalidate(2);
                }
                event.cancel();
            }
        });

        // Primary releases on the star are cancelled so the card's release handler does not treat
        // them as a selection.
        starBtn.on(PointerReleasedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.button() == PointerButton.PRIMARY) {
                event.cancel();
            }
        });
        topRow.addChild(starBtn);
        card.addChild(topRow);

        // Labels (Name & path)
        Label nameLbl = new Label(type.getTranslation().getString());
        nameLbl.color().set(TEXT_PRIMARY);
        nameLbl.layout(style -> style.alignSelf(Align.CENTER));
        card.addChild(nameLbl);

        // Shows only the path part of the id under the name, as a smaller secondary line.
        String path = type.getId().method_12832();
        Label idLbl = new Label(path);
        idLbl.color().set(TEXT_MUTED);
        idLbl.layout(style -> style.alignSelf(Align.CENTER));
        card.addChild(idLbl);

        // Entire card click to select component
        card.on(PointerPressedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.button() == PointerButton.PRIMARY) {
                event.cancel();
            }
        });

        // Selection fires on a primary release that no other handler has already cancelled.
        card.on(PointerReleasedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.isCancelled()) return;
            if (event.button() != PointerButton.PRIMARY) return;

            // Fast check to see if we clicked the star. If the target is the star button.
            Widget target = event.target();
            // A release targeting the star or anything inside it belongs to the favourite toggle,
            // not to selection.
            if (target == starBtn || isDescendantOf(target, starBtn)) {
                return;
            }

            // Avoid processing click if the star button received the click
            RectView sb = starBtn.layoutBounds();
            if (event.rootX() >= sb.x() && event.rootX() <= sb.x() + sb.width() &&
                    event.rootY() >= sb.y() && event.rootY() <= sb.y() + sb.height()) {
                return;
            }

            event.cancel();
            // Only the first qualifying release proceeds. Later ones are cancelled but add
            // nothing.
            if (closing) return;
            closing = true;

            // Dispatch modifications
            ShopEditorState.get().addComponent(targetOffer, type);
            closeSelf();
        });

        return card;
    }

    /**
     * Walks up the parent chain starting at child itself, so a widget counts as its own
     * descendant. Null on either side gives false.
     */
    private static boolean isDescendantOf(Widget child, Widget ancestor) {
        if (child == null || ancestor == null) return false;
        Widget current = child;
        while (current != null) {
            if (current == ancestor) return true;
            current = current.parent();
        }
        return false;
    }

    /**
     * Only ITEM icons holding an item stack or an item give their own stack. A null icon, any
     * other icon type or any other payload all get the same default stack.
     */
    private class_1799 resolveIconStack(CurrencyIcon icon) {
        if (icon == null || icon.type() != IconType.ITEM) {
            return class_1802.field_8426.method_7854();
        }
        if (icon.icon() instanceof class_1799 s) {
            return s;
        }
        if (icon.icon() instanceof class_1792 item) {
            return item.method_7854();
        }
        return class_1802.field_8426.method_7854();
    }

    /**
     * When hosted in an OverlayLayer the modal removes itself from it; otherwise
     * ShopScreenController closes it.
     */
    private void closeSelf() {
        if (parent() instanceof OverlayLayer ol) {
            ol.removeOverlay(this);
        } else {
            ShopScreenController.closeModal(this);
        }
    }

    /**
     * Pairs the key matched against component categories with the text shown in the combo box.
     */
    private record CategoryFilter(String key, String displayName) {}
}
