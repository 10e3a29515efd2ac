/*
 * Shows a purchase dialog for one catalog offer over a dimmed backdrop that covers the host, and
 * sends the purchase over the network when the player confirms. The constructor copies the offer,
 * render elements, cost groups and selected group from the source card, then initDialog builds the
 * fixed widgets once and keeps references to them in fields. Each change of quantity or payment
 * group runs refreshDynamicContent. That method rebuilds the tabs and cost cards, updates the
 * limit label and the quantity field, and sets the buy button's state and text. The host must call
 * arrangeInHost to center the card. Calling close or dispose disposes the panels and detaches the
 * modal from the host.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.modal;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopModalHost;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferPresentation;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferView;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopPurchasePolicy;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopRenderElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopComponentPanel;
import dev.evtetec.sdmshop2.libs.shop.components.ItemCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemTagCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ConditionComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;
import dev.evtetec.sdmshop2.libs.shop.limiter.ShopLimiters;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.LayoutSize;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.layout.PositionType;
import dev.evtetec.unigui.api.math.ColorView;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.display.Separator;
import dev.evtetec.unigui.widgets.feedback.OverlayHostAware;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.NumberField;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_1074;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Overlay modal for the shop panel content area.
 */
public class ShopPurchaseModal extends Box implements OverlayHostAware {

    /**
     * Fixed card width in layout units. Both measure and arrangeInHost use it, so the card keeps
     * this width whatever the host size.
     */
    private static final float CARD_WIDTH = 320.0f;
    /**
     * Share of the host's height given to the card. With a 600-high host the card is 480 high.
     */
    private static final float HEIGHT_RATIO = 0.8f;

    /**
     * The host supplies the overlay for tooltips and removes this modal in close. It is checked
     * for null at construction, so later calls do not test it.
     */
    private final ShopModalHost host;
    private final ShopCatalogElement sourceCard;
    /**
     * Null is allowed. Then no purchase is sent, the condition and limiter checks are skipped, and
     * ShopLimiters.getSnapshot receives null.
     */
    @Nullable
    private final ShopOffer offer;
    private final List<ShopRenderElement> renderElements;
    private ShopComponentPanel componentPanel;
    /**
     * Holds one panel per cost card of the latest rebuild. These panels are disposed and the list
     * cleared before each rebuild and in close, so panels from earlier builds do not stay alive.
     */
    private final List<ShopComponentPanel> costPanels = new ArrayList<>();
    /**
     * Set on the first close so that later close or dispose calls return at once instead of
     * disposing twice.
     */
    private boolean closed;

    private final List<ShopOfferView.CostGroup> costGroups;
    /**
     * Index into costGroups. It is clamped at construction, and each later read clamps it again
     * with Math.min against the current size.
     */
    private int activeGroupIndex = 0;
    /**
     * setQuantity keeps it between 1 and maxQuantity. A tab click sets it to 1 directly.
     */
    private int quantity = 1;
    private static final int MAX_QUANTITY = 9999;
    /**
     * Either MAX_QUANTITY when the offer is unlimited, or the limiter's available count clamped
     * into 1..MAX_QUANTITY by refreshDynamicContent.
     */
    private int maxQuantity = MAX_QUANTITY;
    /**
     * True only while syncQuantityField writes to the field. The field's change listener checks it
     * so that a programmatic update does not start another setQuantity and rebuild.
     */
    private boolean syncingQuantity;

    // Keep references here instead of traversing the UniGUI hierarchy
    // after construction.
    private VBox dialogCard;
    private VBox scrollableContent;
    private NumberField quantityField;
    private Button buyButton;
    private Label limitLabel;

    /**
     * Convenience constructor that uses {@link ShopScreenController#context()}
     * as the modal host.
     */
    public ShopPurchaseModal(ShopCatalogElement sourceCard) {
        // Uses the shared screen controller context as the host. That context must be non-null, or
        // the other constructor throws.
        this(sourceCard, ShopScreenController.context());
    }

