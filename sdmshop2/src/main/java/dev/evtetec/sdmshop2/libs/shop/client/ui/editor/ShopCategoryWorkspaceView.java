/*
 * Shows the draft shop's categories as a three-column, vertically scrolling grid of cards led by
 * an "add" card, and turns clicks, drags and context-menu choices into calls on the
 * ShopEditorState singleton. refreshView throws away and rebuilds every card from the current
 * draft shop. It runs from the constructor, from a state subscription and again after each action.
 * categoryCards maps each category to its card so scrollToCategory can find its position. When a
 * card has no layout yet, the target is stored and tick retries it each frame until the scroll
 * succeeds.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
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
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.CanvasWidget;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.dnd.DragController;
import dev.evtetec.unigui.widgets.dnd.DragPayload;
import dev.evtetec.unigui.widgets.dnd.DropController;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1074;

/**
 * Grid of category cards with create, select, drag-reorder and context menu actions.
 */
public class ShopCategoryWorkspaceView extends LinearBox {

    /**
     * Subscription that runs refreshView on editor state changes; dispose closes it before the
     * widget tree is disposed.
     */
    private final ShopUiSubscription stateSubscription;

    /**
     * The same grid is kept across refreshes; only its children are replaced.
     */
    private final GridBox grid = new GridBox();
    private ScrollView scrollView;

    /**
     * Cards from the latest refresh, keyed by category. They are used only to look up a card's
     * layout bounds when scrolling, and each refreshView clears and refills the map.
     */
    private final Map<CatalogComponent, Widget> categoryCards =
            new HashMap<>();

    /**
     * Category still waiting for its card to get layout bounds; tick clears it once the scroll
     * succeeds.
     */
    private CatalogComponent pendingScrollCategory;

    /**
     * At most one category menu is tracked; opening another first removes this one from the
     * overlay layer.
     */
    private ContextMenu activeCategoryContextMenu;

    @Override
    public void dispose() {
        stateSubscription.close();
        super.dispose();
    }

    public ShopCategoryWorkspaceView() {
        super(Orientation.VERTICAL);
        spacing(0f);
        layout(s -> s.sizePercent(100f, 100f).flexGrow(1f).flexShrink(1f));

        // Three columns are set both on the grid and as three equal fr tracks in its layout, with
        // 8-unit gaps each way.
        grid.columns(3);
        grid.horizontalSpacing(8f);
        grid.verticalSpacing(8f);
        grid.layout(s -> s
                .gridTemplateColumns(GridTrack.fr(1f), GridTrack.fr(1f), GridTrack.fr(1f))
                .alignContent(AlignContent.START)
                .gap(8f)
                .widthPercent(100f)
                .padding(8f));

        scrollView = new ScrollView(grid);
        scrollView.scrollStep(24f);
        scrollView.scrollbarGap(2f);
        scrollView.scrollbarTrackColor().set(ShopEditorStyles.BORDER_DEFAULT);
        scrollView.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        // Horizontal overflow is hidden and vertical is auto, so the grid scrolls only vertically.
        scrollView.layout(s -> s.sizePercent(100f, 100f).overflowX(Overflow.HIDDEN).overflowY(Overflow.AUTO).flexGrow(1f).flexShrink(1f));
        addChild(scrollView);

        // The subscription is made before the first build, so later state changes also rebuild the
        // grid.
        stateSubscription = ShopEditorState.get().subscribe(this::refreshView);

        refreshView();
    }

