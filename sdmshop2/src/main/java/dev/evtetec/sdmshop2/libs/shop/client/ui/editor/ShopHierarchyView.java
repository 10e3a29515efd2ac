/*
 * A searchable tree of the editor's draft shop, with a root node for the shop and Categories,
 * Offers and Money groups, rebuilt from ShopEditorState on every state notification and on every
 * change to the search text. Three maps tie each tree node to the shop object it stands for and to
 * the icon type the custom row renderer draws. Selecting an object node passes it to
 * ShopEditorState and asks the registered listener to switch to the matching tab. Right-clicking a
 * row opens a Delete / Duplicate / Move To menu, and the create button opens a menu that adds
 * offers, categories or currencies; both menus are hosted in the nearest OverlayLayer ancestor.
 * dispose closes the state subscription made in the constructor.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityCreateButton;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.TextInput;
import dev.evtetec.unigui.widgets.navigation.TreeView;
import dev.evtetec.unigui.widgets.navigation.TreeViewNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1074;

import org.jetbrains.annotations.Nullable;

public class ShopHierarchyView extends LinearBox {

    /**
     * Held so dispose can close it; while open, every state notification triggers a full rebuild.
     */
    private final ShopUiSubscription stateSubscription;

    private final TreeView treeView = new TreeView();

    // Nodes
    private TreeViewNode rootShopNode;
    /**
     * The three group nodes, like the root, are replaced by new nodes on each rebuild.
     */
    private TreeViewNode categoriesGroupNode;
    private TreeViewNode offersGroupNode;
    private TreeViewNode currenciesGroupNode;

    /**
     * Only object rows are entered here; the root and group nodes have no entry, so selecting or
     * right-clicking them does nothing.
     */
    private final Map<TreeViewNode, Object> nodeObjectMap = new HashMap<>();
    /**
     * Reverse lookup from shop object to its current node, used to restore or set selection after
     * a rebuild; HashMap matches keys by equals and hashCode.
     */
    private final Map<Object, TreeViewNode> objectNodeMap = new HashMap<>();
    /**
     * Every node, groups and root included, gets an icon type; a node missing from this map is
     * drawn without an icon.
     */
    private final Map<TreeViewNode, UnityIcons.ShopObjectType> nodeTypeMap = new HashMap<>();

    private TextInput searchInput;
    /**
     * Trimmed, lower-cased search query; empty means no filtering.
     */
    private String currentSearch = "";

    /**
     * Receives the tab key "catalog", "category" or "money" when a selection or a create action
     * calls for a tab switch.
     */
    private Consumer<String> onTabSwitchRequested;

    public ShopHierarchyView() {
        super(Orientation.VERTICAL);
        spacing(0f);
        layout(style -> style.sizePercent(100f, 100f).flexGrow(1f).flexShrink(1f));

        // ── Search & Top Bar ──
        HBox topBar = new HBox();
        topBar.spacing(4f);
        topBar.layout(style -> style.widthPercent(100f).height(24f).padding(4f, 2f, 4f, 2f).alignItems(Align.CENTER).flexGrow(0f).flexShrink(0f));

        UnityCreateButton createBtn = new UnityCreateButton();
        createBtn.onClick(e -> openCreateMenu(createBtn));
        topBar.addChild(createBtn);

        searchInput = new TextInput("");
        searchInput.placeholder(class_1074.method_4662("shop.ui.hierarchy.search"));
        ShopEditorStyles.styleTextInput(searchInput);
        searchInput.layout(style -> style.flexGrow(1f).height(20f));
        searchInput.onTextChanged(e -> {
            // Typing "  Gold " yields "gold"; each text change rebuilds the whole tree with the
            // new filter.
            currentSearch = e.newText().trim().toLowerCase(Locale.ROOT);
            rebuildTree();
        });
        topBar.addChild(searchInput);
        addChild(topBar);

        addChild(ShopEditorStyles.separatorLine());

        // ── Tree View ──
        ShopEditorStyles.styleTreeView(treeView);
        treeView.layout(style -> style.widthPercent(100f).flexGrow(0f).flexShrink(0f));

        // Each row draws its normal visual first, then a 12-pixel icon 4 pixels from its left
        // edge, centred vertically: an 18-pixel row at y 100 puts the icon at y 100 + (18 - 12) *
        // 0.5 = 103.
        treeView.renderer((draw, widget) -> {
            if (widget instanceof TreeView.TreeRowButton row) {
                row.renderRowVisual(draw);

                TreeViewNode node = row.node();
                UnityIcons.ShopObjectType objType = nodeTypeMap.get(node);
                if (objType != null) {
                    RectView b = row.layoutBounds();
                    float iconSize = 12f;
                    float iconX = b.x() + 4f;
                    float iconY = b.y() + (b.height() - iconSize) * 0.5f;

                    UnityIcons.drawGameObjectIcon(draw, objType, iconX, iconY, iconSize);
                }
            }
        });

        treeView.onSelectionChanged(e -> {
            TreeViewNode selected = treeView.selectedNode();
            if (selected != null) {
                // Root and group nodes have no mapped object, so selecting them leaves the editor
                // selection and the tab unchanged.
                Object target = nodeObjectMap.get(selected);
                if (target != null) {
                    ShopEditorState.get().selectTarget(target);
                    // Smart Navigation
                    if (target instanceof ShopOffer) {
                        if (onTabSwitchRequested != null) onTabSwitchRequested.accept("catalog");
                    } else if (target instanceof CatalogComponent) {
                        if (onTabSwitchRequested != null) onTabSwitchRequested.accept("category");
                    } else if (target instanceof ICurrency || target instanceof CurrencyDraft) {
                        if (onTabSwitchRequested != null) onTabSwitchRequested.accept("money");
                    }
                }
            }
        });

        // Right-click Context Menu
        treeView.onRowCreated(row -> row.on(PointerPressedEvent.TYPE, event -> {
            // Only the secondary button opens the menu; the row is selected first, and the event
            // is cancelled only when the row has a mapped object, so group rows let it continue.
            if (event.button() == PointerButton.SECONDARY) {
                TreeViewNode node = row.node();
                if (node != null) {
                    treeView.select(node);
                    Object target = nodeObjectMap.get(node);
                    if (target != null) {
                        openItemContextMenu(event.rootX(), event.rootY(), target);
                        event.cancel();
                    }
                }
            }
        }));

        ScrollView scroll = new ScrollView(treeView);
        scroll.scrollStep(18f);
        scroll.overlayScrollBars(false);
        scroll.scrollbarGap(2f);
        scroll.scrollbarTrackColor().set(ShopEditorStyles.BORDER_DEFAULT);
        scroll.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        scroll.layout(style -> style
                .widthPercent(100f)
                .heightPercent(100f)
                .overflowX(Overflow.AUTO)
                .overflowY(Overflow.AUTO)
                .flexGrow(1f)
                .flexShrink(1f)
        );
        addChild(scroll);
        // The subscription is registered before the first build, and that build then fills the
        // tree from the current state.
        stateSubscription = ShopEditorState.get().subscribe(this::syncWithState);
        rebuildTree();
    }

    public void setOnTabSwitchRequested(Consumer<String> listener) {
        this.onTabSwitchRequested = listener;
    }

    public void rebuildTree() {
        // Close active context menu
        if (activeItemContextMenu != null) {
            try {
                activeItemContextMenu.close();
            } catch (Exception ignored) {}
            activeItemContextMenu = null;
        }

        // Roots and all three maps are cleared together, so every node is new after a rebuild;
        // syncSelection at the end reselects the editor's target.
        treeView.clearRoots();
        nodeObjectMap.clear();
        objectNodeMap.clear();
        nodeTypeMap.clear();

        ShopInstance shop = ShopEditorState.get().getDraftShop();

        // The root label is the shop id, "Shop" if the draft shop has no id, or "SDM Shop" if
        // there is no draft shop.
        String shopName = shop != null ? (shop.getId() != null ? shop.getId().toString() : "Shop") : "SDM Shop";
        rootShopNode = treeView.addRoot(shopName);
        rootShopNode.expanded(true);
        nodeTypeMap.put(rootShopNode, UnityIcons.ShopObjectType.SHOP);

        // ── Categories ──
        categoriesGroupNode = rootShopNode.addChild("Categories");
        categoriesGroupNode.expanded(true);
        nodeTypeMap.put(categoriesGroupNode, UnityIcons.ShopObjectType.CATEGORIES_FOLDER);

        if (shop != null && shop.getCategories() != null) {
            for (CatalogComponent cat : shop.getCategories().getCatalogsComponents()) {
                // A category without an id shows as "unnamed" and is searched by that text.
                String id = cat.getId() != null ? cat.getId() : "unnamed";
                // Case-insensitive substring match: the query "arm" keeps a category with id
                // "Armor" and skips "Food".
                if (!currentSearch.isEmpty() && !id.toLowerCase(Locale.ROOT).contains(currentSearch)) {
                    continue; // Filter out
                }
                TreeViewNode catNode = categoriesGroupNode.addChild(id);
                nodeObjectMap.put(catNode, cat);
                objectNodeMap.put(cat, catNode);
                nodeTypeMap.put(catNode, UnityIcons.ShopObjectType.CATEGORY);
            }
        }

        // ── Offers ──
        offersGroupNode = rootShopNode.addChild("Offers");
        offersGroupNode.expanded(true);
        nodeTypeMap.put(offersGroupNode, UnityIcons.ShopObjectType.OFFERS_FOLDER);

        if (shop != null && shop.getEntries() != null) {
            // Offers appear in the iteration order of the entry map's values.
            for (ShopOffer offer : shop.getEntries().getEntryMap().values()) {
                String title = ShopCatalogElement.resolveTitle(offer);
                // An offer passes the filter if the query occurs in its resolved title or, failing
                // that, in its UUID string.
                if (!currentSearch.isEmpty()) {
                    boolean match = title.toLowerCase(Locale.ROOT).contains(currentSearch);
                    if (!match && offer.getUUID() != null) {
                        match = offer.getUUID().toString().toLowerCase(Locale.ROOT).contains(currentSearch);
                    }
                    if (!match) continue;
                }
                TreeViewNode offerNode = offersGroupNode.addChild(title);
                nodeObjectMap.put(offerNode, offer);
                objectNodeMap.put(offer, offerNode);
                nodeTypeMap.put(offerNode, UnityIcons.ShopObjectType.OFFER);
            }
        }

        // ── Money ──
        currenciesGroupNode = rootShopNode.addChild("Money");
        currenciesGroupNode.expanded(true);
        nodeTypeMap.put(currenciesGroupNode, UnityIcons.ShopObjectType.CURRENCIES_FOLDER);

        // First, add all existing currencies from the service registry
        for (ICurrency currency : SDMEconomyServiceClient.getAllCurrencies().values()) {
            if (ShopEditorState.get().isCurrencyDeleted(currency.getId())) continue;

            // Skip currencies that also have a draft (we'll add the draft version instead)
            if (ShopEditorState.get().hasCurrencyDraft(currency.getId())) continue;

            String name = currency.getDisplayName().getString();
            if (!currentSearch.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(currentSearch)) continue;

            TreeViewNode curNode = currenciesGroupNode.addChild(name);
            nodeObjectMap.put(curNode, currency);
            objectNodeMap.put(currency, curNode);
            nodeTypeMap.put(curNode, UnityIcons.ShopObjectType.CURRENCY);
        }

        // Then add draft currencies, skipping pending deletions
        if (ShopEditorState.get().getSession() != null) {
            for (CurrencyDraft draft : ShopEditorState.get().getSession().currencyDrafts()) {
                // Drafts of kind DELETE are pending removals and get no row.
                if (draft.kind() == CurrencyDraft.Kind.DELETE) continue;

                // The search matches the draft's display name only, not the draft suffix added to
                // its label.
                if (!currentSearch.isEmpty() && !draft.displayName().toLowerCase(Locale.ROOT).contains(currentSearch)) continue;

                // The row label is the display name, a space and the localized draft suffix.
                TreeViewNode draftNode = currenciesGroupNode.addChild(draft.displayName() + " " + class_1074.method_4662("shop.ui.common.draft_suffix"));
                nodeObjectMap.put(draftNode, draft);
                objectNodeMap.put(draft, draftNode);
                nodeTypeMap.put(draftNode, UnityIcons.ShopObjectType.CURRENCY);
            }
        }

        // Maps the editor's selected object onto its new node and selects it only when it differs
        // from the current selection.
        syncSelection();
    }

    /**
     * Does nothing for null or for an object with no node in the current tree, for example one
     * hidden by the search filter.
     */
    public void selectNodeFor(@Nullable Object target) {
        if (target == null) return;
        TreeViewNode node = objectNodeMap.get(target);
        if (node != null) {
            treeView.select(node);
        }
    }

    private void syncWithState() {
        rebuildTree();
    }

    private void syncSelection() {
        // If the target was filtered out or removed, there is no node and the tree keeps whatever
        // selection it has.
        Object target = ShopEditorState.get().getSelectedTarget();
        if (target != null) {
            TreeViewNode node = objectNodeMap.get(target);
            if (node != null && treeView.selectedNode() != node) {
                treeView.select(node);
            }
        }
    }

    private ContextMenu activeCreateMenu;

    /**
     * Needs an OverlayLayer ancestor and silently does nothing without one; a previously opened
     * create menu is closed before the new one is built.
     */
    private void openCreateMenu(Button anchor) {
        OverlayLayer overlay = findOverlayLayer(this);
        if (overlay == null) return;

        if (activeCreateMenu != null) {
            activeCreateMenu.close();
            activeCreateMenu = null;
        }

        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);
        float menuWidth = 140f;

        // Each create item adds the object through ShopEditorState, rebuilds, selects the new
        // object's node, then requests the matching tab.
        ShopEditorStyles.addContextMenuItem(menu, "Create Offer", true, menuWidth, () -> {
            ShopOffer offer = ShopEditorState.get().createNewOffer();
            rebuildTree();
            selectNodeFor(offer);
            if (onTabSwitchRequested != null) onTabSwitchRequested.accept("catalog");
        });

        ShopEditorStyles.addContextMenuItem(menu, "Create Category", true, menuWidth, () -> {
            CatalogComponent cat = ShopEditorState.get().createNewCategory();
            rebuildTree();
            selectNodeFor(cat);
            if (onTabSwitchRequested != null) onTabSwitchRequested.accept("category");
        });

        ShopEditorStyles.addContextMenuItem(menu, "Create Currency", true, menuWidth, () -> {
            CurrencyDraft cur = ShopEditorState.get().createNewCurrency();
            rebuildTree();
            selectNodeFor(cur);
            if (onTabSwitchRequested != null) onTabSwitchRequested.accept("money");
        });

        RectView bounds = anchor.layoutBounds();
        // The menu opens 2 pixels below the anchor's bottom-left corner: an anchor at y 10 with
        // height 20 puts it at y 32.
        menu.openAt(bounds.x(), bounds.y() + bounds.height() + 2);

        overlay.addOverlay(menu);
        activeCreateMenu = menu;
    }

    private ContextMenu activeItemContextMenu;

    /**
     * Opens the per-object menu at the pointer's root coordinates; only one item menu is kept open
     * at a time.
     */
    private void openItemContextMenu(float x, float y, Object target) {
        OverlayLayer overlay = findOverlayLayer(this);
        if (overlay == null) return;

        if (activeItemContextMenu != null) {
            try {
                activeItemContextMenu.close();
                overlay.removeOverlay(activeItemContextMenu);
            } catch (Exception ignored) {}
            activeItemContextMenu = null;
        }

        float menuWidth = 140f;
        ContextMenu menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);

        // Delete is disabled for the default currency, whether the row holds the registered
        // currency or its draft.
        boolean canDelete = true;
        if (target instanceof ICurrency cur && ShopEditorState.get().isDefaultCurrency(cur.getId())) {
            canDelete = false;
        } else if (target instanceof CurrencyDraft draft && ShopEditorState.get().isDefaultCurrency(draft.id())) {
            canDelete = false;
        }

        boolean canDuplicate = true;

        ShopEditorStyles.addContextMenuItem(menu, "Delete", canDelete, menuWidth, () -> {
            // CurrencyDraft is tested before ICurrency, so a draft row always goes to the draft
            // overload of deleteCurrency.
            if (target instanceof ShopOffer offer) {
                ShopEditorState.get().deleteOffer(offer);
            } else if (target instanceof CatalogComponent cat) {
                ShopEditorState.get().deleteCategory(cat);
            } else if (target instanceof CurrencyDraft draftTarget) {
                ShopEditorState.get().deleteCurrency(draftTarget);
            } else if (target instanceof ICurrency currencyTarget) {
                ShopEditorState.get().deleteCurrency(currencyTarget);
            }
            rebuildTree();
        });

        ShopEditorStyles.addContextMenuItem(menu, "Duplicate", canDuplicate, menuWidth, () -> {
            Object duplicated = null;
            if (target instanceof ShopOffer offer) {
                duplicated = ShopEditorState.get().duplicateOffer(offer);
            } else if (target instanceof CatalogComponent cat) {
                duplicated = ShopEditorState.get().duplicateCategory(cat);
            } else if (target instanceof CurrencyDraft draftTarget) {
                duplicated = ShopEditorState.get().duplicateCurrency(draftTarget);
            } else if (target instanceof ICurrency currencyTarget) {
                duplicated = ShopEditorState.get().duplicateCurrency(currencyTarget);
            }
            // The tree is rebuilt before selecting, because the duplicate has no node until the
            // rebuild creates one.
            rebuildTree();
            if (duplicated != null) {
                selectNodeFor(duplicated);
            }
        });

        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);

        // Hands the object to ShopEditorScreen.navigateTo without touching the tree.
        ShopEditorStyles.addContextMenuItem(menu, "Move To", true, menuWidth, () -> {
            ShopEditorScreen.navigateTo(target);
        });

        menu.openAt(x, y);
        overlay.addOverlay(menu);
        activeItemContextMenu = menu;
    }

    @Override
    public void dispose() {
        // Closing the subscription stops state notifications from rebuilding this view after it is
        // disposed.
        stateSubscription.close();
        super.dispose();
    }

    /**
     * Walks up the parent chain, starting with the widget itself, and returns the first
     * OverlayLayer found, or null when the chain ends without one.
     */
    private static OverlayLayer findOverlayLayer(Widget start) {
        Widget current = start;
        while (current != null) {
            if (current instanceof OverlayLayer layer) return layer;
            current = current.parent();
        }
        return null;
    }
}