    public ShopPurchaseModal(ShopCatalogElement sourceCard, ShopModalHost host) {
        this.host = Objects.requireNonNull(host, "host");
        this.sourceCard = sourceCard;
        // These fields must be assigned before initDialog runs, because that method calls
        // refreshDynamicContent, which reads all of them.
        this.offer = sourceCard.getOffer();
        this.renderElements = sourceCard.getRenderElements();
        this.costGroups = sourceCard.getCostGroups();
        // Clamps the card's selected index into the valid range. With 3 groups, an index of 5
        // becomes min(5, 2) = 2 and -1 becomes 0. With no groups the upper bound is max(0, -1) =
        // 0, so the index is 0.
        this.activeGroupIndex = Math.min(
                Math.max(0, sourceCard.getActiveCostGroupIndex()),
                Math.max(0, costGroups.size() - 1)
        );

        // Dimmed full-host backdrop. The card below is centered in arrangeInHost(...).
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(new MutableColor(0f, 0f, 0f, 0.72f));
        // Absolute position with zero inset fills the whole host area. This lets the backdrop
        // catch clicks around the card.
        layout(style -> style.position(PositionType.ABSOLUTE).inset(0f).fill());

        initDialog();
    }

    @Override
    public void measure(LayoutContext context) {
        // The card is measured separately from this box's children. It gets CARD_WIDTH and 80% of
        // the available height, matching the size that arrangeInHost later fixes.
        super.measure(context);
        float cardH = context.availableHeight() * HEIGHT_RATIO;
        dialogCard.measure(new LayoutContext(CARD_WIDTH, cardH));
    }