    public void refreshView() {

        // Every call drops all cards and map entries, so each card's handlers capture the category
        // list as it stands at this build.
        grid.clearChildren();
        categoryCards.clear();

        // "Add Category" card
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

        var plus = new Label("+");
        plus.color(ShopEditorStyles.SELECTION_BLUE);

        var addLbl = new Label(class_1074.method_4662("shop.ui.category_workspace.add"));
        addLbl.color(ShopEditorStyles.TEXT_PRIMARY);

        addCard.addChild(plus);
        addCard.addChild(addLbl);

        addCard.on(PointerPressedEvent.TYPE, pressed -> {
            if (pressed.button() == PointerButton.PRIMARY) {
                // Creation and selection go through the shared state, and the grid is rebuilt
                // right away so the new card is shown.
                var newCat = ShopEditorState.get().createNewCategory();
                ShopEditorState.get().selectTarget(newCat);
                refreshView();
                pressed.cancel();
            }
        });

        // Dropping on the Add card moves the dragged category to the start of the list.
        DropController.attach(addCard)
                .accepts("shop.category")
                .onDragEnter(e -> {
                    // Drag-over shows a 2-unit border and leaving restores 1; the colour stays
                    // blue either way.
                    addCard.border(ShopEditorStyles.SELECTION_BLUE);
                    addCard.borderWidth(2f);
                }).onDragLeave(e -> {
                    addCard.border(ShopEditorStyles.SELECTION_BLUE);
                    addCard.borderWidth(1f);
                }).onDrop(e -> {
                    DragPayload payload = e.payload();
                    // Drops with no payload, another payload type or no category data are ignored.
                    if (payload == null || !payload.matchesType("shop.category")) return;
                    CatalogComponent draggedCat = payload.data(CatalogComponent.class);
                    if (draggedCat == null) return;
                    // Index 0 puts the dragged category first, right after the add card.
                    ShopEditorState.get().moveCategoryToIndex(draggedCat, 0);
                    refreshView();
                });

        grid.addChild(addCard);

        ShopInstance shop = ShopEditorState.get().getDraftShop();
        // With no draft shop or category list, the grid holds only the add card.
        if (shop == null || shop.getCategories() == null) return;

        var cats = shop.getCategories().getCatalogsComponents();
        if (cats == null) return;

        Object currentTarget = ShopEditorState.get().getSelectedTarget();

        for (CatalogComponent cat : cats) {

            VBox card = new VBox();
            card.spacing(3f);
            card.layout(s -> s.height(96f).padding(6f).alignItems(Align.CENTER).justifyContent(Justify.CENTER).flexNone());

            // Identity check against the selected target: the selected card gets the header-hover
            // background and a 2-unit blue border.
            boolean isSelected = (cat == currentTarget);
            card.themeEnabled(false);
            card.boxVisualEnabled(true);
            card.backgroundVisible(true);
            card.background(isSelected ? ShopEditorStyles.BG_HEADER_HOVER : ShopEditorStyles.BG_PANEL);
            card.borderVisible(true);
            card.border(isSelected ? ShopEditorStyles.SELECTION_BLUE : ShopEditorStyles.BORDER_DEFAULT);
            card.borderWidth(isSelected ? 2f : 1f);
            card.radius(4f);

            // Icon choice: an item slot when the type is ITEM and the stack exists and its
            // method_7960 check is false; an image when the type is TEXTURE and the texture is not
            // EMPTY_ICON_TEXTURE; otherwise the generic category icon.
            if (cat.getIconType() == CatalogComponent.IconType.ITEM &&
                    cat.getIconItem() != null && !cat.getIconItem().method_7960()) {
                ShopItemWidget itemSlot = new ShopItemWidget(cat.getIconItem(), 20f).asSlot(24f, 24f);
                itemSlot.background().set(ShopEditorStyles.BG_INPUT);
                itemSlot.borderWidth(1f);
                itemSlot.radius(3f);
                itemSlot.layout(s -> s.fixed(24f, 24f).flexNone());
                card.addChild(itemSlot);
            } else if (cat.getIconType() == CatalogComponent.IconType.TEXTURE &&
                    cat.getIconTexture() != null && !CatalogComponent.EMPTY_ICON_TEXTURE.equals(cat.getIconTexture())) {
                String tex = cat.getIconTexture().toString();
                var img = new ImageView(new SimpleTextureHandle(tex, 24, 24, tex));
                img.layout(s -> s.size(24f, 24f).flexNone());
                card.addChild(img);
            } else {
                CanvasWidget cube = UnityIcons.gameObjectIcon(20f, () -> UnityIcons.ShopObjectType.CATEGORY);
                cube.layout(s -> s.size(20f, 20f).flexNone());
                card.addChild(cube);
            }

            // A null or blank id is shown as "unnamed".
            Label idLbl = new Label(cat.getId() != null && !cat.getId().isBlank() ? cat.getId() : "unnamed");
            idLbl.color(isSelected ? ShopEditorStyles.TEXT_BOLD : ShopEditorStyles.TEXT_PRIMARY);

            var orderLbl = new Label(class_1074.method_4662(
                    "shop.ui.category_workspace.order",
                    String.valueOf(cat.getOrder())));
            orderLbl.color(ShopEditorStyles.TEXT_MUTED);

            card.addChild(idLbl);
            card.addChild(orderLbl);

            // Dragging a category triggers a reorder when dropped onto another card.
            String catName = cat.getId() != null ? cat.getId() : "Category";
            // A drag starts after 4 units of movement; the source dims to 0.4 and the card itself
            // serves as a ghost at 0.8.
            DragController.attach(card)
                    .dragged(card)
                    .payload(() -> DragPayload.of(
                            cat.getUuid() != null ? cat.getUuid().toString() : catName,
                            "shop.category",
                            catName,
                            cat))
                    .threshold(4f)
                    .sourceOpacity(0.4f)
                    .ghost(card)
                    .ghostOpacity(0.8f)
                    .onDragStart(session -> {
                        // Select the dragged category
                        ShopEditorState.get().selectTarget(cat);
                    });

            DropController.attach(card)
                    .accepts("shop.category")
                    .onDragEnter(e -> {
                        card.border(ShopEditorStyles.SELECTION_BLUE);
                        card.borderWidth(2f);
                    }).onDragLeave(e -> {
                        // The selection is read again here rather than taken from the build,
                        // because starting a drag selects the dragged card without rebuilding the
                        // grid.
                        boolean selected = (cat == ShopEditorState.get().getSelectedTarget());
                        if (selected) {
                            card.border(ShopEditorStyles.SELECTION_BLUE);
                            card.borderWidth(2f);
                        } else {
                            card.border(ShopEditorStyles.BORDER_DEFAULT);
                            card.borderWidth(1f);
                        }
                    }).onDrop(e -> {
                        DragPayload payload = e.payload();
                        if (payload == null || !payload.matchesType("shop.category")) return;
                        CatalogComponent draggedCat = payload.data(CatalogComponent.class);
                        // Dropping a card onto itself does nothing.
                        if (draggedCat == null || draggedCat.getUuid().equals(cat.getUuid())) return;

                        ShopInstance shopInstance = ShopEditorState.get().getDraftShop();
                        if (shopInstance == null || shopInstance.getCategories() == null) return;

                        // Find index of drop target
                        var allCats = shopInstance.getCategories().getCatalogsComponents();
                        // The target index is the drop card's current position in the live list,
                        // found by UUID at drop time. For example, dropping the category at index
                        // 4 onto the card at index 1 calls moveCategoryToIndex(dragged, 1).
                        int targetIdx = -1;
                        for (int i = 0; i < allCats.size(); i++) {
                            if (allCats.get(i).getUuid().equals(cat.getUuid())) {
                                targetIdx = i;
                                break;
                            }
                        }
                        if (targetIdx >= 0) {
                            ShopEditorState.get().moveCategoryToIndex(draggedCat, targetIdx);
                            refreshView();
                        }
                    });

            // A primary press selects and rebuilds. A secondary press selects and opens the menu
            // without rebuilding.
            card.on(PointerPressedEvent.TYPE, pressed -> {
                if (pressed.button() == PointerButton.PRIMARY) {
                    ShopEditorState.get().selectTarget(cat);
                    refreshView();
                    pressed.cancel();
                } else if (pressed.button() == PointerButton.SECONDARY) {
                    ShopEditorState.get().selectTarget(cat);
                    openCategoryContextMenu(pressed.rootX(), pressed.rootY(), cat);
                    pressed.cancel();
                }
            });

            categoryCards.put(cat, card);
            grid.addChild(card);
        }
    }

