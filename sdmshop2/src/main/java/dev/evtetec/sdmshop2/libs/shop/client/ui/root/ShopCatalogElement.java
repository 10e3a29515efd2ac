/*
 * Builds the shop card widget for one offer: a header with the title and a favorite star, a reward
 * panel, a separator row, and a footer holding the active cost group's prices and a buy button.
 * Every public constructor funnels into the one taking a ShopCatalogItem, which copies the offer,
 * UUID, title and cost groups into fields, wires the pointer handlers and only then builds the
 * children. refreshPrices tears down and rebuilds the footer prices whenever the active cost group
 * changes, whether through the two-group toggle, the dropdown menu for three or more groups, or
 * setActiveCostGroupIndex. The stored tooltip overlay is shared state: attachTooltips records it
 * and every later rebuild attaches new price panels to it, while detachTooltips also closes and
 * removes any open cost dropdown. In editor mode, card clicks and buy-button clicks select the
 * offer as the editor target instead of starting a purchase.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.root;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopCatalogItem;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferPresentation;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferView;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopPurchasePolicy;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopRenderElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.assets.ShopIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopComponentPanel;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopContentButton;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.input.MouseCursor;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Alignment;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.display.Separator;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

public class ShopCatalogElement extends LinearBox implements ShopOfferView {

    /**
     * Height handed to the reward ShopComponentPanel in initChildren; how that panel applies it is
     * decided inside the panel.
     */
    private static final float PRODUCT_VIEWPORT_HEIGHT = 46.0f;

    /**
     * Copied from the presentation; both editor-mode click paths select a target only when it is
     * non-null, and getOfferUuid prefers its UUID.
     */
    @Nullable
    private final ShopOffer offer;
    /**
     * Read by getOfferUuid only when offer is null.
     */
    @Nullable
    private final UUID offerUuid;
    private final String title;
    private final ShopCatalogItem presentation;
    /**
     * Created in initChildren, which the constructor always runs, so dispose and the tooltip
     * methods can use it without a null check.
     */
    private ShopComponentPanel componentPanel;
    /**
     * Panels for the cost group currently shown in the footer; refreshPrices disposes and clears
     * them before building new ones, so no stale panel keeps a tooltip binding.
     */
    private final List<ShopComponentPanel> costPanels = new ArrayList<>();
    /**
     * Same list the presentation holds; every index clamp below is based on its size.
     */
    private final List<CostGroup> costGroups;
    private boolean favorite;
    private boolean selected = false;
    private boolean showFavorite = true;
    private Button favoriteButton;
    private ImageView favoriteIcon;
    @Nullable
    private Consumer<ShopCatalogElement> onOpenPurchase;
    @Nullable
    private OverlayLayer tooltipOverlay;

    /**
     * setActiveCostGroupIndex clamps this, but the two-group toggle and dropdown rows write it
     * directly, so refreshPrices clamps again whenever it reads it.
     */
    private int activeCostGroupIndex = 0;
    private HBox pricesBox;
    /**
     * -1 is the "no recorded press" marker; the dropdown button's press handler sets these, and
     * openCostGroupsDropdown consumes them and resets both to -1.
     */
    private float lastClickRootX = -1f, lastClickRootY = -1f;
    /**
     * Set by a primary press on the card so that a release counts as a click only when the press
     * also happened here; leaving the card clears it.
     */
    private boolean cardPressed = false;
    private boolean hovered = false;
    private Button buyBtn;

    /**
     * The cost-group menu from the last open, or null; openCostGroupsDropdown uses it to toggle
     * the menu closed on a second click.
     */
    @Nullable
    private ContextMenu activeCostDropdown = null;
    /**
     * Panels built inside dropdown rows; owned here and disposed whenever the menu is closed,
     * replaced, or the tooltips are detached.
     */
    private final List<ShopComponentPanel> activeDropdownPanels = new ArrayList<>();

    /**
     * Favorite state is read from ShopClientCache by the offer's UUID at build time.
     */
    public ShopCatalogElement(ShopOffer offer, @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        this(new ShopCatalogItem(offer), ShopClientCache.isFavorite(offer.getUUID()), onOpenPurchase);
    }

    public ShopCatalogElement(ShopOffer offer) {
        // Without a callback, pressing buy calls ShopNetworkManager.purchaseOffer directly with
        // the fixed arguments shown.
        this(offer, (elem) -> ShopNetworkManager.purchaseOffer(offer, "", 1));
    }

    public ShopCatalogElement(String title, class_1799 itemStack, List<CostEntry> costs,
                              boolean favorite, @Nullable Runnable onBuy) {
        // A null Runnable stays null rather than becoming a no-op lambda, so updateBuyButtonState
        // can still see that no purchase callback exists.
        this(title, itemStack, costs, favorite, onBuy != null ? (elem) -> onBuy.run() : null);
    }

    public ShopCatalogElement(String title, class_1799 itemStack, List<CostEntry> costs,
                              boolean favorite, @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        // A single-item card: the costs become one cost group with an empty name and a discount of
        // 0.
        this(null, title, List.of(itemStack),
                List.of(new CostGroup("", costs)),
                0d, favorite, onOpenPurchase);
    }

    public ShopCatalogElement(String title, List<class_1799> rewards,
                              List<CostGroup> costGroups, double discountPercent,
                              boolean favorite, @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        this(null, title, rewards, costGroups, discountPercent, favorite, onOpenPurchase);
    }

    /**
     * With no ShopOffer, getOfferUuid falls back to offerUuid, so favorite toggles reach the
     * client cache only when this UUID is non-null.
     */
    public ShopCatalogElement(@Nullable UUID offerUuid, String title, List<class_1799> rewards,
                              List<CostGroup> costGroups, double discountPercent,
                              boolean favorite, @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        this(null, offerUuid, title, rewards, costGroups, discountPercent, favorite, onOpenPurchase);
    }

    private ShopCatalogElement(@Nullable ShopOffer offer, @Nullable UUID offerUuid, String title,
                               List<class_1799> rewards, List<CostGroup> costGroups,
                               double discountPercent, boolean favorite,
                               @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        // Wraps the raw values in a ShopCatalogItem so the main constructor has a single input
        // form.
        this(new ShopCatalogItem(offerUuid, "ALL", title, rewards, costGroups, discountPercent),
                favorite, onOpenPurchase);
    }

    public ShopCatalogElement(ShopCatalogItem presentation, boolean favorite,
                              @Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        // Fields are assigned before initChildren runs, because building the children reads
        // favorite, title, costGroups and presentation.
        super(Orientation.VERTICAL);
        this.presentation = presentation;
        this.offer = presentation.offer;
        this.offerUuid = presentation.uuid;
        this.title = presentation.title;
        this.costGroups = presentation.costGroups;
        this.favorite = favorite;
        this.onOpenPurchase = onOpenPurchase;
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(ShopTheme.color(ShopTheme.BG_CARD));
        borderVisible(true);
        border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        radius(ShopTheme.RADIUS_CARD);
        spacing(4);
        // Card chrome set here matches the idle branch of applyCardChrome, so the card looks the
        // same before any hover or selection.
        layout(style -> style.minHeight(104.0f).flexNone().padding(7, 8));
        on(PointerEnteredEvent.TYPE, event -> {
            hovered = true;
            applyCardChrome();
        });
        on(PointerPressedEvent.TYPE, event -> {
            // Capture-phase events are skipped so each press is handled once, in the later phase.
            if (event.phase() == EventPhase.CAPTURE)
                return;
            if (event.button() == PointerButton.PRIMARY)
                cardPressed = true;
        });
        on(PointerReleasedEvent.TYPE, event -> {
            // Same phase filter as the press handler; a release with no recorded press, such as
            // one dragged in from elsewhere, is ignored.
            if (event.phase() == EventPhase.CAPTURE)
                return;
            if (event.button() != PointerButton.PRIMARY)
                return;
            if (!cardPressed)
                return;
            // The flag is cleared before the cancellation check, so a cancelled release still ends
            // the pending click. Outside editor mode a card click does nothing further; buying
            // goes through the buy button.
            cardPressed = false;
            if (event.isCancelled())
                return;
            if (ShopEditorState.get().isEditorMode()) {
                if (offer != null)
                    ShopEditorState.get().selectTarget(offer);
            }
        });
        on(PointerExitedEvent.TYPE, event -> {
            // Leaving the card drops the pending press, so releasing outside and re-entering does
            // not count as a click.
            cardPressed = false;
            hovered = false;
            applyCardChrome();
        });
        initChildren();
    }

    /**
     * Children are added in the order header, reward panel, separator row, footer. pricesBox must
     * exist before refreshPrices runs, and refreshPrices' own call to updateBuyButtonState returns
     * early because buyBtn is not built yet, which is why the button state is applied again after
     * the button is created.
     */
    private void initChildren() {
        HBox header = new HBox();
        header.layout(style -> style.minHeight(14).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        VBox separatorRow = new VBox();
        separatorRow.layout(style -> style.widthPercent(100).minWidth(0).minHeight(18).gap(3).margin(2, 0).flexNone());

        Separator separator = new Separator();
        separator.orientation(Orientation.HORIZONTAL);
        separator.thickness(1);
        separator.color().setArgb(ShopTheme.BORDER_SLOT);
        separator.layout(style -> style.widthPercent(100).height(1).verticalAlignment(Alignment.CENTER));
        // The separator row is passed to the reward panel as well as being added to the card
        // directly below it.
        componentPanel = new ShopComponentPanel(presentation.getRenderElements(), separatorRow, PRODUCT_VIEWPORT_HEIGHT);

        separatorRow.addChild(separator);
        componentPanel.layout(style -> style.widthPercent(100).minWidth(0));

        Label titleLabel = new Label(title);
        titleLabel.color(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
        titleLabel.textAlignment(Alignment.CENTER);
        titleLabel.layout(style -> style.expand());
        header.addChild(titleLabel);

        favoriteButton = new Button("");
        favoriteButton.themeEnabled(false);
        favoriteButton.mouseCursor(MouseCursor.POINTER);
        favoriteButton.boxVisualEnabled(false);
        favoriteButton.backgroundVisible(false);
        favoriteButton.borderVisible(false);
        favoriteButton.focusRingVisible(false);
        favoriteButton.textPadding(0, 0);
        favoriteButton.layout(style -> style.fixed(12, 12).flexNone());
        favoriteIcon = new ImageView(favorite ? ShopIcons.STAR_FULL : ShopIcons.STAR_EMPTY);
        favoriteIcon.layout(style -> style.fixed(12, 12));
        // The icon is disabled so clicks go to the surrounding button rather than the image.
        favoriteIcon.enabled(false);
        favoriteButton.addChild(favoriteIcon);
        // With a UUID the cache flips the stored favorite and its returned value becomes the
        // displayed state; without one only the local flag flips, and nothing is persisted.
        favoriteButton.onClick(ev -> {
            UUID id = getOfferUuid();
            if (id != null) {
                setFavorite(ShopClientCache.toggleFavorite(id));
            } else {
                setFavorite(!favorite);
            }
        });
        header.addChild(favoriteButton);
        // showFavorite is still true at this point, so only editor mode hides the star at build
        // time; showFavorite later re-evaluates the same rule.
        if (!showFavorite || ShopEditorState.get().isEditorMode())
            favoriteButton.visibility(Visibility.HIDDEN);
        addChild(header);

        addChild(componentPanel);
        addChild(separatorRow);

        HBox footer = new HBox();
        footer.layout(style -> style
                .minHeight(24)
                .minWidth(0)
                .alignItems(Align.CENTER)
                .justifyContent(Justify.SPACE_BETWEEN)
                .flexNone()
        );

        pricesBox = new HBox();
        pricesBox.layout(style -> style.alignItems(Align.CENTER).gap(3).minWidth(0).flexGrow(1));
        refreshPrices();
        footer.addChild(pricesBox);

        // The label text is resolved from the translation key once, when the card is built.
        buyBtn = new Button(class_2561.method_43471("shop.ui.offer_element.button.buy").getString());
        buyBtn.themeEnabled(false);
        buyBtn.boxVisualEnabled(true);
        buyBtn.backgroundVisible(true);
        buyBtn.focusRingVisible(false);
        buyBtn.textPadding(10, 2);
        buyBtn.layout(style -> style.minHeight(18).minWidth(40).flexNone());
        buyBtn.onClick(ev -> {
            // In editor mode a buy click selects the offer as the editor target and never reaches
            // the purchase callback.
            if (ShopEditorState.get().isEditorMode()) {
                if (offer != null)
                    ShopEditorState.get().selectTarget(offer);
                return;
            }
            if (onOpenPurchase != null)
                onOpenPurchase.accept(this);
        });
        footer.addChild(buyBtn);
        // Needed because refreshPrices ran before buyBtn existed and skipped this step.
        updateBuyButtonState();

        addChild(footer);
    }

    @Override
    public void dispose() {
        // Detaching first closes and removes any open dropdown while tooltipOverlay is still set,
        // since detachTooltips nulls it at the end.
        detachTooltips(tooltipOverlay);
        componentPanel.dispose();
        for (ShopComponentPanel cp : costPanels)
            cp.dispose();
        super.dispose();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        applyCardChrome();
    }

    /**
     * Selection takes priority over hover: a selected card keeps the gold accent border even while
     * the pointer is over it.
     */
    private void applyCardChrome() {
        if (selected) {
            background(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            border(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
            borderWidth(ShopTheme.BORDER_WIDTH_ACCENT);
        } else if (hovered) {
            background(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            border(ShopTheme.color(ShopTheme.BORDER_CARD_HOVER));
            borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        } else {
            background(ShopTheme.color(ShopTheme.BG_CARD));
            border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
            borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        }
    }

    @Nullable
    public UUID getOfferUuid() { return offer != null ? offer.getUUID() : offerUuid; }

    /**
     * The layer is stored so that price panels created by later refreshPrices calls are attached
     * to it as well.
     */
    public void attachTooltips(@Nullable OverlayLayer overlayLayer) {
        this.tooltipOverlay = overlayLayer;
        componentPanel.attachTooltips(overlayLayer);
        for (ShopComponentPanel cp : costPanels)
            cp.attachTooltips(overlayLayer);
    }

    /**
     * Unbinds tooltips from the reward, price and dropdown panels, then disposes the dropdown
     * panels and closes the open menu. Removing the menu uses the stored tooltipOverlay, so a menu
     * opened through another lookup path is closed but not removed here.
     */
    public void detachTooltips(@Nullable OverlayLayer overlayLayer) {
        componentPanel.attachTooltips(null);
        for (ShopComponentPanel cp : costPanels)
            cp.attachTooltips(null);
        detachDropdownTooltips(overlayLayer);
        for (ShopComponentPanel dp : activeDropdownPanels)
            dp.dispose();
        activeDropdownPanels.clear();
        if (activeCostDropdown != null) {
            activeCostDropdown.close();
            if (tooltipOverlay != null)
                tooltipOverlay.removeOverlay(activeCostDropdown);
            activeCostDropdown = null;
        }
        this.tooltipOverlay = null;
    }

    /**
     * Updates only the local flag and the star icon; persistence happens in the favorite button's
     * click handler, not here.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        if (favoriteIcon != null)
            favoriteIcon.texture(favorite ? ShopIcons.STAR_FULL : ShopIcons.STAR_EMPTY);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isShowFavorite() { return showFavorite; }

    /**
     * Editor mode always hides the star, whatever value is passed in.
     */
    public ShopCatalogElement showFavorite(boolean show) {
        this.showFavorite = show;
        if (favoriteButton != null)
            favoriteButton.visibility(show && !ShopEditorState.get().isEditorMode() ? Visibility.VISIBLE : Visibility.HIDDEN);
        return this;
    }

    @Nullable
    public ShopOffer getOffer() {
        return offer;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public List<ShopRenderElement> getRenderElements() {
        return presentation.getRenderElements();
    }

    @Deprecated
    public List<class_1799> getRewards() {
        return presentation.getRewards();
    }

    @Override
    public List<CostGroup> getCostGroups() {
        return costGroups;
    }

    @Deprecated
    public double getDiscountPercent() {
        return presentation.getDiscountPercent();
    }

    public void setOnOpenPurchase(@Nullable Consumer<ShopCatalogElement> onOpenPurchase) {
        this.onOpenPurchase = onOpenPurchase;
    }

    public int getActiveCostGroupIndex() { return activeCostGroupIndex; }
    public HBox getPricesBox() { return pricesBox; }

    /**
     * Clamps into the valid range: with 3 groups, 5 becomes 2 and -1 becomes 0; with no groups,
     * min(x, -1) gives -1 and max then gives 0.
     */
    public void setActiveCostGroupIndex(int activeCostGroupIndex) {
        this.activeCostGroupIndex = Math.max(0, Math.min(activeCostGroupIndex, costGroups.size() - 1));
        refreshPrices();
    }

    /**
     * Rebuilds the whole footer price area from scratch. It does nothing until initChildren has
     * created pricesBox, and with no cost groups it leaves the box empty without updating the buy
     * button.
     */
    public void refreshPrices() {
        if (pricesBox == null) return;
        for (ShopComponentPanel cp : costPanels)
            cp.dispose();
        costPanels.clear();
        pricesBox.clearChildren();
        if (costGroups.isEmpty()) return;
        // Re-clamped because some writers skip setActiveCostGroupIndex; for example, index 4 with
        // 3 groups shows group 2.
        int currentGroupIdx = Math.min(Math.max(0, activeCostGroupIndex), costGroups.size() - 1);
        CostGroup currentGroup = costGroups.get(currentGroupIdx);
        List<CostEntry> costs = currentGroup.costs();

        HBox pricePanel = new HBox();
        pricePanel.themeEnabled(false);
        pricePanel.boxVisualEnabled(true);
        pricePanel.backgroundVisible(true);
        pricePanel.background(ShopTheme.color(ShopTheme.BG_SLOT));
        pricePanel.borderVisible(true);
        pricePanel.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
        pricePanel.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        pricePanel.radius(ShopTheme.RADIUS_SLOT);
        pricePanel.layout(style -> style
                .minHeight(18)
                .alignItems(Align.CENTER)
                .padding(4, 1)
                .gap(3)
                .flexNone()
        );
        int displayCount = costs.size();
        // Entries are joined with "+" labels, so three costs render as cost + cost + cost.
        for (int i = 0; i < displayCount; i++) {
            if (i > 0) {
                Label plusLabel = new Label("+");
                plusLabel.color(ShopTheme.color(ShopTheme.TEXT_MUTED));
                plusLabel.layout(s -> s.alignSelf(Align.CENTER).margin(0, 1));
                pricePanel.addChild(plusLabel);
            }
            CostEntry cost = costs.get(i);
            // The method reference wraps the cost entry as a single render element for its own
            // panel.
            ShopComponentPanel costView = new ShopComponentPanel(List.of((ShopRenderElement) cost::createRender));
            costView.layout(style -> style.flexNone());
            // tooltipOverlay may still be null here; attachTooltips later re-binds every panel in
            // costPanels.
            costView.attachTooltips(tooltipOverlay);
            costPanels.add(costView);

            pricePanel.addChild(costView);
        }
        // Wide price rows scroll horizontally inside a fixed 24-pixel height, and vertical
        // overflow is hidden.
        ScrollView priceViewport = new ScrollView(pricePanel)
                .overlayScrollBars(false)
                .scrollbarSize(3)
                .scrollbarGap(1)
                .scrollStep(16);
        priceViewport.layout(style -> style
                .flexInitial()
                .minWidth(0)
                .height(24)
                .overflowX(Overflow.AUTO)
                .overflowY(Overflow.HIDDEN)
        );
        pricesBox.addChild(priceViewport);

        // Exactly two groups get a plain toggle that flips between index 0 and 1; its label shows
        // the 1-based position, e.g. "2/2" when index 1 is active.
        if (costGroups.size() == 2) {
            Button switchBtn = new Button("\u21c4 " + (currentGroupIdx + 1) + "/2");
            switchBtn.backgroundVisible(true);
            switchBtn.background(ShopTheme.color(ShopTheme.BG_SLOT));
            switchBtn.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            switchBtn.pressedBackground(ShopTheme.color(ShopTheme.BG_CARD));

            switchBtn.borderVisible(true);
            switchBtn.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
            switchBtn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
            switchBtn.radius(ShopTheme.RADIUS_BUTTON);
            switchBtn.textColor(ShopTheme.color(ShopTheme.TEXT_GOLD));
            switchBtn.focusRingVisible(false);
            switchBtn.textPadding(4, 1);
            switchBtn.layout(s -> s.height(18).flexNone().margin(0, 1));
            switchBtn.onClick(e -> {
                activeCostGroupIndex = (activeCostGroupIndex == 0) ? 1 : 0;
                refreshPrices();
            });
            pricesBox.addChild(switchBtn);
        } else if (costGroups.size() > 2) {
            Button dropdownBtn = new Button("\u21c4 " + (currentGroupIdx + 1) + "/" + costGroups.size() + " \u25be");
            dropdownBtn.backgroundVisible(true);
            dropdownBtn.background(ShopTheme.color(ShopTheme.BG_SLOT));
            dropdownBtn.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            dropdownBtn.pressedBackground(ShopTheme.color(ShopTheme.BG_CARD));

            dropdownBtn.borderVisible(true);
            dropdownBtn.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
            dropdownBtn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
            dropdownBtn.radius(ShopTheme.RADIUS_BUTTON);
            dropdownBtn.textColor(ShopTheme.color(ShopTheme.TEXT_GOLD));
            dropdownBtn.focusRingVisible(false);
            dropdownBtn.textPadding(4, 1);
            dropdownBtn.layout(s -> s.height(18).flexNone().margin(0, 1));
            // The press position is recorded so the menu opens at the pointer; the click handler
            // then reads and resets it.
            dropdownBtn.on(PointerPressedEvent.TYPE, ev -> {
                lastClickRootX = ev.rootX();
                lastClickRootY = ev.rootY();
            });
            dropdownBtn.onClick(e -> openCostGroupsDropdown(dropdownBtn));
            pricesBox.addChild(dropdownBtn);
        }
        // Buy availability depends on the active group, since the purchase policy is given
        // activeCostGroupIndex.
        updateBuyButtonState();
        pricesBox.applyQueuedMutations();
    }

    private void detachDropdownTooltips(@Nullable OverlayLayer layer) {
        for (ShopComponentPanel dp : activeDropdownPanels)
            dp.attachTooltips(null);
    }

    /**
     * Acts as a toggle. If a menu exists and is still open, it is closed and nothing new opens; if
     * it exists but was already closed, for example by an outside click, it is cleaned up and a
     * fresh menu is built. With no overlay layer found, nothing happens.
     */
    private void openCostGroupsDropdown(Button triggerBtn) {
        OverlayLayer layer = findOverlayLayer();
        if (layer == null) return;

        if (activeCostDropdown != null) {
            boolean wasOpened = activeCostDropdown.opened();
            detachDropdownTooltips(layer);
            // Failures while closing or removing the old menu are swallowed, so the cleanup below
            // still runs.
            try { activeCostDropdown.close(); layer.removeOverlay(activeCostDropdown); } catch (Exception e) {}
            activeCostDropdown = null;
            if (wasOpened) return;
        }

        // Panels from any earlier menu are disposed before the new rows create their own.
        for (ShopComponentPanel dp : activeDropdownPanels)
            dp.dispose();
        activeDropdownPanels.clear();

        ContextMenu menu = new ContextMenu();
        menu.themeEnabled(false);
        menu.boxVisualEnabled(true);
        menu.backgroundVisible(true);
        menu.background(ShopTheme.color(ShopTheme.BG_MODAL));
        menu.borderVisible(true);
        menu.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        menu.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        menu.radius(ShopTheme.RADIUS_MODAL);
        menu.closeOnOutsideClick(true);

        for (int i = 0; i < costGroups.size(); i++) {
            final int idx = i;
            CostGroup group = costGroups.get(i);
            // The active group's row gets a check mark, a hover background and a gold border.
            boolean isSelected = (i == activeCostGroupIndex);

            HBox row = new HBox();
            row.layout(style -> style.alignItems(Align.CENTER).gap(3));

            Box checkContainer = new Box();
            checkContainer.layout(style -> style
                    .fixed(12, 12)
                    .alignItems(Align.CENTER)
                    .justifyContent(Justify.CENTER)
                    .flexNone()
            );
            if (isSelected) {
                Label checkLabel = new Label("\u2714");
                checkLabel.color(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
                checkContainer.addChild(checkLabel);
            }
            row.addChild(checkContainer);

            List<CostEntry> costs = group.costs();
            for (int j = 0; j < costs.size(); j++) {
                if (j > 0) {
                    Label plusLabel = new Label("+");
                    plusLabel.color(ShopTheme.color(ShopTheme.TEXT_MUTED));
                    plusLabel.layout(s -> s.alignSelf(Align.CENTER).margin(0, 1));
                    row.addChild(plusLabel);
                }
                CostEntry cost = costs.get(j);
                ShopComponentPanel costView = new ShopComponentPanel(List.of((ShopRenderElement) cost::createRender));
                costView.layout(style -> style.flexNone());
                activeDropdownPanels.add(costView);
                row.addChild(costView);
            }
            // Each row is a full cost-group preview, built with the same "+" joining used in the
            // footer.
            row.applyQueuedMutations();

            CostOptionButton btn = new CostOptionButton(row);
            btn.themeEnabled(false);
            btn.boxVisualEnabled(true);
            btn.backgroundVisible(true);
            btn.background(ShopTheme.color(isSelected ? ShopTheme.BG_CARD_HOVER : ShopTheme.BG_CARD));
            btn.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
            btn.pressedBackground(ShopTheme.color(ShopTheme.BG_CARD));

            btn.borderVisible(true);
            btn.border(ShopTheme.color(isSelected ? ShopTheme.GOLD_PRIMARY : ShopTheme.BORDER_SLOT));
            btn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
            btn.radius(ShopTheme.RADIUS_BUTTON);
            btn.focusRingVisible(false);
            btn.textPadding(6, 2);
            menu.item(btn);
            // Choosing a row switches the group, rebuilds the footer, then tears the menu down
            // completely so the next click opens a fresh one.
            btn.onClick(e -> {
                activeCostGroupIndex = idx;
                refreshPrices();
                detachDropdownTooltips(layer);
                for (ShopComponentPanel dp : activeDropdownPanels)
                    dp.dispose();
                activeDropdownPanels.clear();
                menu.close();
                layer.removeOverlay(menu);
                activeCostDropdown = null;
            });
            btn.layout(s -> s.minHeight(20).minWidth(80).flexNone().margin(1, 0));
        }

        // The recorded pointer position is preferred; otherwise the menu opens 2 pixels below the
        // trigger button, placed using the summed layout offsets. The reset means a later open
        // with no recorded press falls back to the button position.
        float openX = lastClickRootX >= 0f ? lastClickRootX : getWidgetScreenX(triggerBtn);
        float openY = lastClickRootY >= 0f ? lastClickRootY : getWidgetScreenY(triggerBtn) + triggerBtn.layoutBounds().height() + 2f;
        lastClickRootX = lastClickRootY = -1f;

        menu.openAt(openX, openY);
        layer.addOverlay(menu);
        activeCostDropdown = menu;
    }

    @Nullable
    private OverlayLayer findOverlayLayer() {
        if (tooltipOverlay != null) return tooltipOverlay;
        Widget current = this;
        while (current != null) {
            if (current instanceof OverlayLayer ol) return ol;
            current = current.parent();
        }
        return ShopEditorScreen.getActiveOverlay();
    }

    /**
     * Sums each widget's layoutBounds().x() up to the nearest OverlayLayer, subtracting scroll
     * offsets; e.g. a button at 10 in a row at 20 inside a ScrollView at 5 scrolled by 8 gives
     * 10+20+5-8 = 27.
     */
    private static float getWidgetScreenX(Widget widget) {
        float x = 0f;
        Widget cur = widget;
        while (cur != null && !(cur instanceof OverlayLayer)) {
            x += cur.layoutBounds().x();
            if (cur instanceof ScrollView sv) x -= sv.scrollX();
            cur = cur.parent();
        }
        return x;
    }

    /**
     * Same walk as getWidgetScreenX on the vertical axis, using layoutBounds().y() and scrollY().
     */
    private static float getWidgetScreenY(Widget widget) {
        float y = 0f;
        Widget cur = widget;
        while (cur != null && !(cur instanceof OverlayLayer)) {
            y += cur.layoutBounds().y();
            if (cur instanceof ScrollView sv) y -= sv.scrollY();
            cur = cur.parent();
        }
        return y;
    }

    /**
     * The static helpers from here on forward their arguments unchanged to ShopOfferPresentation.
     */
    public static String formatCostGroupTitle(CostGroup group, int index) {
        return ShopOfferPresentation.formatCostGroupTitle(group, index);
    }

    public static String resolveTitle(ShopOffer offer) {
        return ShopOfferPresentation.resolveTitle(offer);
    }

    public static List<class_1799> resolveRewardItems(ShopOffer offer) {
        return ShopOfferPresentation.resolveRewardItems(offer);
    }

    public static List<CostGroup> resolveCostGroups(ShopOffer offer) {
        return ShopOfferPresentation.resolveCostGroups(offer);
    }

    public static CostEntry resolveCostEntry(CostComponent cost) {
        return ShopOfferPresentation.resolveCostEntry(cost);
    }

    public static double resolveDiscount(ShopOffer offer) {
        return ShopOfferPresentation.resolveDiscount(offer);
    }

    public static String formatAmount(double amount) {
        return ShopOfferPresentation.formatAmount(amount);
    }

    /**
     * Safe to call before the buy button exists; it then does nothing. The player may be null when
     * the client has no player, and the purchase policy receives that null.
     */
    public void updateBuyButtonState() {
        if (buyBtn == null) return;

        class_310 mc = class_310.method_1551();
        class_1657 player = mc != null ? mc.field_1724 : null;

        // In editor mode with no purchase callback the button stays enabled, because its click
        // only selects the offer as the editor target.
        if (ShopEditorState.get().isEditorMode() && onOpenPurchase == null) {
            buyBtn.enabled(true);
            applyBuyBtnVisual(true);
            return;
        }

        boolean canBuy = canPlayerPurchase(player);
        buyBtn.enabled(canBuy);
        applyBuyBtnVisual(canBuy);
    }

    private void applyBuyBtnVisual(boolean enabled) {
        if (buyBtn == null) return;

        buyBtn.background(ShopTheme.color(enabled ? ShopTheme.BUY_BG : ShopTheme.BUY_BG_DISABLED));
        buyBtn.hoverBackground(ShopTheme.color(enabled ? ShopTheme.BUY_BG_HOVER : ShopTheme.BUY_BG_DISABLED));
        buyBtn.pressedBackground(ShopTheme.color(enabled ? ShopTheme.BUY_BG_PRESSED : ShopTheme.BUY_BG_DISABLED));

        buyBtn.borderVisible(true);
        buyBtn.border(ShopTheme.color(enabled ? ShopTheme.GOLD_PRIMARY : ShopTheme.BORDER_SEPARATOR));
        buyBtn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        buyBtn.radius(ShopTheme.RADIUS_BUTTON);
        buyBtn.textColor(ShopTheme.color(enabled ? ShopTheme.TEXT_GOLD : ShopTheme.TEXT_DISABLED));
    }

    /**
     * Evaluated against the currently active cost group, so switching groups can change the
     * result.
     */
    public boolean canPlayerPurchase(@Nullable class_1657 player) {
        return ShopPurchasePolicy.canPurchase(offer, costGroups, activeCostGroupIndex, player);
    }

    /**
     * Forwards to ShopPurchasePolicy; the player may be null.
     */
    public static double checkCostBalance(CostEntry cost, @Nullable class_1657 player) {
        return ShopPurchasePolicy.checkCostBalance(cost, player);
    }

    private static double parseAmount(String str) {
        return ShopPurchasePolicy.parseAmount(str);
    }

    /**
     * Option row button for the cost dropdown, wrapping a row widget as its content and adding
     * nothing beyond ShopContentButton.
     */
    public static class CostOptionButton extends ShopContentButton {

        public CostOptionButton(Widget content) {
            super(content);
        }
    }
}