    /**
     * The host must call this instead of a plain arrange, because only here is the card given its
     * centered rectangle. Worked example: for a host at (0,0) sized 800x600, cardH = 480, cardX =
     * (800-320)*0.5 = 240 and cardY = (600-480)*0.5 = 60.
     */
    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);
        float hostW = hostBounds.width();
        float hostH = hostBounds.height();
        float cardH = hostH * HEIGHT_RATIO;
        float cardX = hostBounds.x() + (hostW - CARD_WIDTH) * 0.5f;
        float cardY = hostBounds.y() + (hostH - cardH) * 0.5f;
        // Fixes the card's style size to the computed rectangle before arranging it, so that its
        // children lay out against exactly CARD_WIDTH x cardH.
        dialogCard.layout(style -> style.fixed(CARD_WIDTH, cardH));
        dialogCard.arrange(new MutableRect(cardX, cardY, CARD_WIDTH, cardH));
    }

    private void initDialog() {
        dialogCard = new VBox();
        dialogCard.themeEnabled(false);
        dialogCard.boxVisualEnabled(true);
        dialogCard.backgroundVisible(true);
        dialogCard.background(ShopTheme.color(ShopTheme.BG_MODAL));
        dialogCard.borderVisible(true);
        dialogCard.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        dialogCard.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        dialogCard.radius(ShopTheme.RADIUS_MODAL);
        dialogCard.spacing(8f);
        // flexNone keeps the card from being stretched by the backdrop's layout; its real size is
        // set in arrangeInHost.
        dialogCard.layout(style -> style.width(CARD_WIDTH).padding(10f, 12f).flexNone());

        // 1. Header: Title + Close button
        HBox header = new HBox();
        header.layout(style -> style.height(18f).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        Label title = new Label(class_1074.method_4662("shop.ui.purchase.title"));
        title.color(ShopTheme.color(ShopTheme.TEXT_GOLD));
        header.addChild(title);

        Button closeBtn = new Button("✕");
        closeBtn.themeEnabled(false);
        closeBtn.boxVisualEnabled(false);
        closeBtn.backgroundVisible(false);
        closeBtn.borderVisible(false);
        closeBtn.focusRingVisible(false);
        closeBtn.textPadding(0f, 0f);
        closeBtn.textColor(ShopTheme.color(ShopTheme.TEXT_MUTED));
        closeBtn.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
        closeBtn.layout(style -> style.fixed(16f, 16f).flexNone());
        // The close button goes through close, so panels are disposed and the host is told to drop
        // the modal.
        closeBtn.onClick(e -> close());
        header.addChild(closeBtn);

        dialogCard.addChild(header);

        dialogCard.addChild(createSeparator());

        // 2. Product Header: Name + Limits
        HBox productRow = new HBox();
        productRow.layout(style -> style.alignItems(Align.CENTER).gap(12f).flexNone());

        VBox productDetails = new VBox();
        productDetails.spacing(3f);
        productDetails.layout(style -> style.expand());

        productDetails.addChild(new Label(sourceCard.getTitle()));

        componentPanel = new ShopComponentPanel(renderElements);
        // Tooltips for the offer's render elements are drawn on the host overlay, so they can
        // extend beyond the card's bounds.
        componentPanel.attachTooltips(host.overlay());

        // Starts with the unlimited text. refreshDynamicContent, called at the end of initDialog,
        // replaces it when the limiter reports a limit.
        limitLabel = new Label(class_1074.method_4662("shop.ui.purchase.limit_unlimited"));
        limitLabel.color(ShopTheme.color(ShopTheme.TEXT_MUTED));
        productDetails.addChild(limitLabel);

        productRow.addChild(productDetails);
        dialogCard.addChild(productRow);

        // 3. Description Area + Payment Methods and List of Costs
        dialogCard.addChild(createSeparator());

        // scrollableContent is the only container that refreshDynamicContent clears and refills.
        // All widgets outside it are built once here.
        scrollableContent = new VBox();
        scrollableContent.spacing(8f);
        scrollableContent.layout(style -> style.widthPercent(100f).padding(2f, 2f));

        // Place the description wrapped in a ScrollView
        VBox detailsContent = new VBox();
        detailsContent.layout(style -> style.widthPercent(100f).flexNone().gap(8f));
        detailsContent.addChild(componentPanel);
        detailsContent.addChild(scrollableContent);
        // The offer panel and the dynamic content scroll together inside one ScrollView. The
        // expand style lets this area take the card's remaining height between the fixed-height
        // rows.
        ScrollView descriptionScroll = new ScrollView(detailsContent)
                .scrollStep(20f)
                .scrollbarGap(2f);
        descriptionScroll.layout(style -> style.expand().widthPercent(100f).overflowX(Overflow.HIDDEN).overflowY(Overflow.AUTO));
        descriptionScroll.overlayScrollBars(false); // Scrollbars do not overlay the content
        dialogCard.addChild(descriptionScroll);

        // 4. Quantity Row (Buttons and NumberField)
        dialogCard.addChild(createSeparator());
        HBox quantityRow = new HBox();
        quantityRow.layout(style -> style.alignItems(Align.CENTER).justifyContent(Justify.CENTER).gap(6f).height(22f).flexNone());

        // Each quantity button goes through setQuantity, which clamps the value, so Min gives 1,
        // and "-" at 1 stays at 1.
        Button btnMin = createSmallButton(class_1074.method_4662("shop.ui.purchase.button.min"), () -> setQuantity(1));
        Button btnMinus = createSmallButton("-", () -> setQuantity(quantity - 1));

        quantityField = new NumberField();
        quantityField.themeEnabled(false);
        quantityField.backgroundVisible(true);
        quantityField.background(ShopTheme.color(ShopTheme.BG_INPUT));
        quantityField.borderVisible(true);
        quantityField.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
        quantityField.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        quantityField.radius(ShopTheme.RADIUS_SLOT);
        quantityField.textColor().setArgb(ShopTheme.TEXT_PRIMARY);
        // The range starts at MAX_QUANTITY. It is narrowed by syncQuantityField during the first
        // refresh, once the limiter snapshot is known.
        quantityField.range(1.0, maxQuantity);
        quantityField.step(1.0);
        quantityField.value(quantity);
        quantityField.layout(style -> style.fixed(52f, 20f).flexNone());
        quantityField.onValueChanged(e -> {
            if (syncingQuantity) {
                return;
            }
            // Typed values are rounded to the nearest integer before clamping, so 2.6 becomes 3.
            setQuantity((int) Math.round(e.newValue()));
        });

        Button btnPlus = createSmallButton("+", () -> setQuantity(quantity + 1));
        // Max asks affordableQuantity, which is capped by maxQuantity and never goes below 1.
        Button btnMax = createSmallButton(class_1074.method_4662("shop.ui.purchase.button.max"), () -> setQuantity(affordableQuantity()));

        quantityRow.addChild(btnMin);
        quantityRow.addChild(btnMinus);
        quantityRow.addChild(quantityField);
        quantityRow.addChild(btnPlus);
        quantityRow.addChild(btnMax);

        dialogCard.addChild(quantityRow);

        // 5. Footer: "Buy" button
        buyButton = new Button(class_1074.method_4662("shop.ui.offer_element.button.buy"));
        ShopStyles.button(buyButton);
        buyButton.backgroundVisible(true);
        buyButton.background(ShopTheme.color(ShopTheme.BG_CARD));
        buyButton.hoverBackground(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
        buyButton.pressedBackground(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
        buyButton.borderVisible(true);
        buyButton.border(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
        buyButton.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        buyButton.radius(ShopTheme.RADIUS_BUTTON);
        buyButton.textColor(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
        buyButton.layout(style -> style.height(26f).widthPercent(100f).flexNone());

        // Clicking the button sends the purchase and then closes the modal. Whether the button can
        // be clicked is decided by the last refreshDynamicContent.
        buyButton.onClick(e -> executePurchase());
        dialogCard.addChild(buyButton);

        // Add centered card to the overlay backdrop.
        addChild(dialogCard);

        // Populate data
        refreshDynamicContent();
    }

    /**
     * Rebuilds UI based on the selected quantity and payment method by
     * clearing and repopulating non-static scrollableContent children.
     */
    private void refreshDynamicContent() {
        // Old cost panels are disposed before their widgets are removed with clearChildren, so
        // their tooltip attachments do not outlive the rebuild.
        for (ShopComponentPanel panel : costPanels) {
            panel.dispose();
        }
        costPanels.clear();
        scrollableContent.clearChildren();

        // 1. Payment Groups
        if (costGroups.size() > 1) {
            Label groupTitle = new Label(class_1074.method_4662("shop.ui.purchase.payment_method"));
            groupTitle.color(ShopTheme.color(ShopTheme.TEXT_SECONDARY));
            scrollableContent.addChild(groupTitle);

            HBox groupTabs = new HBox();
            groupTabs.layout(style -> style.gap(5f).flexNone());
            class_310 mc = class_310.method_1551();

            for (int i = 0; i < costGroups.size(); i++) {
                final int idx = i;
                ShopOfferView.CostGroup group = costGroups.get(idx);
                boolean isActive = idx == activeGroupIndex;
                String tabText = class_1074.method_4662("shop.ui.purchase.variant", String.valueOf(i + 1));
                Button tabBtn = new Button(tabText);
                ShopStyles.button(tabBtn);
                tabBtn.backgroundVisible(true);
                tabBtn.background(ShopTheme.color(isActive ? ShopTheme.BG_CARD_HOVER : ShopTheme.BG_CARD));
                tabBtn.borderVisible(true);
                tabBtn.border(ShopTheme.color(isActive ? ShopTheme.GOLD_PRIMARY : ShopTheme.BORDER_SUBTLE));
                tabBtn.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
                tabBtn.radius(ShopTheme.RADIUS_BUTTON);
                tabBtn.textColor(ShopTheme.color(isActive ? ShopTheme.TEXT_GOLD : ShopTheme.TEXT_SECONDARY));
                tabBtn.textPadding(8f, 2f);
                // Tab width comes from mc.field_1772.method_1727 when both mc and field_1772 are
                // present. Otherwise it falls back to 6.5 per character, so a 7-character label
                // gives 45.5 and a minimum width of 63.5.
                float textW = mc != null && mc.field_1772 != null ? mc.field_1772.method_1727(tabText) : tabText.length() * 6.5f;
                tabBtn.layout(style -> style.height(20f).minWidth(textW + 18f).flexNone());
                // Switching tabs resets the quantity to 1 before the rebuild. The new group's
                // costs are then checked from a single unit, not the previous count.
                tabBtn.onClick(e -> {
                    activeGroupIndex = idx;
                    quantity = 1; // Reset quantity when switching payment method
                    refreshDynamicContent();
                });
                groupTabs.addChild(tabBtn);
            }
            scrollableContent.addChild(groupTabs);
        }

        class_310 mc = class_310.method_1551();
        class_1657 player = mc != null ? mc.field_1724 : null;
        // The limiter snapshot is taken on every rebuild, so the limit label and maxQuantity
        // follow the current quantity and group changes.
        ShopLimiters.LimitSnapshot snapshot = ShopLimiters.getSnapshot(offer, player);
        if (snapshot.isLimited()) {
            int available = snapshot.getAvailable();
            // Clamps the limiter's count into 1..MAX_QUANTITY. For example, 3 available gives a
            // maximum of 3, and 0 available still gives 1, so the field range stays valid.
            maxQuantity = Math.max(1, Math.min(MAX_QUANTITY, available));
            // Quantity is lowered only when something is available. With 0 available it stays as
            // is, and the limiter check further down blocks the purchase.
            if (quantity > maxQuantity && available > 0) {
                quantity = maxQuantity;
            }
            if (limitLabel != null) {
                limitLabel.text(class_1074.method_4662("shop.ui.purchase.limit_value",
                        String.valueOf(available), String.valueOf(snapshot.getCapacity())));
                limitLabel.color(ShopTheme.color(available <= 0 ? ShopTheme.DANGER : ShopTheme.TEXT_MUTED));
            }
        } else {
            maxQuantity = MAX_QUANTITY;
            if (limitLabel != null) {
                limitLabel.text(class_1074.method_4662("shop.ui.purchase.limit_unlimited"));
                limitLabel.color(ShopTheme.color(ShopTheme.TEXT_MUTED));
            }
        }
        // Pushes the new range and quantity into the field under the sync guard, before the cost
        // totals that depend on quantity are built.
        syncQuantityField();

        // 2. List of purchase costs
        ShopOfferView.CostGroup currentGroup = costGroups.isEmpty()
                ? new ShopOfferView.CostGroup("", List.of())
                : costGroups.get(Math.min(activeGroupIndex, costGroups.size() - 1));

        boolean canAffordAll = true;

        Label costsTitle = new Label(class_1074.method_4662("shop.ui.purchase.cost_and_balance"));
        costsTitle.color(ShopTheme.color(ShopTheme.TEXT_SECONDARY));
        scrollableContent.addChild(costsTitle);

        VBox costsList = new VBox();
        costsList.spacing(5f);

        for (ShopOfferView.CostEntry cost : currentGroup.costs()) {
            // The unit price comes from the component's base amount when there is one, otherwise
            // from parsing the entry's amount string. For example, a unit of 2.5 at quantity 4
            // gives a total of 10.
            double unitAmount = cost.component() != null ? cost.component().getBaseAmount() : parseAmount(cost.amount());
            double totalAmount = unitAmount * quantity;

            Box costCard = new Box();
            costCard.themeEnabled(false);
            costCard.boxVisualEnabled(true);
            costCard.backgroundVisible(true);
            costCard.background(ShopTheme.color(ShopTheme.BG_INPUT));
            costCard.borderVisible(true);
            costCard.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
            costCard.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
            costCard.radius(ShopTheme.RADIUS_SLOT);
            costCard.layout(style -> style.padding(5f, 8f).widthPercent(100f).flexNone());

            HBox costRow = new HBox();
            costRow.layout(style -> style.alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).widthPercent(100f));

            // Left: Icon + Quantity calculation label
            HBox leftPart = new HBox();
            leftPart.layout(style -> style.alignItems(Align.CENTER).gap(5f));
            ShopComponentPanel costView = new ShopComponentPanel(
                    List.of((ShopRenderElement) cost::createRender)
            );
            costView.attachTooltips(host.overlay());
            // Registered so the next rebuild or close can dispose this panel.
            costPanels.add(costView);
            leftPart.addChild(costView);

            Label calcLabel = new Label(class_1074.method_4662("shop.ui.purchase.cost_multiplier", String.valueOf(quantity), formatAmount(totalAmount)));
            calcLabel.color(ShopTheme.color(ShopTheme.TEXT_PRIMARY));
            leftPart.addChild(calcLabel);
            costRow.addChild(leftPart);

            // Status check
            double playerBalance = checkCostBalance(cost);
            // A cost with a component is judged by its canPay for the full total, which needs a
            // player. A cost without one compares the looked-up balance with the total.
            boolean enough = cost.component() != null
                    ? player != null && cost.component().canPay(player, totalAmount)
                    : playerBalance >= totalAmount;

            if (!enough) canAffordAll = false;

            // The shortfall shown on the badge never goes negative. A balance of 7 against a total
            // of 10 shows 3 missing, and a balance of 12 shows 0.
            double missing = Math.max(0, totalAmount - playerBalance);
            // Costs without a component, and item, item-tag and money costs, get the badge with
            // the shortfall. Any other component type shows only a check or cross label.
            if (cost.component() == null
                    || cost.component() instanceof ItemCostComponent
                    || cost.component() instanceof ItemTagCostComponent
                    || cost.component() instanceof MoneyCostComponent) {
                costRow.addChild(new CostStatusBadge(enough, missing));
            } else {
                costRow.addChild(new Label(enough ? "✓" : "✗"));
            }

            costCard.addChild(costRow);
            costsList.addChild(costCard);
        }
        scrollableContent.addChild(costsList);

        // 3. Condition check
        boolean conditionsMet = true;
        if (offer != null && player != null) {
            // Only conditions marked as verified on the client are tested here. The first failing
            // one stops the loop.
            for (ConditionComponent cc : offer.getComponents(ConditionComponent.class)) {
                if (cc.verifiedOnClient() && !cc.isChecked(player)) {
                    conditionsMet = false;
                    break;
                }
            }
        }
        // A missing offer or player does not count as a limiter failure here. The player != null
        // term in canBuy still blocks the purchase when there is no player.
        boolean limiterOk = offer == null || player == null || ShopLimiters.canPurchase(offer, player, quantity);

        // Every check must pass to enable the button. With no player, all cost rows count as
        // unaffordable or zero-balance anyway.
        boolean canBuy = player != null && canAffordAll && conditionsMet && limiterOk;

        buyButton.enabled(canBuy);
        buyButton.textColor(ShopTheme.color(canBuy ? ShopTheme.TEXT_PRIMARY : ShopTheme.TEXT_MUTED));
        buyButton.border(ShopTheme.color(canBuy ? ShopTheme.GOLD_PRIMARY : ShopTheme.BORDER_SUBTLE));
        buyButton.background(ShopTheme.color(ShopTheme.BG_CARD));
        buyButton.hoverBackground(ShopTheme.color(canBuy ? ShopTheme.BG_CARD_HOVER : ShopTheme.BG_CARD));
        buyButton.pressedBackground(ShopTheme.color(canBuy ? ShopTheme.GOLD_PRIMARY : ShopTheme.BG_CARD));

        // Button text priority: limit reached first, then failed condition, then missing funds.
        // Otherwise it shows the buy label with the current quantity.
        if (!limiterOk) {
            buyButton.text(class_1074.method_4662("shop.ui.purchase.button.limit_reached"));
        } else {
            buyButton.text(!conditionsMet
                    ? class_1074.method_4662("shop.ui.purchase.button.condition_failed")
                    : !canAffordAll
                    ? class_1074.method_4662("shop.ui.purchase.button.not_enough_funds")
                    : class_1074.method_4662("shop.ui.purchase.button.buy_quantity", String.valueOf(quantity)));
        }
    }

    private void setQuantity(int newQty) {
        // Clamps into 1..maxQuantity before rebuilding. With maxQuantity 3, a request of 5 gives 3
        // and a request of 0 gives 1.
        quantity = Math.max(1, Math.min(maxQuantity, newQty));
        refreshDynamicContent();
    }

    private void syncQuantityField() {
        // Guards calls made before the field is created.
        if (quantityField == null) {
            return;
        }
        // The flag is cleared in finally, so an exception from the field cannot leave the change
        // listener silenced for good.
        syncingQuantity = true;
        try {
            quantityField.range(1.0, maxQuantity);
            quantityField.value(quantity);
        } finally {
            syncingQuantity = false;
        }
    }

    /**
     * Returns the largest quantity the current group's balances cover, capped by maxQuantity and
     * at least 1. Costs with a unit price of 0 or below are skipped because they never limit the
     * count.
     */
    private int affordableQuantity() {
        if (costGroups.isEmpty()) {
            return maxQuantity;
        }
        ShopOfferView.CostGroup group = costGroups.get(Math.min(activeGroupIndex, costGroups.size() - 1));
        long best = maxQuantity;
        for (ShopOfferView.CostEntry cost : group.costs()) {
            double unit = cost.component() != null ? cost.component().getBaseAmount() : parseAmount(cost.amount());
            if (unit <= 0d) {
                continue;
            }
            // The small epsilon absorbs floating-point error in the division. For example, a
            // balance of 0.3 with a unit of 0.1 divides to 2.9999999999999996, and the epsilon
            // lets it floor to 3. A balance of 10 with a unit of 3 gives 3.
            long canPay = (long) Math.floor((checkCostBalance(cost) / unit) + 1.0e-9);
            best = Math.min(best, canPay);
        }
        // With no balance for some cost, best is 0, but the result is raised to 1.
        return (int) Math.max(1L, best);
    }

    private void executePurchase() {
        if (offer != null) {
            String groupId = "";
            if (!costGroups.isEmpty()) {
                // Sends the selected group's id. When there are no groups it sends an empty id,
                // together with the current quantity.
                groupId = costGroups.get(Math.min(activeGroupIndex, costGroups.size() - 1)).groupId();
            }
            ShopNetworkManager.purchaseOffer(offer, groupId, quantity);
        }
        // The modal closes even when the offer is null and nothing was sent.
        close();
    }

    /**
     * Close and detach from the host overlay layer. The object is not reusable
     * after this method returns.
     */
    public void close() {
        if (closed) return;
        closed = true;
        // Disposes every panel this modal created, then asks the host to remove it, then runs the
        // base disposal.
        componentPanel.dispose();
        for (ShopComponentPanel panel : costPanels) {
            panel.dispose();
        }
        costPanels.clear();
        host.closeModal(this);
        // Calls super.dispose, not dispose. The override below routes back to close, so calling it
        // here would only return early on the closed flag and skip the base disposal.
        super.dispose();
    }

    @Override
    public void dispose() {
        // Routes external disposal through close, so the panels are disposed and the host is
        // always told to drop the modal.
        close();
    }

    private Button createSmallButton(String text, Runnable action) {
        Button btn = new Button(text);
        ShopStyles.button(btn);
        btn.textPadding(4f, 1f);
        // Labels longer than one character get width 34, so localized Min and Max labels longer
        // than one character get width 34. The one-character "+" and "-" get width 24.
        float w = text.length() > 1 ? 34f : 24f;
        btn.layout(style -> style.fixed(w, 20f).flexNone());
        btn.onClick(e -> action.run());
        return btn;
    }

    private Separator createSeparator() {
        Separator sep = new Separator();
        sep.orientation(Orientation.HORIZONTAL);
        sep.thickness(1f);
        sep.color().setArgb(ShopTheme.BORDER_SEPARATOR);
        sep.layout(style -> style.widthPercent(100f).height(1f).margin(2f, 0f).flexNone());
        return sep;
    }

    private double checkCostBalance(ShopOfferView.CostEntry cost) {
        class_310 mc = class_310.method_1551();
        // Without mc or a player the balance is 0, so every component-free cost reads as
        // unaffordable and affordableQuantity falls back to 1.
        if (mc == null) return 0.0;
        class_1657 player = mc.field_1724;
        if (player == null) return 0.0;
        return ShopPurchasePolicy.checkCostBalance(cost, player);
    }

    private static double parseAmount(String str) {
        return ShopPurchasePolicy.parseAmount(str);
    }

    private static String formatAmount(double amount) {
        return ShopOfferPresentation.formatAmount(amount);
    }

    /**
     * Compact inline status badge for shop purchase costs.
     */
    public static class CostStatusBadge extends WidgetBase {
        /**
         * Chosen once at construction, and decides the text, fill, border and text color used in
         * render.
         */
        private final boolean enough;
        private final String text;
        private final float badgeWidth;

        public CostStatusBadge(boolean enough, double missing) {
            this.enough = enough;
            if (enough) {
                this.text = class_1074.method_4662("shop.ui.purchase.badge.enough");
            } else {
                this.text = class_1074.method_4662("shop.ui.purchase.badge.missing", formatAmount(missing));
            }

            class_310 mc = class_310.method_1551();
            // The width is measured from the final text with the same fallback as the tabs, plus
            // 14 for the 6 units of inner padding on each side and the border.
            float fontW = mc != null && mc.field_1772 != null ? mc.field_1772.method_1727(this.text) : text.length() * 6.5f;
            this.badgeWidth = fontW + 14f;
            layout(style -> style.fixed(badgeWidth, 16f).alignSelf(Align.CENTER).flexNone());
        }

        public String getText() {
            return text;
        }

        public boolean isEnough() {
            return enough;
        }

        @Override
        public void measure(LayoutContext context) {
            // A collapsed badge reports zero size, so it takes no room in the row.
            if (visibility() == Visibility.COLLAPSED) {
                setDesiredSize(LayoutSize.ZERO);
                return;
            }
            setDesiredSize(resolveDesiredSize(context, badgeWidth, 16f));
        }

        public void render(RenderContext context) {
            if (visibility() != Visibility.VISIBLE || context == null) {
                return;
            }
            DrawScope draw = new DrawScope(context, transform(), layoutBounds());
            RectView b = layoutBounds();
            float x = b.x();
            float y = b.y();
            float w = b.width();
            float h = b.height();
            // Skips drawing when the layout gave no area, for example before the first arrange.
            if (w <= 0f || h <= 0f) {
                return;
            }

            ColorView bg = enough ? MutableColor.rgba255(46, 204, 113, 38) : MutableColor.rgba255(231, 76, 60, 38);
            ColorView border = enough ? MutableColor.rgba255(46, 204, 113, 120) : MutableColor.rgba255(231, 76, 60, 120);
            ColorView textColor = enough ? ShopTheme.color(ShopTheme.SUCCESS) : ShopTheme.color(ShopTheme.DANGER);

            draw.roundedRectFilled(x, y, w, h, ShopTheme.RADIUS_BADGE, bg);
            draw.roundedRectStroke(x, y, w, h, ShopTheme.RADIUS_BADGE, border, ShopTheme.BORDER_WIDTH_THIN);

            // The clip is inset by 1 inside the border, so long text cannot draw over the stroke.
            draw.pushTextClip(x + 1f, y + 1f, Math.max(0f, w - 2f), Math.max(0f, h - 2f));
            try {
                float fontH = 8f;
                // Centers text using a fixed font height of 8, so a 16-high badge places the text
                // 4 below its top.
                float textY = y + Math.max(0f, (h - fontH) * 0.5f);
                draw.addText(text, x + 6f, textY, Math.max(0f, w - 12f), h, textColor);
            } finally {
                draw.popClip();
            }
        }
    }
}