    private void openCategoryContextMenu(float x, float y, CatalogComponent cat) {
        OverlayLayer layer = findOverlayLayer();
        // Without an overlay layer the menu cannot be shown, so nothing happens.
        if (layer == null) return;

        if (activeCategoryContextMenu != null) {
            layer.removeOverlay(activeCategoryContextMenu);
            activeCategoryContextMenu = null;
        }

        ShopInstance shop = ShopEditorState.get().getDraftShop();
        if (shop == null || shop.getCategories() == null) return;

        List<CatalogComponent> list = shop.getCategories().getCatalogsComponents();
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUuid().equals(cat.getUuid())) {
                index = i;
                break;
            }
        }

        int total = list.size();
        // For example, with 3 categories and the card at index 2, Move Up is enabled and Move Down
        // is not; a category not found (index -1) disables both.
        boolean canMoveUp = index > 0;
        boolean canMoveDown = index >= 0 && index < total - 1;

        float menuWidth = 140f;
        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);
        ShopEditorStyles.addContextMenuItem(menu, "Move Up", canMoveUp, menuWidth, () -> {
            ShopEditorState.get().moveCategory(cat, -1);
            refreshView();
        });
        ShopEditorStyles.addContextMenuItem(menu, "Move Down", canMoveDown, menuWidth, () -> {
            ShopEditorState.get().moveCategory(cat, +1);
            refreshView();
        });
        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        ShopEditorStyles.addContextMenuItem(menu, "Duplicate", true, menuWidth, () -> {
            ShopEditorState.get().duplicateCategory(cat);
            refreshView();
        });
        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        ShopEditorStyles.addContextMenuItem(menu, "Delete", true, menuWidth, () -> {
            ShopEditorState.get().deleteCategory(cat);
            refreshView();
        });
        // The menu opens at the press position in root coordinates and is remembered so the next
        // right-click replaces it.
        menu.openAt(x, y);
        layer.addOverlay(menu);
        activeCategoryContextMenu = menu;
    }

    private OverlayLayer findOverlayLayer() {
        // Walks up the parents to the nearest OverlayLayer ancestor. If there is none, it falls
        // back to the screen's active overlay, which may still be null.
        Widget current = this;
        while (current != null) {
            if (current instanceof OverlayLayer layer) return layer;
            current = current.parent();
        }
        return ShopEditorScreen.getActiveOverlay();
    }

    /** Scrolls to the given category card, or defers it until the card has been laid out. */
    public void scrollToCategory(CatalogComponent cat) {
        if (cat == null) return;
        // Tries at once; if the card is missing or not laid out yet, the category is kept for tick
        // to retry.
        if (!scrollToCategoryInternal(cat)) {
            pendingScrollCategory = cat;
        }
    }

    private boolean scrollToCategoryInternal(CatalogComponent cat) {
        if (scrollView == null) return false;
        Widget card = categoryCards.get(cat);
        if (card == null) return false;
        float targetY = card.layoutBounds().y();
        // A card counts as not laid out only when both its y and its height are at most zero, so a
        // real card at the very top still scrolls.
        if (targetY <= 0f && card.layoutBounds().height() <= 0f) return false;
        // Leaves a 16-unit margin above the card, clamped at 0. For example, a card at y=120
        // scrolls to 104, and one at y=10 scrolls to 0.
        scrollView.scrollTo(0f, Math.max(0f, targetY - 16f));
        return true;
    }

    @Override
    public void tick(FrameContext context) {
        super.tick(context);
        // Retried every frame until the card has bounds; a category whose card never appears stays
        // pending.
        if (pendingScrollCategory != null && scrollView != null) {
            if (scrollToCategoryInternal(pendingScrollCategory)) {
                pendingScrollCategory = null;
            }
        }
    }
}
