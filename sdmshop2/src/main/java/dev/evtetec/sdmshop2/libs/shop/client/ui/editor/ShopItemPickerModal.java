/*
 * Shows a full-cover dimmed backdrop holding a centred window where the user picks one stack, from
 * either the item registry or the player's inventory, narrowed by a text search, and reports it
 * through onSelect. buildModalWindow assembles the header, tabs, search row, scrolling grid and
 * footer once. After that, filterAndRefresh rebuilds only the grid contents whenever currentTab or
 * searchQuery changes, reading its lists from ShopItemSources. The host calls measure and then
 * arrangeInHost, which clamps and centres the window. Tooltips live in a single activeTooltip on a
 * host overlay, and every close path goes through closeSelf, which removes that tooltip first.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.layout.PositionType;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayHostAware;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.TextField;
import dev.evtetec.unigui.widgets.minecraft.MinecraftItemTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1074;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Item picker overlay modal supporting registry item and player inventory sources.
 */
public class ShopItemPickerModal extends Box implements OverlayHostAware {

    /**
     * Chooses which list filterAndRefresh reads: ALL_ITEMS uses ShopItemSources.getRegistryItems,
     * and INVENTORY uses getInventoryItems.
     */
    public enum ItemSourceTab { ALL_ITEMS, INVENTORY }

    /**
     * Shown in the header as the current selection; it is never null because the constructor
     * substitutes class_1799.field_8037, and the header slot is skipped when method_7960 is true.
     */
    private final class_1799 initialStack;
    /**
     * Receives the chosen stack, or class_1799.field_8037 from the Clear button; a null consumer
     * is tolerated and simply not called.
     */
    private final Consumer<class_1799> onSelect;

    /**
     * The visible window; the modal itself is only the backdrop around it, so measure and
     * arrangeInHost size this card separately.
     */
    private final VBox windowCard = new VBox();

    private ItemSourceTab currentTab = ItemSourceTab.ALL_ITEMS;
    private String searchQuery = "";
    /**
     * Set by the Clear button and by slot release before onSelect runs, so a second click during
     * the same close cannot report a selection twice.
     */
    private boolean closing = false;
    private Button tabAllBtn;
    private Button tabInvBtn;
    private VBox gridHost;
    private ScrollView scroll;
    private Label itemsCountLabel;
    /**
     * Stacks that passed the last search; replaced with a new list on every filterAndRefresh call.
     */
    private List<class_1799> currentFilteredList = new ArrayList<>();

    /**
     * Upper bounds for the window; on small hosts arrangeInHost shrinks it to 94% of the width and
     * 88% of the height.
     */
    private static final float MODAL_WIDTH = 560.0f;
    private static final float MAX_MODAL_HEIGHT = 440.0f;

