/*
 * Shows the draft shop's offers as a filterable three-column grid of cards inside the editor and
 * keeps that grid in step with the shared editor state. The constructor builds a filter bar, a
 * separator and a scroll view around the grid, then subscribes to the state. Each state change
 * either rebuilds every card, when the revision moved, or only restyles selection borders. Cards
 * select on click, reorder by drag-and-drop or a right-click menu, and "add offer" cards at both
 * ends create offers or open a preset menu. Scroll offsets and scroll-to-offer requests that
 * cannot be applied at once are retried from tick.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopCreatePresetModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopOfferPreset;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopOfferPresetManager;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.unigui.api.core.FrameContext;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.AlignContent;
import dev.evtetec.unigui.api.layout.GridTrack;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.dnd.DragController;
import dev.evtetec.unigui.widgets.dnd.DragPayload;
import dev.evtetec.unigui.widgets.dnd.DropController;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.TextInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1074;

import org.jetbrains.annotations.Nullable;

public class ShopCatalogPreviewView extends LinearBox {
    
    /**
     * Callback registration with the editor state; closed in dispose so the state stops calling
     * into a disposed view.
     */
    private final ShopUiSubscription stateSubscription; 
    /**
     * Static, so it is shared by every instance: opening a menu from any preview view first closes
     * the one another view opened.
     */
    private static ContextMenu activeContextMenu = null;
    private final GridBox itemsGrid = new GridBox();
    /**
     * Holds only offer cards, never the add cards, so selection restyling and scroll lookups skip
     * the add cards.
     */
    private final List<ShopCatalogElement> currentCards = new ArrayList<>();
    private ScrollView scrollView;

    /**
     * Scroll offset to re-apply on the next tick; -1 means nothing pending.
     */
    private float pendingScrollY = -1;
    /**
     * Revision of the editor state at the last full rebuild; compared in onEditorStateChanged to
     * pick rebuild or restyle.
     */
    private long lastRenderedRevision = -1;
    /**
     * Kept trimmed and lower-cased in Locale.ROOT; an empty string disables filtering.
     */
    private String searchQuery = "";
    /**
     * Offer whose card could not be scrolled to yet; tick keeps retrying until it succeeds.
     */
    private ShopOffer pendingScrollOffer;

    @Override
    public void dispose() {
        // Closing before the superclass dispose stops state callbacks from rebuilding children
        // that are being torn down.
        stateSubscription.close();
        super.dispose();
    }

    public ShopCatalogPreviewView() {
        super(Orientation.VERTICAL);
        spacing(0.0f);
        layout(s -> s.sizePercent(100.0f, 100.0f).flexGrow(1.0f).flexShrink(1.0f));
        
        // Top Bar
        HBox topBar = new HBox();
        topBar.spacing(6.0f);
        topBar.layout(s -> s
                .widthPercent(100.0f)
                .height(26.0f)
                .padding(4.0f, 6.0f)
                .alignItems(Align.CENTER)
                .flexGrow(0.0f)
                .flexShrink(0.0f)
        );
        
        TextInput filterInput = new TextInput("");
        filterInput.placeholder(class_1074.method_4662("shop.ui.catalog_preview.filter"));
        ShopEditorStyles.styleTextInput(filterInput);
        filterInput.layout(s -> s.width(220f).height(20f).flexNone());
        // Every text change rebuilds the whole grid; the input lives in the top bar, outside the
        // grid, so it survives the rebuild.
        filterInput.onTextChanged(e -> {
            searchQuery = e.newText().trim().toLowerCase(Locale.ROOT);
            refreshGrid();
        });
        topBar.addChild(filterInput);
        
        addChild(topBar);
        addChild(ShopEditorStyles.separatorLine());

        // Grid
        itemsGrid.columns(3);
        itemsGrid.horizontalSpacing(8.0f);
        itemsGrid.verticalSpacing(8.0f);
        // The three equal fr tracks match columns(3), so each card takes a third of the width
        // minus the 8-pixel gaps.
        itemsGrid.layout(s -> s
                .gridTemplateColumns(GridTrack.fr(1), GridTrack.fr(1), GridTrack.fr(1))
                .alignContent(AlignContent.START)
                .gap(8.0f)
                .widthPercent(100.0f)
                .padding(8.0f)
        );

        scrollView = new ScrollView(itemsGrid);
        scrollView.scrollStep(24.0f);
        scrollView.scrollbarGap(2.0f);
        scrollView.scrollbarTrackColor().set(ShopEditorStyles.BORDER_DEFAULT);
        scrollView.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        scrollView.layout(s -> s
                .sizePercent(100.0f, 100.0f)
                .overflowX(Overflow.HIDDEN)
                .overflowY(Overflow.AUTO)
                .flexGrow(1.0f)
                .flexShrink(1.0f)
        );
        
        addChild(scrollView);
        
        // Subscribing only after scrollView and the grid exist means a callback can never reach
        // refreshGrid before they are set; the direct refreshGrid call draws the first state.
        stateSubscription = ShopEditorState.get().subscribe(this::onEditorStateChanged);
        refreshGrid();
    }

    /**
     * Example: the grid was built at revision 5; a change that leaves the revision at 5 only
     * restyles borders, while revision 6 rebuilds every card.
     */
    private void onEditorStateChanged() {
        long currentRev = ShopEditorState.get().getRevision();
        if (currentRev != lastRenderedRevision) {
            refreshGrid();
        } else {
            updateCardSelections();
        }
    }

    /**
     * Matching uses reference identity, so an offer object equal by UUID but not the same instance
     * shows as unselected; selected cards get a 2-pixel blue border, others a 1-pixel subtle one.
     */
    public void updateCardSelections() {
        var currentTarget = ShopEditorState.get().getSelectedTarget();
        for (ShopCatalogElement card : currentCards) {
            boolean isSelected = card.getOffer() == currentTarget;
            card.setSelected(isSelected);
            if (isSelected) {
                card.border(ShopEditorStyles.SELECTION_BLUE);
                card.borderWidth(2.0f);
            } else {
                card.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
                card.borderWidth(1.0f);
            }
        }
    }

    public void refreshGrid() {
        // Recording the revision first means a state change fired during the rebuild with the same
        // revision only restyles instead of recursing into another rebuild.
        lastRenderedRevision = ShopEditorState.get().getRevision();
        // Read before clearChildren, because emptying the grid shrinks the content and the old
        // offset would otherwise be lost.
        float prevScrollY = scrollView != null ? scrollView.scrollY() : 0.0f;
        itemsGrid.clearChildren();
        currentCards.clear();

        // The leading add card is always present, even when the shop has no offers or the filter
        // hides them all.
        itemsGrid.addChild(createAddOfferCard(true));

        ShopInstance shop = ShopEditorState.get().getDraftShop();
        if (shop != null && shop.getEntries() != null) {
            Map<UUID, ShopOffer> map = shop.getEntries().getEntryMap();
            if (map != null && !map.isEmpty()) {

                var currentTarget = ShopEditorState.get().getSelectedTarget();

                // Card order follows the entry map's iteration order; the drop and move handlers
                // below compute indexes from the same order.
                for (ShopOffer offer : map.values()) {
                    String title = ShopCatalogElement.resolveTitle(offer);

                    // A query matches either the resolved title or the UUID text, both compared
                    // lower-case, so typing part of an offer's id finds it even when its title
                    // differs.
                    if (!searchQuery.isEmpty()) {
                        boolean matches = title.toLowerCase(Locale.ROOT).contains(searchQuery);
                        if (!matches && offer.getUUID() != null) {
                            matches = offer.getUUID().toString().toLowerCase(Locale.ROOT).contains(searchQuery);
                        }
                        if (!matches) continue;
                    }

                    // A plain click selects the offer; the editor state then notifies this view,
                    // which restyles borders without a rebuild when the revision is unchanged.
                    ShopCatalogElement card = new ShopCatalogElement(offer, c -> ShopEditorState.get().selectTarget(offer));
                    card.showFavorite(false);
                    boolean isSelected = (offer == currentTarget);
                    card.setSelected(isSelected);
                    if (isSelected) {
                        card.border(ShopEditorStyles.SELECTION_BLUE);
                        card.borderWidth(2.0f);
                    }

                    // The payload is built lazily when a drag starts and carries the offer object
                    // itself under type "shop.offer"; starting a drag also selects that offer.
                    DragController.attach(card)
                            .dragged(card)
                            .payload(() -> DragPayload.of(offer.getUUID().toString(), "shop.offer", title, offer))
                            .threshold(4.0f)
                            .sourceOpacity(0.4f)
                            .ghost(card)
                            .ghostOpacity(0.8f)
                            .onDragStart(session -> ShopEditorState.get().selectTarget(offer));

                    // Drag hover turns the border blue; leaving restores it from the live
                    // selection rather than from the value captured when the card was built.
                    DropController.attach(card)
                            .accepts("shop.offer")
                            .onDragEnter(e -> {
                                card.border(ShopEditorStyles.SELECTION_BLUE);
                                card.borderWidth(2.0f);
                            })
                            .onDragLeave(e -> {
                                boolean selected = (card.getOffer() == ShopEditorState.get().getSelectedTarget());
                                if (selected) {
                                    card.border(ShopEditorStyles.SELECTION_BLUE);
                                    card.borderWidth(2.0f);
                                } else {
                                    card.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
                                    card.borderWidth(1.0f);
                                }
                            })
                            .onDrop(e -> {
                                // Payloads of other types, or an offer dropped onto its own card
                                // (same UUID), do nothing.
                                DragPayload payload = e.payload();
                                if (payload == null || !payload.matchesType("shop.offer")) return;
                                ShopOffer draggedOffer = payload.data(ShopOffer.class);
                                if (draggedOffer == null || draggedOffer.getUUID().equals(offer.getUUID())) return;

                                ShopInstance shopInstance = ShopEditorState.get().getDraftShop();
                                if (shopInstance == null || shopInstance.getEntries() == null) return;

                                // The index is computed against all entries, not just the filtered
                                // cards. Example: entries [A, B, C] with A dropped on C give
                                // targetIdx 2, so A moves to C's slot.
                                List<ShopOffer> offers = new ArrayList<>(shopInstance.getEntries().getEntryMap().values());
                                int targetIdx = -1;
                                for (int i = 0; i < offers.size(); i++) {
                                    if (offers.get(i).getUUID().equals(offer.getUUID())) {
                                        targetIdx = i;
                                        break;
                                    }
                                }
                                
                                if (targetIdx >= 0) {
                                    ShopEditorState.get().moveOfferToIndex(draggedOffer, targetIdx);
                                }
                            });

                    card.on(PointerPressedEvent.TYPE, event -> {
                        // Right-click selects the offer before opening its menu and cancels the
                        // event so it does not reach parent widgets.
                        if (event.button() == PointerButton.SECONDARY) {
                            ShopEditorState.get().selectTarget(offer);
                            openContextMenu(event.rootX(), event.rootY(), offer);
                            event.cancel();
                        }
                    });

                    currentCards.add(card);
                    itemsGrid.addChild(card);
                }
            }
        }

        // The trailing add card appears only when at least one offer card passed the filter.
        if (!currentCards.isEmpty()) {
            itemsGrid.addChild(createAddOfferCard(false));
        }

        // The offset is applied now and again on the next tick through pendingScrollY, because the
        // rebuilt grid's size may not be known yet; an offset of 0 needs no restore.
        if (scrollView != null && prevScrollY > 0) {
            scrollView.scrollTo(0, prevScrollY);
            pendingScrollY = prevScrollY;
        } else {
            pendingScrollY = -1;
        }
    }

    /**
     * When the card is missing or not yet laid out, the request is parked and retried from tick.
     */
    public void scrollToOffer(ShopOffer offer) {
        if (offer == null) return;
        if (!scrollToOfferInternal(offer)) {
            pendingScrollOffer = offer;
        }
    }

    /**
     * Matches by identity or by UUID. A card at y 0 with height 0 counts as not yet laid out.
     * Example: card at y 200 scrolls to 184; card at y 10 scrolls to 0 thanks to the clamp.
     */
    private boolean scrollToOfferInternal(ShopOffer offer) {
        if (scrollView == null) return false;
        for (ShopCatalogElement card : currentCards) {
            if (card.getOffer() == offer || (card.getOffer() != null && offer.getUUID() != null && offer.getUUID().equals(card.getOffer().getUUID()))) {
                float targetY = card.layoutBounds().y();
                if (targetY > 0 || card.layoutBounds().height() > 0) {
                    // Leave some padding above the card
                    scrollView.scrollTo(0, Math.max(0, targetY - 16f)); 
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void tick(FrameContext context) {
        super.tick(context);
        // The saved offset is applied first, so a pending offer scroll in the same tick overrides
        // it.
        if (pendingScrollY >= 0 && scrollView != null) {
            scrollView.scrollTo(0, pendingScrollY);
            pendingScrollY = -1;
        }
        
        if (pendingScrollOffer != null && scrollView != null) {
            if (scrollToOfferInternal(pendingScrollOffer)) {
                pendingScrollOffer = null;
            }
        }
    }

    private void openContextMenu(float x, float y, ShopOffer offer) {
        // With no overlay layer found the menu is silently not shown.
        OverlayLayer layer = findOverlayLayer();
        if (layer == null) return;

        if (activeContextMenu != null) {
            // Errors from closing the old menu are ignored so a stale menu cannot block opening a
            // new one.
            try { activeContextMenu.close(); } catch (Exception ignored) {}
            activeContextMenu = null;
        }

        ShopInstance shop = ShopEditorState.get().getDraftShop();
        if (shop == null || shop.getEntries() == null) return;
        
        // indexOf relies on equals against current entries. Example with 3 entries: index 0 allows
        // only Move Down, index 2 only Move Up, and -1 (not found) disables both.
        List<ShopOffer> offers = new ArrayList<>(shop.getEntries().getEntryMap().values());
        int index = offers.indexOf(offer);
        int total = offers.size();
        boolean canMoveUp = index > 0;
        boolean canMoveDown = index >= 0 && index < total - 1;
        float menuWidth = 160f;

        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);
        ShopEditorStyles.addContextMenuItem(menu, "Move Up", canMoveUp, menuWidth,
                () -> ShopEditorState.get().moveOffer(offer, -1));
        ShopEditorStyles.addContextMenuItem(menu, "Move Down", canMoveDown, menuWidth,
                () -> ShopEditorState.get().moveOffer(offer, 1));
        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        ShopEditorStyles.addContextMenuItem(menu, "Duplicate", true, menuWidth, () -> ShopEditorState.get().duplicateOffer(offer));
        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        ShopEditorStyles.addContextMenuItem(menu, "Delete", true, menuWidth, () -> ShopEditorState.get().deleteOffer(offer));
        
        // The menu is positioned before it is added to the layer and then remembered so the next
        // menu can close it.
        menu.openAt(x, y);
        layer.addOverlay(menu);
        activeContextMenu = menu;
    }

    /**
     * Walks up the parent chain to the nearest OverlayLayer and falls back to the editor screen's
     * active overlay, which may be null.
     */
    private OverlayLayer findOverlayLayer() {
        for (Widget current = this; current != null; current = current.parent()) {
            if (current instanceof OverlayLayer layer) return layer;
        }
        return ShopEditorScreen.getActiveOverlay();
    }

    /**
     * atBeginning picks where a new offer goes and where dropped offers land: true for the leading
     * card, false for the trailing one.
     */
    private VBox createAddOfferCard(boolean atBeginning) {
        VBox card = new VBox();
        card.spacing(4.0f);
        card.layout(s -> s
                .height(96.0f)
                .flexNone()
                .padding(6.0f, 8.0f)
                .alignItems(Align.CENTER)
                .justifyContent(Justify.CENTER)
        );
        card.themeEnabled(false);
        card.boxVisualEnabled(true);
        card.backgroundVisible(true);
        card.background(ShopEditorStyles.BG_PANEL);
        card.borderVisible(true);
        card.border(ShopEditorStyles.SELECTION_BLUE);
        card.borderWidth(1.0f);
        card.radius(4.0f);

        Label plus = new Label("+");
        plus.color(ShopEditorStyles.SELECTION_BLUE);
        Label addLbl = new Label(class_1074.method_4662("shop.ui.catalog_preview.add_offer"));
        addLbl.color(ShopEditorStyles.TEXT_PRIMARY);
        card.addChild(plus);
        card.addChild(addLbl);

        card.on(PointerPressedEvent.TYPE, event -> {
            if (event.button() == PointerButton.PRIMARY) {
                // createNewOffer may return null, in which case nothing is selected or rebuilt;
                // the event is cancelled either way.
                ShopOffer newOffer = ShopEditorState.get().createNewOffer(atBeginning);
                if (newOffer != null) {
                    ShopEditorState.get().selectTarget(newOffer);
                    refreshGrid();
                }
                event.cancel();
            } else if (event.button() == PointerButton.SECONDARY) {
                openPresetContextMenu(event.rootX(), event.rootY(), atBeginning);
                event.cancel();
            }
        });

        // Dropping on the leading card moves the offer to index 0; dropping on the trailing card
        // moves it to the last index. Example: 4 entries give index 3, and 0 entries give 0
        // through Math.max.
        DropController.attach(card)
            .accepts("shop.offer")
            .onDragEnter(e -> {
                card.border(ShopEditorStyles.SELECTION_BLUE);
                card.borderWidth(2.0f);
            })
            .onDragLeave(e -> {
                // The add card's border is always blue, so leaving only thins it back to 1 pixel.
                card.border(ShopEditorStyles.SELECTION_BLUE);
                card.borderWidth(1.0f);
            })
            .onDrop(e -> {
                DragPayload payload = e.payload();
                if (payload == null || !payload.matchesType("shop.offer")) return;
                ShopOffer draggedOffer = payload.data(ShopOffer.class);
                if (draggedOffer == null) return;

                if (atBeginning) {
                    ShopEditorState.get().moveOfferToIndex(draggedOffer, 0);
                } else {
                    ShopInstance shopInstance = ShopEditorState.get().getDraftShop();
                    int count = (shopInstance != null && shopInstance.getEntries() != null) ? shopInstance.getEntries().getEntryMap().size() : 0;
                    ShopEditorState.get().moveOfferToIndex(draggedOffer, Math.max(0, count - 1));
                }
            });

        return card;
    }

    /**
     * Builds built-in presets, then custom presets after a separator if any exist, then the save
     * and manager items.
     */
    private void openPresetContextMenu(float x, float y, boolean atBeginning) {
        OverlayLayer layer = findOverlayLayer();
        if (layer == null) return;

        if (activeContextMenu != null) {
            try {
                activeContextMenu.close();
                // Unlike the offer menu, this path also removes the old menu from the layer it was
                // found in.
                layer.removeOverlay(activeContextMenu);
            } catch (Exception ignored) {}
            activeContextMenu = null;
        }

        float menuWidth = 190f;
        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);

        for (ShopOfferPreset preset : ShopOfferPresetManager.getBuiltInPresets()) {
            ShopEditorStyles.addContextMenuItem(menu, preset.name(), true, menuWidth,
                    () -> ShopEditorState.get().createOfferFromPreset(preset, atBeginning));
        }

        List<ShopOfferPreset> customPresets = ShopOfferPresetManager.getCustomPresets();
        if (!customPresets.isEmpty()) {
            ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
            for (ShopOfferPreset preset : customPresets) {
                ShopEditorStyles.addContextMenuItem(menu, preset.name(), true, menuWidth,
                        () -> ShopEditorState.get().createOfferFromPreset(preset, atBeginning));
            }
        }

        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        // The selection is captured when the menu opens, not when the item is clicked; the item is
        // disabled unless the selected target is an offer.
        ShopOffer currentOffer = ShopEditorState.get().getSelectedTarget() instanceof ShopOffer o ? o : null;
        ShopEditorStyles.addContextMenuItem(menu, "Save Selected as Preset...", currentOffer != null, menuWidth, () -> {
            openCreatePresetModal(currentOffer);
        });
        ShopEditorStyles.addContextMenuItem(menu, "Preset Manager...", true, menuWidth, () -> {
            // A null source is passed here, and the same modal type is used as for saving.
            openCreatePresetModal(null);
        });

        menu.openAt(x, y);
        layer.addOverlay(menu);
        activeContextMenu = menu;
    }

    private void openCreatePresetModal(@Nullable ShopOffer sourceOffer) {
        OverlayLayer layer = findOverlayLayer();
        if (layer == null) return;
        
        // The modal is added to the overlay layer and no reference is kept in this view.
        ShopCreatePresetModal modal = new ShopCreatePresetModal(sourceOffer);
        layer.addOverlay(modal);
    }

}
