/*
 * Builds the shop's main screen: a left sidebar holding a scrollable category list above a
 * currency panel, and a scrollable three-column grid of offer cards. initWidget must run first,
 * because it creates the panels that buildCategoriesList, refreshCurrencies and refreshOffers
 * check for null; until then those methods return at once. The selected category, search text and
 * favorites-first flag live in fields, and refreshOffers passes them to ShopCatalogQuery.select
 * each time it rebuilds the grid from the offers of SDMShopClient.Shop. currentCards tracks the
 * cards on screen, so tooltips can be detached and favorite or buy-button state updated without a
 * full rebuild.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.root;

import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopCatalogItem;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopCatalogQuery;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferView;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopScreenElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiContext;
import dev.evtetec.sdmshop2.libs.shop.client.ui.modal.ShopPurchaseModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopContentButton;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.AlignContent;
import dev.evtetec.unigui.api.layout.GridTrack;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.api.widget.visual.BackgroundKind;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.PanelWidget;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public class ShopRootPanel implements ShopScreenElement {

    /**
     * May be null; context() then resolves ShopScreenController.context() again on every call
     * instead of caching it.
     */
    private final ShopUiContext context;

    /**
     * Sentinel id for the built-in first category. Ids are compared case-insensitively, so a
     * catalog component whose id is "all" in any case is dropped as a duplicate of this entry.
     */
    public static final String CAT_ALL = "ALL";

    /**
     * Survives rebuilds of the category list; buildCategoriesList puts it back to CAT_ALL only
     * when no current category matches it ignoring case.
     */
    private String selectedCategoryId = CAT_ALL;
    /**
     * Kept trimmed and lowercased by setSearchQuery, and never null.
     */
    private String currentSearchQuery = "";
    private boolean favoritesFirst = false;

    private VBox categoriesPanel;
    /**
     * Keyed by each category id in its original case, in display order; selectCategory walks it to
     * restyle every button.
     */
    private final Map<String, Button> categoryButtons = new LinkedHashMap<>();

    private ShopCurrencyPanel moneyPanel;

    private ScrollView catalogScroll;
    private GridBox itemsGrid;

    /**
     * Cards now in itemsGrid, in display order. Each has tooltips attached to the overlay, so they
     * must be detached before this list is cleared.
     */
    private final List<ShopCatalogElement> currentCards = new ArrayList<>();

    /**
     * Leaves context null, so the screen controller's context is used.
     */
    public ShopRootPanel() {
        this(null);
    }

    public ShopRootPanel(ShopUiContext context) {
        this.context = context;
    }

    private ShopUiContext context() {
        return context != null ? context : ShopScreenController.context();
    }

    @Override
    public Widget initWidget(PanelWidget root) {
        // Clears state from any earlier call so a second initWidget starts with empty button and
        // card tracking.
        currentCards.clear();
        categoryButtons.clear();

        HBox mainContainer = new HBox();
        mainContainer.layout(style -> style.expand()
                .padding(0f)
                .gap(6f));

        VBox leftSidebar = new VBox();
        // Fixed 140-wide column that does not flex, so the catalog panel's expand takes all
        // remaining width.
        leftSidebar.layout(style -> style.width(140f)
                .flexNone()
                .gap(6f));

        VBox categoriesCard = new VBox();
        categoriesCard.layout(style -> style.expand());
        categoriesCard.themeEnabled(false);
        categoriesCard.boxVisualEnabled(true);
        categoriesCard.backgroundVisible(true);
        categoriesCard.backgroundKind(BackgroundKind.COLOR);
        categoriesCard.background(ShopTheme.color(ShopTheme.BG_SURFACE));
        categoriesCard.borderVisible(true);
        categoriesCard.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        categoriesCard.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        categoriesCard.radius(ShopTheme.RADIUS_PANEL);

        categoriesPanel = new VBox();
        categoriesPanel.layout(style -> style.padding(4f)
                .gap(4f));
        // Must follow the assignment of categoriesPanel, because buildCategoriesList returns early
        // while it is null.
        buildCategoriesList();

        ScrollView categoriesPanelScroll = new ScrollView(categoriesPanel)
                .scrollStep(18f)
                .scrollbarGap(2f);
        categoriesPanelScroll.layout(layout -> layout.fill()
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO));
        categoriesPanelScroll.overlayScrollBars(false);
        categoriesCard.addChild(categoriesPanelScroll);

        VBox moneyCard = new VBox();
        // The currency card takes 40% of the sidebar height; the expanding categories card fills
        // the rest.
        moneyCard.layout(style -> style.heightPercent(40f));
        moneyCard.themeEnabled(false);
        moneyCard.boxVisualEnabled(true);
        moneyCard.backgroundVisible(true);
        moneyCard.backgroundKind(BackgroundKind.COLOR);
        moneyCard.background(ShopTheme.color(ShopTheme.BG_SURFACE));
        moneyCard.borderVisible(true);
        moneyCard.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        moneyCard.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        moneyCard.radius(ShopTheme.RADIUS_PANEL);

        moneyPanel = new ShopCurrencyPanel();
        moneyPanel.layout(style -> style.padding(8f, 6f)
                .gap(4f));

        // Runs after moneyPanel exists; currentCards is still empty here, so only the currency
        // panel updates.
        refreshCurrencies();

        ScrollView moneyPanelScroll = new ScrollView(moneyPanel)
                .scrollStep(18f)
                .scrollbarGap(2f);
        moneyPanelScroll.layout(layout -> layout.fill()
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO));
        moneyPanelScroll.overlayScrollBars(false);
        moneyCard.addChild(moneyPanelScroll);

        leftSidebar.addChild(categoriesCard);
        leftSidebar.addChild(moneyCard);

        VBox catalogPanel = new VBox();
        catalogPanel.layout(style -> style.expand()
                .padding(6f)
                .gap(6f));
        catalogPanel.themeEnabled(false);
        catalogPanel.boxVisualEnabled(true);
        catalogPanel.backgroundVisible(true);
        catalogPanel.backgroundKind(BackgroundKind.COLOR);
        catalogPanel.background(ShopTheme.color(ShopTheme.BG_CATALOG));
        catalogPanel.borderVisible(true);
        catalogPanel.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        catalogPanel.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        catalogPanel.radius(ShopTheme.RADIUS_PANEL);

        itemsGrid = new GridBox();
        // The grid is declared with three columns twice, once by count and once as three equal fr
        // tracks; the empty-state box in refreshOffers is placed with gridColumn(1, 3) against
        // this layout.
        itemsGrid.columns(3);
        itemsGrid.horizontalSpacing(8f);
        itemsGrid.verticalSpacing(8f);
        itemsGrid.layout(style -> style.gridTemplateColumns(
                        GridTrack.fr(1f),
                        GridTrack.fr(1f),
                        GridTrack.fr(1f)
                )
                .alignContent(AlignContent.START)
                .gap(8f)
                .widthPercent(100f));

        catalogScroll = new ScrollView(itemsGrid)
                .scrollStep(24f)
                .scrollbarGap(2f);
        catalogScroll.layout(layout -> layout.fill()
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO));
        catalogScroll.overlayScrollBars(false);
        catalogPanel.addChild(catalogScroll);

        mainContainer.addChild(leftSidebar);
        mainContainer.addChild(catalogPanel);

        // Called last, once itemsGrid exists and buildCategoriesList has settled
        // selectedCategoryId, so the first grid uses a valid category.
        refreshOffers();
        root.addChild(mainContainer);
        return mainContainer;
    }

    /**
     * Rebuilds the category buttons from the current shop's catalog components; does nothing
     * before initWidget or after dispose. Only selectedCategoryId may change here, and the grid
     * shows that change on the next refreshOffers.
     */
    public void buildCategoriesList() {
        if (categoriesPanel == null) {
            return;
        }

        categoriesPanel.clearChildren();
        categoryButtons.clear();

        List<CategoryEntry> categories = new ArrayList<>();
        // The "all" entry always comes first, with no icon.
        categories.add(new CategoryEntry(
                CAT_ALL,
                class_1074.method_4662("shop.ui.tabs.button.all")
        ));

        // Lowercased ids seen so far; the first component wins. Example: components "Tools",
        // "tools" and "All" give buttons for ALL and "Tools" only.
        Set<String> seenIds = new HashSet<>();
        seenIds.add(CAT_ALL.toLowerCase(Locale.ROOT));

        ShopInstance shop = SDMShopClient.Shop;
        if (shop != null && shop.getCategories() != null) {
            List<CatalogComponent> comps = shop.getCategories().getCatalogsComponents();
            if (comps != null && !comps.isEmpty()) {
                for (CatalogComponent comp : comps) {
                    // Components with a null or blank id get no button.
                    if (comp.getId() == null || comp.getId().isBlank()) {
                        continue;
                    }

                    String idKey = comp.getId().toLowerCase(Locale.ROOT);
                    if (!seenIds.add(idKey)) {
                        continue;
                    }

                    // When the id is a known translation key, its translated text is shown;
                    // otherwise the raw id is the label.
                    String name = class_1074.method_4663(comp.getId())
                            ? class_2561.method_43471(comp.getId()).getString()
                            : comp.getId();

                    // A null icon type becomes NONE, so createCategoryBtn falls back to the blank
                    // icon slot.
                    CatalogComponent.IconType iconType = comp.getIconType() != null
                            ? comp.getIconType()
                            : CatalogComponent.IconType.NONE;

                    class_1799 iconItem = comp.getIconItem();
                    class_2960 iconTex = comp.getIconTexture();

                    categories.add(new CategoryEntry(comp.getId(), name, iconType, iconItem, iconTex));
                }
            }
        }

        if (!seenIds.contains(selectedCategoryId.toLowerCase(Locale.ROOT))) {
            selectedCategoryId = CAT_ALL;
        }

        for (CategoryEntry cat : categories) {
            Button btn = createCategoryBtn(cat);
            // Duplicates were already filtered out, so no put here replaces an earlier button.
            categoryButtons.put(cat.id(), btn);
            categoriesPanel.addChild(btn);
        }
    }

    /**
     * Lays out an icon (or an empty 14x14 slot) and a label in a row, wraps the row in a
     * CategoryButton and wires its click to selectCategory.
     */
    private Button createCategoryBtn(CategoryEntry entry) {
        HBox row = new HBox();
        row.layout(style -> style.alignItems(Align.CENTER)
                .gap(6f));

        boolean hasIcon = false;

        // An item icon needs type ITEM, a non-null stack and method_7960() returning false;
        // otherwise the texture branch is tried.
        if (entry.iconType() == CatalogComponent.IconType.ITEM
                && entry.iconItem() != null
                && !entry.iconItem().method_7960()) {

            ShopItemWidget itemWidget = new ShopItemWidget(entry.iconItem(), 14f);
            itemWidget.decorations(false);
            itemWidget.layout(s -> s.fixed(14f, 14f)
                    .flexNone());
            row.addChild(itemWidget);
            hasIcon = true;

        } else if (entry.iconType() == CatalogComponent.IconType.TEXTURE
                && entry.iconTexture() != null
                && !CatalogComponent.isEmptyIconTexture(entry.iconTexture())) {

            // The identifier's string form is passed as both texture arguments, with a 14x14 size
            // matching the item icon and the blank slot.
            String tex = entry.iconTexture().toString();
            ImageView img = new ImageView(new SimpleTextureHandle(tex, 14, 14, tex));
            img.layout(s -> s.fixed(14f, 14f)
                    .flexNone());
            row.addChild(img);
            hasIcon = true;
        }

        // Keep labels aligned when a category has no icon
        if (!hasIcon) {
            Box iconSlot = new Box();
            iconSlot.layout(style -> style.fixed(14f, 14f)
                    .flexNone());
            row.addChild(iconSlot);
        }

        Label label = new Label(entry.displayName());
        label.layout(s -> s.alignSelf(Align.CENTER));
        row.addChild(label);
        row.applyQueuedMutations();

        CategoryButton btn = new CategoryButton(row, label);
        btn.themeEnabled(false);
        btn.boxVisualEnabled(true);
        btn.backgroundVisible(true);
        btn.borderVisible(true);
        btn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        btn.radius(ShopTheme.RADIUS_BUTTON);
        btn.textPadding(6f, 2f);

        btn.layout(style -> style.height(24f)
                .widthPercent(100f)
                .flexNone());

        // Initial styling compares ids ignoring case, matching how selectCategory restyles later.
        updateCategoryButtonStyle(btn, entry.id().equalsIgnoreCase(selectedCategoryId));
        btn.onClick(event -> selectCategory(entry.id()));

        return btn;
    }


    /**
     * Null or blank ids mean CAT_ALL. The id is not checked against categoryButtons, so an unknown
     * id leaves every button unselected while still filtering the grid by it.
     */
    public void selectCategory(String categoryId) {
        if (categoryId == null || categoryId.isBlank()) {
            categoryId = CAT_ALL;
        }

        selectedCategoryId = categoryId;

        for (Map.Entry<String, Button> e : categoryButtons.entrySet()) {
            updateCategoryButtonStyle(e.getValue(), e.getKey().equalsIgnoreCase(selectedCategoryId));
        }

        refreshOffers();
    }

    /**
     * Clears search and favorites ordering first, so the single refreshOffers inside
     * selectCategory uses the reset values.
     */
    public void resetViewState() {
        currentSearchQuery = "";
        favoritesFirst = false;
        selectCategory(CAT_ALL);
    }

    /**
     * Selected buttons get a gold border and gold text on the hover color, others the plain card
     * look. The label inside a CategoryButton is recolored directly as well as through textColor.
     */
    private void updateCategoryButtonStyle(Button btn, boolean isSelected) {
        // For selected buttons hover uses GOLD_MUTED; the else branch below sets the same
        // BG_CARD_HOVER value again for unselected ones.
        btn.hoverBackground(ShopTheme.color(isSelected ? ShopTheme.GOLD_MUTED : ShopTheme.BG_CARD_HOVER));
        btn.pressedBackground(ShopTheme.color(ShopTheme.GOLD_MUTED));

        if (isSelected) {
            btn.background(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            btn.border(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
            btn.textColor(ShopTheme.color(ShopTheme.TEXT_GOLD));
            if (btn instanceof CategoryButton catBtn && catBtn.getLabel() != null) {
                catBtn.getLabel().color(ShopTheme.color(ShopTheme.TEXT_GOLD));
            }
        } else {
            btn.background(ShopTheme.color(ShopTheme.BG_CARD));
            btn.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            btn.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
            btn.textColor(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
            if (btn instanceof CategoryButton catBtn && catBtn.getLabel() != null) {
                catBtn.getLabel().color(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
            }
        }
    }

    public void setSearchQuery(String query) {
        // Example: "  Iron Sword " is stored as "iron sword"; null becomes "".
        this.currentSearchQuery = query != null ? query.trim().toLowerCase(Locale.ROOT) : "";
        refreshOffers();
    }

    /**
     * Flips the flag, rebuilds the grid and returns the new value.
     */
    public boolean toggleFavoritesFirst() {
        favoritesFirst = !favoritesFirst;
        refreshOffers();
        return favoritesFirst;
    }

    public boolean isFavoritesFirst() {
        return favoritesFirst;
    }

    /**
     * When favorites are sorted first the order may change, so the whole grid is rebuilt.
     * Otherwise only the first card with a matching offer id is updated in place; a null id or an
     * offer not on screen changes nothing.
     */
    public void onFavoritesChanged(UUID offerId, boolean favorite) {
        if (favoritesFirst) {
            refreshOffers();
            return;
        }

        for (ShopCatalogElement card : currentCards) {
            if (offerId != null && offerId.equals(card.getOfferUuid())) {
                card.setFavorite(favorite);
                return;
            }
        }
    }

    /**
     * Updates the currency panel and then has every displayed card re-evaluate its buy button;
     * no-op while moneyPanel is null.
     */
    public void refreshCurrencies() {
        if (moneyPanel == null) {
            return;
        }

        moneyPanel.refreshCurrencies();

        for (ShopCatalogElement card : currentCards) {
            card.updateBuyButtonState();
        }
    }

    public void refreshOffers() {
        if (itemsGrid == null) {
            return;
        }

        // Resolved once, so the same overlay is used to detach the old tooltips and attach the new
        // ones.
        OverlayLayer overlay = context().overlay();

        for (ShopCatalogElement card : currentCards) {
            card.detachTooltips(overlay);
        }
        currentCards.clear();

        itemsGrid.clearChildren();

        List<CatalogItemModel> allItems = getAllItems();
        List<CatalogItemModel> filtered = ShopCatalogQuery.select(
                allItems,
                selectedCategoryId,
                currentSearchQuery,
                favoritesFirst
        );

        // With no matches, one muted label replaces the cards and currentCards stays empty.
        if (filtered.isEmpty()) {
            VBox emptyBox = new VBox();
            emptyBox.layout(s -> s.gridColumn(1, 3)
                    .alignSelf(Align.CENTER)
                    .alignItems(Align.CENTER)
                    .padding(20f));
            Label emptyLbl = new Label(class_1074.method_4662("shop.ui.root.empty"));
            emptyLbl.color(ShopTheme.color(ShopTheme.TEXT_MUTED));
            emptyBox.addChild(emptyLbl);
            itemsGrid.addChild(emptyBox);
            return;
        }

        for (CatalogItemModel item : filtered) {
            // Each card starts with the item's own favorite flag; its purchase callback opens a
            // ShopPurchaseModal for the clicked card, resolving the context at click time.
            ShopCatalogElement card = new ShopCatalogElement(
                    item,
                    item.isFavorite(),
                    c -> context().openModal(new ShopPurchaseModal(c, context()))
            );
            card.attachTooltips(overlay);
            currentCards.add(card);
            itemsGrid.addChild(card);
        }
    }

    /**
     * Wraps every offer of the current shop in a CatalogItemModel, following the value order of
     * the entry map; returns an empty list when the shop, its entries or the map are null or the
     * map is empty.
     */
    private List<CatalogItemModel> getAllItems() {
        ShopInstance shop = SDMShopClient.Shop;
        if (shop == null || shop.getEntries() == null) {
            return Collections.emptyList();
        }

        Map<UUID, ShopOffer> entryMap = shop.getEntries().getEntryMap();
        if (entryMap == null || entryMap.isEmpty()) {
            return Collections.emptyList();
        }

        List<CatalogItemModel> list = new ArrayList<>();
        for (ShopOffer offer : entryMap.values()) {
            list.add(new CatalogItemModel(offer));
        }
        return list;
    }

    /**
     * Rebuilds the whole grid, but only when the given offer is currently displayed; otherwise, or
     * for a null id, nothing happens.
     */
    public void refreshOffer(UUID offerId) {
        if (offerId == null) {
            return;
        }

        for (ShopCatalogElement card : currentCards) {
            if (offerId.equals(card.getOfferUuid())) {
                refreshOffers();
                return;
            }
        }
    }

    /**
     * Read-only views over the live collections, so later rebuilds show through them.
     */
    public List<ShopCatalogElement> getCurrentCards() {
        return Collections.unmodifiableList(currentCards);
    }

    public Map<String, Button> getCategoryButtons() {
        return Collections.unmodifiableMap(categoryButtons);
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void dispose() {
        for (ShopCatalogElement card : currentCards) {
            card.detachTooltips(context().overlay());
        }
        currentCards.clear();
        categoryButtons.clear();
        categoriesPanel = null;
        moneyPanel = null;
        catalogScroll = null;
        itemsGrid = null;
    }

    /**
     * Adds no behavior; both constructors pass straight through to ShopCatalogItem.
     */
    public static class CatalogItemModel extends ShopCatalogItem {
        public CatalogItemModel(ShopOffer offer) {
            super(offer);
        }

        public CatalogItemModel(UUID uuid, String categoryId, String title, List<class_1799> rewards, List<ShopOfferView.CostGroup> costGroups, double discountPercent) {
            super(uuid, categoryId, title, rewards, costGroups, discountPercent);
        }
    }

    /**
     * One sidebar category. The two-argument form is used for the "all" entry and has no icon.
     */
    public record CategoryEntry(String id, String displayName, CatalogComponent.IconType iconType,
                                @Nullable class_1799 iconItem,
                                @Nullable class_2960 iconTexture) {
        public CategoryEntry(String id, String displayName) {
            this(id, displayName, CatalogComponent.IconType.NONE, null, null);
        }
    }

    /**
     * Keeps a reference to the label inside its row, so updateCategoryButtonStyle can recolor it.
     */
    public static class CategoryButton extends ShopContentButton {
        private final Label label;

        public CategoryButton(Widget content, Label label) {
            super(content);
            this.label = label;
        }

        public Label getLabel() {
            return label;
        }
    }
}