    public ShopItemPickerModal(@Nullable class_1799 initialStack, Consumer<class_1799> onSelect) {
        this.initialStack = initialStack != null ? initialStack : class_1799.field_8037;
        this.onSelect = onSelect;

        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(new MutableColor(0f, 0f, 0f, 0.7f));

        // Absolute positioning with zero inset and fill makes the backdrop cover the whole host,
        // so it receives clicks that land outside the window.
        layout(style -> style.position(PositionType.ABSOLUTE).inset(0f).fill());

        // Only the bubble phase is handled. A press closes the modal only when the backdrop itself
        // is the target, that is, outside the window card, and every bubbled press is cancelled.
        on(PointerPressedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.target() == this) {
                closeSelf();
            }
            event.cancel();
        });
        // Releases are cancelled too, matching the press handler, so neither half of a click on
        // the modal is left uncancelled.
        on(PointerReleasedEvent.TYPE, event -> {
            if (event.phase() == EventPhase.CAPTURE) return;
            event.cancel();
        });

        // Building ends with filterAndRefresh, so the grid is already filled before the first
        // layout pass.
        buildModalWindow();
    }

    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        // The card is measured against MODAL_WIDTH and 88% of the available height, capped at
        // MAX_MODAL_HEIGHT: with 400 available, min(352, 440) gives 352.
        float modalH = Math.min(context.availableHeight() * 0.88f, MAX_MODAL_HEIGHT);
        windowCard.measure(new LayoutContext(MODAL_WIDTH, modalH));
    }

    /**
     * Places the backdrop over hostBounds and centres the card inside it. For a 500 by 600 host at
     * (0,0), the width is min(470, 560) = 470 and the height is min(528, 440) = 440, so the card
     * sits at (15, 80). The fixed size is set again before arranging, so the card's layout uses
     * the clamped size rather than the 560 by 440 set in buildModalWindow.
     */
    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);

        float hostW = hostBounds.width();
        float hostH = hostBounds.height();

        float modalW = Math.min(hostW * 0.94f, MODAL_WIDTH);
        float modalH = Math.min(hostH * 0.88f, MAX_MODAL_HEIGHT);

        float modalX = hostBounds.x() + (hostW - modalW) * 0.5f;
        float modalY = hostBounds.y() + (hostH - modalH) * 0.5f;

        windowCard.layout(style -> style.fixed(modalW, modalH).padding(10f).overflow(Overflow.HIDDEN).alignItems(Align.CENTER).flexNone());
        windowCard.arrange(new MutableRect(modalX, modalY, modalW, modalH));
    }

    private void buildModalWindow() {
        windowCard.themeEnabled(false);
        windowCard.boxVisualEnabled(true);
        windowCard.backgroundVisible(true);
        windowCard.background().set(ShopEditorStyles.BG_WINDOW);
        windowCard.borderVisible(true);
        windowCard.borderColor().set(ShopEditorStyles.BORDER_DEFAULT);
        windowCard.borderWidth(1.0f);
        windowCard.radius(4.0f);
        windowCard.spacing(6.0f);
        // Starts at the maximum size; arrangeInHost replaces this fixed size with the clamped one.
        windowCard.layout(style -> style.fixed(MODAL_WIDTH, MAX_MODAL_HEIGHT).padding(10f).overflow(Overflow.HIDDEN).alignItems(Align.CENTER).flexNone());

        // ── Header Row ─────────────────────────────────────────────────────────
        HBox header = new HBox();
        header.layout(style -> style.widthPercent(100).height(22).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        HBox titleGroup = new HBox();
        titleGroup.spacing(8f);
        // flexGrow lets the title group take the width left after the close button, and
        // SPACE_BETWEEN in the header keeps the button at the right edge.
        titleGroup.layout(style -> style.height(22).alignItems(Align.CENTER).flexGrow(1f));

        Label title = new Label(class_1074.method_4662("shop.ui.item_selector.title"));
        title.color().set(ShopEditorStyles.TEXT_BOLD);
        titleGroup.addChild(title);

        // The current-selection slot and its name appear only when initialStack is not
        // method_7960; otherwise the header shows just the title.
        if (!initialStack.method_7960()) {
            ShopItemWidget curSlot = new ShopItemWidget(initialStack, 14.0f).asSlot(18, 18);
            curSlot.layout(style -> style.fixed(18, 18).flexNone());
            titleGroup.addChild(curSlot);

            String curName = initialStack.method_7964().getString();
            Label curLabel = new Label(class_1074.method_4662("shop.ui.item_selector.current", curName));
            curLabel.color().set(ShopEditorStyles.TEXT_MUTED);
            titleGroup.addChild(curLabel);
        }

        Button closeBtn = UnityIcons.createCloseButton(this::closeSelf);
        header.addChild(titleGroup);
        header.addChild(closeBtn);
        windowCard.addChild(header);

        // ── Source Tabs ────────────────────────────────────────────────────────
        HBox tabsRow = new HBox();
        tabsRow.spacing(6.0f);
        tabsRow.layout(style -> style.widthPercent(100).height(22).alignItems(Align.CENTER).flexNone());

        tabAllBtn = new Button(class_1074.method_4662("shop.ui.item_selector.all"));
        ShopEditorStyles.styleButton(tabAllBtn);
        tabAllBtn.layout(style -> style.height(22f).padding(12f, 0f).flexNone());
        // Acts only on a real tab change. The tooltip is removed before filterAndRefresh discards
        // the slot it is anchored to, and then the styles and the grid are updated.
        tabAllBtn.onClick(e -> {
            if (currentTab != ItemSourceTab.ALL_ITEMS) {
                currentTab = ItemSourceTab.ALL_ITEMS;
                hideTooltip();
                updateTabStyles();
                filterAndRefresh();
            }
        });

        tabInvBtn = new Button(class_1074.method_4662("shop.ui.item_selector.inventory"));
        ShopEditorStyles.styleButton(tabInvBtn);
        tabInvBtn.layout(style -> style.height(22f).padding(12f, 0f).flexNone());
        tabInvBtn.onClick(e -> {
            if (currentTab != ItemSourceTab.INVENTORY) {
                currentTab = ItemSourceTab.INVENTORY;
                hideTooltip();
                updateTabStyles();
                filterAndRefresh();
            }
        });

        tabsRow.addChild(tabAllBtn);
        tabsRow.addChild(tabInvBtn);
        // Applies the initial highlight for ALL_ITEMS now that both buttons exist; the null guard
        // in updateTabStyles covers any earlier call.
        updateTabStyles();
        windowCard.addChild(tabsRow);

        // ── Search Row ─────────────────────────────────────────────────────────
        HBox searchRow = new HBox();
        searchRow.spacing(6.0f);
        searchRow.layout(style -> style.widthPercent(100).height(22).alignItems(Align.CENTER).flexNone());

        TextField searchField = new TextField();
        searchField.placeholder(class_1074.method_4662("shop.ui.item_selector.search.long"));
        searchField.themeEnabled(false);
        searchField.boxVisualEnabled(true);
        searchField.backgroundVisible(true);
        searchField.background().set(ShopEditorStyles.BG_INPUT);
        searchField.borderVisible(true);
        searchField.borderColor().set(ShopEditorStyles.BORDER_INPUT);
        searchField.borderWidth(1.0f);
        searchField.radius(2.0f);
        searchField.textColor().set(ShopEditorStyles.TEXT_PRIMARY);
        searchField.placeholderColor().set(ShopEditorStyles.TEXT_MUTED);
        searchField.layout(style -> style.height(20f).flexGrow(1f));
        // Each text change trims the query, turns null into an empty string and rebuilds the whole
        // grid; an empty query lets every stack through matchesSearch.
        searchField.onTextChanged(event -> {
            searchQuery = event.newText() != null ? event.newText().trim() : "";
            hideTooltip();
            filterAndRefresh();
        });
        searchRow.addChild(searchField);
        windowCard.addChild(searchRow);

        // ── Items Grid Host ────────────────────────────────────────────────────
        gridHost = new VBox();
        gridHost.spacing(4.0f);
        // With no grow or shrink, gridHost keeps its content height, while the ScrollView, which
        // grows and shrinks down to minHeight 0 inside the fixed card, scrolls over it.
        gridHost.layout(style -> style.widthPercent(100).alignItems(Align.CENTER).padding(2f).flexGrow(0).flexShrink(0));

        scroll = new ScrollView(gridHost);
        // 34 matches one 30-pixel slot plus the grid's 4-pixel spacing.
        scroll.scrollStep(34f);
        scroll.scrollbarSize(6.0f);
        scroll.scrollbarGap(2.0f);
        scroll.scrollbarTrackColor().set(ShopEditorStyles.BG_INPUT);
        scroll.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        scroll.scrollbarThumbHoverColor().set(ShopEditorStyles.TEXT_PRIMARY);
        scroll.overlayScrollBars(false);
        scroll.tickCullingEnabled(true);
        scroll.layout(layout -> layout
                .widthPercent(100)
                .flexGrow(1f)
                .flexShrink(1f)
                .minHeight(0f)
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO));
        windowCard.addChild(scroll);

        // ── Footer ────────────────────────────────────────────────────────────
        HBox footer = new HBox();
        footer.layout(style -> style.widthPercent(100).height(24).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        Button clearBtn = new Button(class_1074.method_4662("shop.ui.item_selector.clear"));
        ShopEditorStyles.styleButton(clearBtn);
        clearBtn.layout(style -> style.height(22f).padding(8f, 0f).flexNone());
        // Clear reports class_1799.field_8037 as the selection, guarded by closing the same way
        // slot selection is, and then closes.
        clearBtn.onClick(e -> {
            if (closing) return;
            closing = true;
            hideTooltip();
            if (onSelect != null) onSelect.accept(class_1799.field_8037);
            closeSelf();
        });

        // Starts at 0 and is replaced by the real count when filterAndRefresh runs at the end of
        // this method.
        itemsCountLabel = new Label(class_1074.method_4662("shop.ui.item_selector.count", "0"));
        itemsCountLabel.color().set(ShopEditorStyles.TEXT_MUTED);
        itemsCountLabel.layout(style -> style.alignSelf(Align.CENTER).flexNone());

        Button cancelBtn = new Button(class_1074.method_4662("shop.ui.common.cancel"));
        ShopEditorStyles.styleButton(cancelBtn);
        cancelBtn.layout(style -> style.height(22f).padding(10f, 0f).flexNone());
        // Cancel closes without calling onSelect and without setting closing.
        cancelBtn.onClick(e -> closeSelf());

        footer.addChild(clearBtn);
        footer.addChild(itemsCountLabel);
        footer.addChild(cancelBtn);
        windowCard.addChild(footer);

        addChild(windowCard);

        filterAndRefresh();
    }

    /**
     * Highlights the active tab with a fixed blue background, bold text and the focus border, and
     * resets the other tab to input colours. It returns early while either button is still null.
     */
    private void updateTabStyles() {
        if (tabAllBtn == null || tabInvBtn == null) return;

        if (currentTab == ItemSourceTab.ALL_ITEMS) {
            tabAllBtn.background().set(new MutableColor(0.24f, 0.38f, 0.58f, 1f));
            tabAllBtn.textColor().set(ShopEditorStyles.TEXT_BOLD);
            tabAllBtn.borderColor().set(ShopEditorStyles.BORDER_INPUT_FOCUS);
            tabInvBtn.background().set(ShopEditorStyles.BG_INPUT);
            tabInvBtn.textColor().set(ShopEditorStyles.TEXT_MUTED);
            tabInvBtn.borderColor().set(ShopEditorStyles.BORDER_INPUT);
        } else {
            tabInvBtn.background().set(new MutableColor(0.24f, 0.38f, 0.58f, 1f));
            tabInvBtn.textColor().set(ShopEditorStyles.TEXT_BOLD);
            tabInvBtn.borderColor().set(ShopEditorStyles.BORDER_INPUT_FOCUS);
            tabAllBtn.background().set(ShopEditorStyles.BG_INPUT);
            tabAllBtn.textColor().set(ShopEditorStyles.TEXT_MUTED);
            tabAllBtn.borderColor().set(ShopEditorStyles.BORDER_INPUT);
        }
    }

    /**
     * Rebuilds the grid from scratch: it clears gridHost, filters the current tab's list, updates
     * the count, scrolls to the top, and then adds either an empty-state label or a 14-column
     * grid.
     */
    private void filterAndRefresh() {
        gridHost.clearChildren();

        // The registry list is cached by ShopItemSources, but the inventory list is gathered again
        // on every call, so each tab switch or keystroke on the inventory tab reads the inventory
        // as it is now.
        List<class_1799> source = (currentTab == ItemSourceTab.ALL_ITEMS) ? ShopItemSources.getRegistryItems() : ShopItemSources.getInventoryItems();
        currentFilteredList = new ArrayList<>();

        for (class_1799 stack : source) {
            if (ShopItemSources.matchesSearch(stack, searchQuery)) {
                currentFilteredList.add(stack);
            }
        }

        int total = currentFilteredList.size();
        if (itemsCountLabel != null) {
            itemsCountLabel.text(class_1074.method_4662("shop.ui.item_selector.count", String.valueOf(total)));
        }

        // Reset to the top because the old offset belongs to the previous list.
        if (scroll != null) scroll.scrollTo(0f, 0f);

        if (currentFilteredList.isEmpty()) {
            // The message depends only on the tab, so a search with no hits on the inventory tab
            // also shows the inventory text.
            Label empty = new Label(currentTab == ItemSourceTab.INVENTORY ? "No items in player inventory" : "No matching items found");
            empty.color().set(ShopEditorStyles.TEXT_MUTED);
            empty.layout(style -> style.margin(24f).alignSelf(Align.CENTER));
            gridHost.addChild(empty);
            return;
        }

        GridBox grid = new GridBox();
        // Fourteen 30-pixel slots with 4-pixel gaps need 14 × 30 + 13 × 4 = 472 pixels, which fits
        // in the 540 left in a full-size card after 10 pixels of padding on each side.
        grid.columns(14);
        grid.spacing(4.0f);
        grid.layout(style -> style.widthPercent(100).alignSelf(Align.CENTER));

        for (class_1799 stack : currentFilteredList) {
            ShopItemWidget slot = new ShopItemWidget(stack, 18.0f).asSlot(30, 30);
            slot.decorations(true);
            slot.background().set(ShopEditorStyles.BG_INPUT);
            slot.borderColor().set(ShopEditorStyles.BORDER_INPUT);
            slot.radius(3f);
            slot.layout(style -> style.fixed(30, 30).flexNone());
            // Hover switches the slot to a highlighted border and background and shows this
            // stack's tooltip; exit restores the input colours and removes the tooltip.
            slot.on(PointerEnteredEvent.TYPE, event -> {
                slot.borderColor().set(ShopEditorStyles.BORDER_INPUT_FOCUS);
                slot.borderWidth(1.5f);
                slot.background().set(new MutableColor(0.22f, 0.24f, 0.28f, 1f));
                showTooltip(slot, stack);
            });
            slot.on(PointerExitedEvent.TYPE, event -> {
                slot.borderColor().set(ShopEditorStyles.BORDER_INPUT);
                slot.borderWidth(1.0f);
                slot.background().set(ShopEditorStyles.BG_INPUT);
                hideTooltip();
            });
            // Primary presses are cancelled at the slot in the bubble phase; selection itself
            // waits for the release.
            slot.on(PointerPressedEvent.TYPE, event -> {
                if (event.phase() == EventPhase.CAPTURE) return;
                if (event.button() == PointerButton.PRIMARY) event.cancel();
            });
            // Selection fires on primary release only, at most once thanks to closing.
            // method_7939(1) is called on the method_7972 result rather than on the listed stack,
            // and that result goes to onSelect.
            slot.on(PointerReleasedEvent.TYPE, event -> {
                if (event.phase() == EventPhase.CAPTURE) return;
                if (event.button() != PointerButton.PRIMARY) return;
                event.cancel();
                if (closing) return;
                closing = true;
                hideTooltip();
                class_1799 chosen = stack.method_7972();
                chosen.method_7939(1);
                if (onSelect != null) onSelect.accept(chosen);
                closeSelf();
            });
            grid.addChild(slot);
        }

        gridHost.addChild(grid);
    }

    /**
     * Looks for an overlay in this order: the direct parent, then ShopEditorScreen's active
     * overlay, then ShopScreenController's. Both showTooltip and hideTooltip use this lookup.
     */
    private OverlayLayer getHostOverlay() {
        if (parent() instanceof OverlayLayer ol) return ol;
        OverlayLayer active = ShopEditorScreen.getActiveOverlay();
        if (active != null) return active;
        return ShopScreenController.getActiveOverlay();
    }

    /**
     * Removes any earlier tooltip first, so only one is ever tracked. Nothing is shown for a null
     * or method_7960 stack, or when no overlay is found.
     */
    private void showTooltip(Widget anchor, class_1799 stack) {
        hideTooltip();
        if (stack == null || stack.method_7960()) return;

        OverlayLayer overlay = getHostOverlay();
        if (overlay != null) {
            activeTooltip = new MinecraftItemTooltip(anchor, stack);
            overlay.addOverlay(activeTooltip);
        }
    }

    /**
     * The tooltip this modal currently has in an overlay, or null; showTooltip sets it and
     * hideTooltip clears it.
     */
    @Nullable
    private MinecraftItemTooltip activeTooltip = null;

    /**
     * Removes the tooltip from the host overlay when one is found, disposes it in either case, and
     * clears the field so repeated calls do nothing.
     */
    private void hideTooltip() {
        if (activeTooltip != null) {
            OverlayLayer overlay = getHostOverlay();
            if (overlay != null) {
                overlay.removeOverlay(activeTooltip);
            }
            activeTooltip.dispose();
            activeTooltip = null;
        }
    }

    /**
     * The tooltip is removed before the modal leaves its parent, so it is not left behind in the
     * overlay. Without an OverlayLayer parent, closing is handed to ShopScreenController.
     */
    private void closeSelf() {
        hideTooltip();
        if (parent() instanceof OverlayLayer ol) {
            ol.removeOverlay(this);
        } else {
            ShopScreenController.closeModal(this);
        }
    }
}
