/*
 * Builds and runs a single editor window for admins: a full-screen viewport with a background, an
 * overlay layer for menus and modals, a toolbar, and a docking area holding five panes (hierarchy,
 * catalog, category, money, inspector). All state is static, so only one editor exists at a time.
 * createScreen first calls disposeUi, then rebuilds the views, registers the panes by ID and
 * applies the default layout. The toolbar menus, navigateTo and togglePane all place panes through
 * restoreOrFocusPane, which re-docks a closed pane next to whichever panes are still docked.
 * disposeUi tears everything down and is also registered as the screen's close callback.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.utils.ShopUtils;
import dev.evtetec.unigui.api.core.UnityLikeUIScaleProvider;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.UiRenderPolicy;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.api.text.Fonts;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.core.DefaultUIContext;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.StackPanel;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.CanvasWidget;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.docking.DockArea;
import dev.evtetec.unigui.widgets.docking.DockColor;
import dev.evtetec.unigui.widgets.docking.DockLayoutSnapshot;
import dev.evtetec.unigui.widgets.docking.DockNode;
import dev.evtetec.unigui.widgets.docking.DockPane;
import dev.evtetec.unigui.widgets.docking.DockSplitOrientation;
import dev.evtetec.unigui.widgets.docking.DockTheme;
import dev.evtetec.unigui.widgets.docking.DockingRoot;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1074;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import static dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles.*;

public final class ShopEditorScreen {

    /**
     * Set to true only after open() has called openGui. close() calls closeGui only when it is
     * set, and disposeUi resets it to false.
     */
    private static boolean guiOpened;

    /** Current active UniScreen instance */
    private static UniScreen currentScreen;

    /** Overlay layer for modals, menu popups, and context menus */
    private static OverlayLayer activeOverlay;

    // ── Panels ──
    private static ShopHierarchyView hierarchyView;
    private static ShopCatalogPreviewView catalogView;
    private static ShopCategoryWorkspaceView categoryView;
    private static ShopMoneyWorkspaceView moneyView;
    private static ShopInspectorView inspectorView;

    // ── Docking ──
    private static DockingRoot dockingRoot;

    // ── Pane Registry ──
    // Stores tools (DockPanes) by their stable Pane IDs.
    private static final Map<String, DockPane> paneRegistry = new HashMap<>();

    // ── UI Subscriptions ──
    private static ShopUiSubscription toolbarSubscription;

    // ── Context Menu State ──
    private static ContextMenu activeMenu = null;
    /**
     * Records which toolbar menu activeMenu belongs to, so a second click on the same button
     * closes that menu instead of rebuilding it. It is always cleared together with activeMenu.
     */
    private static MenuId lastOpenedMenuId = null;

    /**
     * Identifies the two toolbar menus for the toggle-close check in openFileMenu and
     * openWindowMenu.
     */
    private enum MenuId { FILE, WINDOW }

    /**
     * Every member is static, so the class is never instantiated.
     */
    private ShopEditorScreen() {}

    // ════════════════════════════════════════════════════════════════════
    //  Lifecycle
    // ════════════════════════════════════════════════════════════════════

    public static void open() {
        // The player is the field_1724 of the instance returned by method_1551, or null when that
        // call returns null.
        class_310 mc = class_310.method_1551();
        class_1657 player = mc != null ? mc.field_1724 : null;
        // If the ShopUtils.isPlayerAdmin check fails, nothing is built and guiOpened stays false.
        if (!ShopUtils.isPlayerAdmin(player)) return;

        // createScreen disposes any previous editor before building, so calling open() again
        // replaces the old UI. guiOpened is set only after openGui returns, so it stays false if
        // openGui throws.
        createScreen().openGui();
        guiOpened = true;
    }

    public static void close() {
        // Takes a local copy because disposeUi nulls currentScreen.
        UniScreen closing = currentScreen;
        if (closing != null) {
            // Passes null to onClose, the setter that createScreen uses to register disposeUi.
            // This replaces that callback before the screen closes, and disposeUi is then called
            // explicitly in the finally block.
            closing.onClose(null);
            try {
                // A screen produced by createScreen but never opened through open() is disposed
                // without calling closeGui.
                if (guiOpened) {
                    closing.closeGui();
                }
            } finally {
                // The finally block makes disposal run even when closeGui throws.
                disposeUi();
            }
        } else {
            // With no screen, disposal still runs, so views, the overlay reference and the pane
            // registry are cleared anyway.
            disposeUi();
        }
    }

    private static void disposeUi() {
        // Menus are closed first, while activeOverlay is still set, so closeActiveMenu can remove
        // the popup from the overlay.
        guiOpened = false;
        closeActiveMenu();

        // Closing the subscription stops the toolbar badge callback from running after its widgets
        // are gone.
        if (toolbarSubscription != null) {
            toolbarSubscription.close();
            toolbarSubscription = null;
        }

        // currentScreen is cleared before the views are disposed, so a close() reached during
        // disposal takes the no-screen branch.
        UniScreen closing = currentScreen;
        currentScreen = null;

        if (hierarchyView != null) {
            // The tab-switch callback is unhooked before disposal so the hierarchy can no longer
            // reach the docking root.
            hierarchyView.setOnTabSwitchRequested(null);
        }

        if (hierarchyView != null) {
            hierarchyView.dispose();
        }
        if (catalogView != null) {
            catalogView.dispose();
        }
        if (categoryView != null) {
            categoryView.dispose();
        }
        if (moneyView != null) {
            moneyView.dispose();
        }
        if (inspectorView != null) {
            inspectorView.dispose();
        }

        // The disposeUi callback is replaced with null before the root widget tree is disposed.
        if (closing != null) {
            closing.onClose(null);
            closing.root().dispose();
        }

        // Static references are nulled last. After this, restoreDefaultLayout and
        // restoreOrFocusPane return early because dockingRoot is null and the registry is empty.
        activeOverlay = null;
        hierarchyView = null;
        catalogView = null;
        categoryView = null;
        moneyView = null;
        inspectorView = null;
        dockingRoot = null;
        paneRegistry.clear();
    }

    // ════════════════════════════════════════════════════════════════════
    //  Accessors
    // ════════════════════════════════════════════════════════════════════

    public static OverlayLayer getActiveOverlay() { return activeOverlay; }
    public static ShopHierarchyView getHierarchyView() { return hierarchyView; }
    public static ShopCatalogPreviewView getCatalogView() { return catalogView; }
    public static ShopCategoryWorkspaceView getCategoryView() { return categoryView; }
    public static ShopMoneyWorkspaceView getMoneyView() { return moneyView; }
    public static ShopInspectorView getInspectorView() { return inspectorView; }
    public static DockingRoot getDockingRoot() { return dockingRoot; }
    /**
     * Returns a read-only view of the live map, so callers see later clears and refills but cannot
     * change the registry.
     */
    public static Map<String, DockPane> getPaneRegistry() { return Collections.unmodifiableMap(paneRegistry); }

    // ════════════════════════════════════════════════════════════════════
    //  Context Menu State & Helper Methods
    // ════════════════════════════════════════════════════════════════════

    public static void closeActiveMenu() {
        // Does nothing when no menu is open.
        if (activeMenu != null) {
            ContextMenu menu = activeMenu;
            // Both fields are cleared before the menu is closed, so a re-entrant call from the
            // menu's own close handling returns early.
            activeMenu = null;
            lastOpenedMenuId = null;
            // Exceptions from close and removeOverlay are swallowed so that teardown in disposeUi
            // and menu switching always continues.
            try { menu.close(); } catch (Exception ignored) {}
            if (activeOverlay != null) {
                try { activeOverlay.removeOverlay(menu); } catch (Exception ignored) {}
            }
        }
    }

    public static void openResetSessionModal() {
        // A new modal is created on each call. It is placed in the editor's overlay while the
        // editor exists, and otherwise shown through ShopScreenController.openModal.
        if (activeOverlay != null) {
            activeOverlay.addOverlay(new ShopResetSessionModal());
        } else {
            ShopScreenController.openModal(new ShopResetSessionModal());
        }
    }

    public static void closeEditor() {
        // The order is: tear down the editor UI, then tell the editor state to exit, then open the
        // shop screen.
        close();
        ShopEditorState.get().exitEditor();
        ShopScreenController.openShop();
    }

    // ════════════════════════════════════════════════════════════════════
    //  Screen Builder
    // ════════════════════════════════════════════════════════════════════

    public static UniScreen createScreen() {
        // disposeUi runs first so that old views, the old subscription and the old registry never
        // outlive a rebuild.
        disposeUi();

        DefaultUIContext context = new DefaultUIContext();
        // Scaling is computed against a 1920×1080 reference resolution, with the scale clamped to
        // 0.75–6.0 and a user scale of 1.8.
        context.scaleProvider(new UnityLikeUIScaleProvider()
                .referenceResolution(1920f, 1080f)
                .matchBalanced()
                .scaleRange(0.75f, 6.0f)
                .userScale(1.8f)
        );

        // buildRoot fills all the static view, overlay and docking fields, so it must run after
        // disposeUi has cleared them.
        Widget root = buildRoot();

        // Registers disposeUi as the close callback. close() and disposeUi replace it with null
        // before they close or dispose the screen themselves.
        currentScreen = new UniScreen("SDMShop Editor", root, context)
                .scaleWithGameGui(false)
                .renderPolicy(UiRenderPolicy.vsync())
                .defaultFont(Fonts.defaultFace())
                .onClose(ShopEditorScreen::disposeUi);

        return currentScreen;
    }

    // ════════════════════════════════════════════════════════════════════
    //  Root Layout
    // ════════════════════════════════════════════════════════════════════

    private static Widget buildRoot() {
        // Outer viewport (fills 100% of the screen / canvas)
        StackPanel viewport = new StackPanel();
        // Children of this stack are layered in the order they are added: the background first,
        // then the overlay that wraps the editor content.
        viewport.layout(s -> s.sizePercent(100, 100).overflow(Overflow.HIDDEN));

        // Background cover
        Box bg = new Box();
        bg.themeEnabled(false);
        bg.backgroundVisible(true);
        bg.background().set(BG_WORKSPACE);
        bg.borderVisible(false);
        bg.layout(s -> s.sizePercent(100, 100));
        viewport.addChild(bg);

        // Overlay layer for modals and popups (sits on top of the viewport/editorRoot)
        activeOverlay = new OverlayLayer();
        activeOverlay.layout(s -> s.sizePercent(100, 100));

        // Main editor container
        VBox editorRoot = new VBox();
        editorRoot.spacing(0.0f);
        editorRoot.layout(s -> s.sizePercent(100, 100));

        // Initialize Panel Widgets
        hierarchyView = new ShopHierarchyView();
        catalogView = new ShopCatalogPreviewView();
        categoryView = new ShopCategoryWorkspaceView();
        moneyView = new ShopMoneyWorkspaceView();
        inspectorView = new ShopInspectorView(activeOverlay);

        // Setup Docking Root
        DockingRoot dock = new DockingRoot();
        // Grow and shrink let the dock take the height left under the fixed 24px toolbar and the
        // separator.
        dock.layout(s -> s.widthPercent(100).heightPercent(100).flexGrow(1).flexShrink(1));

        // Theme Setup
        DockTheme theme = DockTheme.editor();
        theme.color(DockColor.STRIP_BACKGROUND).set(BG_WORKSPACE);
        theme.color(DockColor.STRIP_BORDER).set(BORDER_DEFAULT);
        theme.color(DockColor.TAB_BACKGROUND).set(BG_TAB_INACTIVE);
        theme.color(DockColor.TAB_HOVER).set(BG_TAB_ACTIVE);
        theme.color(DockColor.TAB_SELECTED).set(BG_TAB_ACTIVE);
        theme.color(DockColor.TAB_SELECTED_INACTIVE).set(BG_TAB_INACTIVE);
        theme.color(DockColor.TAB_ACCENT).set(TAB_ACCENT);
        theme.color(DockColor.TAB_ACCENT_INACTIVE).set(TAB_ACCENT);
        theme.color(DockColor.TAB_TEXT).set(TEXT_PRIMARY);
        theme.color(DockColor.TAB_TEXT_MUTED).set(TEXT_MUTED);
        theme.color(DockColor.CONTENT_BACKGROUND).set(BG_WINDOW);
        theme.color(DockColor.PANE_BORDER).set(BORDER_DEFAULT);
        theme.color(DockColor.SPLIT).set(BORDER_DEFAULT);
        theme.color(DockColor.SPLIT_HOVER).set(SELECTION_BLUE);
        theme.color(DockColor.SPLIT_PRESSED).set(SELECTION_BLUE);
        // Split style, thickness and tab height are set both on the theme and directly on the
        // dock, with the same values; change them in both places.
        theme.splitStyle(DockingRoot.SplitHandleStyle.SEAM);
        // 3px split handles
        theme.splitThickness(3f);
        theme.tabHeight(22f);

        dock.theme(theme);
        dock.tabHeight(22f);
        dock.splitHandleThickness(3f);
        dock.splitHandleStyle(DockingRoot.SplitHandleStyle.SEAM);

        // Disable tear-off panels (floating windows) on drag-out
        dock.tearOffOnDragOut(false);

        // Build the standard panes with icons
        DockPane hierarchyPane = DockPane.tool("hierarchy", "Hierarchy", hierarchyView)
                .icon(UnityIcons.HIERARCHY_TAB_ICON);
        DockPane catalogPane = DockPane.document("catalog", "Catalog", catalogView)
                .icon(UnityIcons.SCENE_TAB_ICON);
        DockPane categoryPane = DockPane.document("category", "Category", categoryView)
                .icon(UnityIcons.GAME_TAB_ICON);
        DockPane moneyPane = DockPane.document("money", "Money", moneyView)
                .icon(UnityIcons.CONSOLE_TAB_ICON);
        DockPane inspectorPane = DockPane.tool("inspector", "Inspector", inspectorView)
                .icon(UnityIcons.INSPECTOR_TAB_ICON);

        // dockingRoot is assigned before the layout is restored and before the tab-switch callback
        // is set, because both depend on it.
        dockingRoot = dock;
        paneRegistry.clear();
        // These keys must match the IDs given to DockPane.tool/document, the IDs in
        // buildDefaultLayoutSnapshot and the cases in restoreOrFocusPane.
        paneRegistry.put("hierarchy", hierarchyPane);
        paneRegistry.put("catalog", catalogPane);
        paneRegistry.put("category", categoryPane);
        paneRegistry.put("money", moneyPane);
        paneRegistry.put("inspector", inspectorPane);

        // Apply default layout structure:
        // ┌────────────────────┬─────────────────────────────────────┬──────────────────┐
        // │  Hierarchy Tree    │  Catalog | Category | Money         │   Inspector      │
        // │  (x = 20%)         │  Tab area                           │   (Right panel)  │
        // └────────────────────┴─────────────────────────────────────┴──────────────────┘
        dock.restoreLayout(buildDefaultLayoutSnapshot(), paneRegistry);

        // Let the hierarchy request switching to an open tab
        hierarchyView.setOnTabSwitchRequested(tabId -> {
            // A tab ID that is registered but not currently docked is ignored rather than
            // re-opened.
            if (dockingRoot != null && dockingRoot.findPane(tabId) != null) {
                dockingRoot.selectPane(tabId);
            }
        });

        // Assemble vertical layout: Toolbar -> Separator -> DockingRoot
        editorRoot.addChild(buildTopToolbar());
        editorRoot.addChild(separatorLine());
        editorRoot.addChild(dock);

        // Content inside overlay layer
        activeOverlay.content(editorRoot);

        // The overlay is added after the background so the editor and its popups draw above it.
        viewport.addChild(activeOverlay);
        return viewport;
    }

    /**
     * Returns the default editor dock layout: hierarchy on the left, central tabs
     * (catalog, category, money), and inspector on the right.
     *
     * @return default dock layout snapshot
     */
    public static DockLayoutSnapshot buildDefaultLayoutSnapshot() {
        // The Node arguments are kind, orientation, ratio, pane IDs, selected pane and two
        // children. Leaves have no orientation or children, and splits have no panes. The root
        // gives hierarchy 0.2 of the width. The remaining 0.8 is split 0.75/0.25, so the documents
        // get 0.8×0.75 = 0.6 and the inspector gets 0.2.
        DockLayoutSnapshot.Node centerDocs = new DockLayoutSnapshot.Node(
                DockNode.Kind.LEAF, null, 1f, List.of("catalog", "category", "money"), "catalog", null, null);
        DockLayoutSnapshot.Node inspectorLeaf = new DockLayoutSnapshot.Node(
                DockNode.Kind.LEAF, null, 1f, List.of("inspector"), "inspector", null, null);

        DockLayoutSnapshot.Node centerRightSplit = new DockLayoutSnapshot.Node(
                DockNode.Kind.SPLIT, DockSplitOrientation.HORIZONTAL, 0.75f, List.of(), "", centerDocs, inspectorLeaf);

        DockLayoutSnapshot.Node hierarchyLeaf = new DockLayoutSnapshot.Node(
                DockNode.Kind.LEAF, null, 1f, List.of("hierarchy"), "hierarchy", null, null);

        DockLayoutSnapshot.Node rootNode = new DockLayoutSnapshot.Node(
                DockNode.Kind.SPLIT, DockSplitOrientation.HORIZONTAL, 0.2f, List.of(), "", hierarchyLeaf, centerRightSplit);

        // A new snapshot is built on every call, so restoring the layout never shares nodes with
        // an earlier restore.
        return new DockLayoutSnapshot(rootNode, "catalog");
    }

    // ════════════════════════════════════════════════════════════════════
    //  Top Toolbar (File, Window Menus Trigger Context Menus)
    // ════════════════════════════════════════════════════════════════════

    private static HBox buildTopToolbar() {
        // The toolbar height is fixed and it never grows or shrinks, which leaves all remaining
        // height to the dock.
        HBox toolbar = new HBox();
        toolbar.spacing(8f);
        toolbar.layout(s -> s.widthPercent(100)
                .height(24f)
                .padding(6f, 0f, 6f, 0f)
                .alignItems(Align.CENTER)
                .flexGrow(0f)
                .flexShrink(0f));

        // 1. Cube icon
        CanvasWidget cubeIcon = new CanvasWidget();
        cubeIcon.layout(s -> s.size(16f, 16f).flexNone());
        // The cube is drawn at the widget's current layout position as a 16px icon.
        cubeIcon.onDraw(ctx -> UnityIcons.drawProjectSceneCube(
                new DrawScope(ctx, cubeIcon.transform(), cubeIcon.layoutBounds()),
                cubeIcon.layoutBounds().x(),
                cubeIcon.layoutBounds().y(),
                16f));
        toolbar.addChild(cubeIcon);

        // 2. File Button
        Button fileBtn = new Button(class_1074.method_4662("shop.ui.editor.menu.file"));
        styleToolbarMenuButton(fileBtn);
        fileBtn.layout(s -> s.height(20f).flexNone());
        // The clicked button is passed as the anchor, so the menu opens under it.
        fileBtn.onClick(e -> openFileMenu(fileBtn));
        toolbar.addChild(fileBtn);

        // 3. Window Button
        Button windowBtn = new Button(class_1074.method_4662("shop.ui.editor.menu.window"));
        styleToolbarMenuButton(windowBtn);
        windowBtn.layout(s -> s.height(20f).flexNone());
        windowBtn.onClick(e -> openWindowMenu(windowBtn));
        toolbar.addChild(windowBtn);

        // 4. Vertical Separator line (1px)
        Box menuDivider = new Box();
        menuDivider.themeEnabled(false);
        menuDivider.backgroundVisible(true);
        menuDivider.background().set(BORDER_DEFAULT);
        menuDivider.borderVisible(false);
        menuDivider.layout(s -> s.width(1f).height(14f).margin(2f, 0f).flexNone());
        toolbar.addChild(menuDivider);

        // 5. Header Title Label
        ShopInstance shop = ShopEditorState.get().getDraftShop();
        // The fallback key is used when there is no draft shop or the shop has no ID.
        String shopIdStr = shop != null && shop.getId() != null ? shop.getId().toString() : class_1074.method_4662("shop.ui.editor.shop_fallback");
        Label titleLbl = new Label(class_1074.method_4662("shop.ui.editor.title", shopIdStr));
        titleLbl.color().set(TEXT_BOLD);
        toolbar.addChild(titleLbl);

        // 6. Changes Counter Badge
        Label changesBadge = new Label("");
        changesBadge.color().set(WARNING_YELLOW);
        toolbar.addChild(changesBadge);

        // Example: a change count of 0 clears the badge, 1 uses the ".one" key, and 3 uses the
        // ".many" key with "3" as its argument.
        Runnable updateBadge = () -> {
            int changes = ShopEditorState.get().getChangeCount();
            if (changes > 0) {
                changesBadge.text(changes > 1 
                    ? class_1074.method_4662("shop.ui.editor.changes.many", String.valueOf(changes))
                    : class_1074.method_4662("shop.ui.editor.changes.one", String.valueOf(changes)));
            } else {
                changesBadge.text("");
            }
        };
        // The subscription is stored so disposeUi can close it. run() fills the badge immediately
        // instead of waiting for the first state change.
        toolbarSubscription = ShopEditorState.get().subscribe(updateBadge);
        updateBadge.run();

        // 7. Right-side utility buttons
        Box spacer = new Box();
        // The expanding spacer pushes the buttons after it to the right edge of the toolbar.
        spacer.layout(s -> s.expand());
        toolbar.addChild(spacer);

        // 7a. Reset Session Button
        Button resetBtn = new Button(class_1074.method_4662("shop.ui.tool_panel.button.reset_session"));
        styleButton(resetBtn);
        resetBtn.layout(s -> s.height(20f).flexNone());
        resetBtn.onClick(e -> openResetSessionModal());
        toolbar.addChild(resetBtn);

        // 7b. Send Changes Button
        Button sendChangesBtn = new Button(class_1074.method_4662("shop.ui.tool_panel.button.send_changes"));
        styleButton(sendChangesBtn);
        sendChangesBtn.textColor().set(TEXT_PRIMARY);
        sendChangesBtn.layout(s -> s.height(20f).flexNone());
        sendChangesBtn.onClick(e -> ShopEditorState.get().sendChanges());
        toolbar.addChild(sendChangesBtn);

        // 7c. Close Button
        Button closeBtn = new Button(class_1074.method_4662("shop.ui.common.close"));
        styleButton(closeBtn);
        closeBtn.layout(s -> s.height(20f).flexNone());
        closeBtn.onClick(e -> closeEditor());
        toolbar.addChild(closeBtn);

        return toolbar;
    }

    /**
     * Applies the shared button style, then removes the border and blends the background into the
     * workspace.
     */
    private static void styleToolbarMenuButton(Button button) {
        styleButton(button);
        button.borderVisible(false);
        button.background().set(BG_WORKSPACE);
        button.textColor().set(TEXT_PRIMARY);
    }

    // ════════════════════════════════════════════════════════════════════
    //  Context Menu Launchers
    // ════════════════════════════════════════════════════════════════════

    private static void openFileMenu(Button anchor) {
        // Toggle-close if the button was clicked again while the menu is already open
        if (activeMenu != null && lastOpenedMenuId == MenuId.FILE && activeMenu.opened()) {
            // A second click on File while its menu is still open only closes it. If the menu
            // already reports itself as not opened, the click builds a new one.
            closeActiveMenu();
            return;
        }
        // Any other open menu is closed first, so at most one menu is tracked at a time.
        closeActiveMenu();

        float menuWidth = 160f;
        ContextMenu menu = new ContextMenu();
        styleContextMenu(menu);

        // Each item closes the menu before it acts, so closeEditor and the modal start with no
        // menu open.
        addContextMenuItem(menu, "Reset Session", true, menuWidth, () -> {
            closeActiveMenu();
            openResetSessionModal();
        });

        addContextMenuItem(menu, "Send Changes", true, menuWidth, () -> {
            closeActiveMenu();
            ShopEditorState.get().sendChanges();
        });

        addContextMenuSeparator(menu, menuWidth);

        addContextMenuItem(menu, "Close", true, menuWidth, () -> {
            closeActiveMenu();
            closeEditor();
        });

        // Open right below the anchor button
        float rootX = getRootX(anchor);
        // Positions the menu at the anchor's offset relative to the overlay, plus its height and a
        // 2px gap. Example: a 20px button at y=2 gives rootY = 2 + 20 + 2 = 24.
        float rootY = getRootY(anchor) + anchor.layoutBounds().height() + 2f;

        menu.openAt(rootX, rootY);
        if (activeOverlay != null) activeOverlay.addOverlay(menu);
        activeMenu = menu;
        lastOpenedMenuId = MenuId.FILE;
    }

    private static void openWindowMenu(Button anchor) {
        // Toggle-close if the button was clicked again while the menu is already open
        if (activeMenu != null && lastOpenedMenuId == MenuId.WINDOW && activeMenu.opened()) {
            closeActiveMenu();
            return;
        }
        closeActiveMenu();

        // Items are laid out with a 190px width, wider than the File menu's 160px.
        float menuWidth = 190f;
        ContextMenu menu = new ContextMenu();
        styleContextMenu(menu);

        // Each item's open state is read when the menu is built
        addWindowMenuItem(menu, "Hierarchy", "hierarchy", menuWidth);
        addWindowMenuItem(menu, "Catalog", "catalog", menuWidth);
        addWindowMenuItem(menu, "Category", "category", menuWidth);
        addWindowMenuItem(menu, "Money", "money", menuWidth);
        addWindowMenuItem(menu, "Inspector", "inspector", menuWidth);

        addContextMenuSeparator(menu, menuWidth);

        addContextMenuItem(menu, "Restore Default Layout", true, menuWidth, () -> {
            closeActiveMenu();
            restoreDefaultLayout();
        });

        // Open right below the anchor button
        float rootX = getRootX(anchor);
        float rootY = getRootY(anchor) + anchor.layoutBounds().height() + 2f;

        menu.openAt(rootX, rootY);
        if (activeOverlay != null) activeOverlay.addOverlay(menu);
        activeMenu = menu;
        lastOpenedMenuId = MenuId.WINDOW;
    }

    /**
     * The checked state is read once when the menu is built, so it reflects the dock only as it
     * was at that moment.
     */
    private static void addWindowMenuItem(ContextMenu menu, String title, String paneId, float menuWidth) {
        boolean isOpen = dockingRoot != null && dockingRoot.findPane(paneId) != null;
        addToggleContextMenuItem(menu, title, isOpen, true, menuWidth, () -> {
            closeActiveMenu();
            togglePane(paneId);
        });
    }

    /**
     * Closes a docked pane through the dock manager, or re-docks an undocked one. IDs not in the
     * registry end up as a no-op in restoreOrFocusPane.
     */
    public static void togglePane(String paneId) {
        if (dockingRoot == null) return;
        if (dockingRoot.findPane(paneId) != null) {
            dockingRoot.manager().closePane(paneId);
        } else {
            restoreOrFocusPane(paneId);
        }
    }

    /**
     * Selects a shop editor target and opens the dock document/tool that edits it.
     * Also asks the matching view to scroll to the corresponding entry.
     *
     * @param target target (ShopOffer, CatalogComponent, ICurrency, etc.)
     */
    public static void navigateTo(Object target) {
        // Null targets are ignored before the editor state is touched.
        if (target == null) return;

        // Select the model target in editor state
        ShopEditorState.get().selectTarget(target);

        // Resolve corresponding dock pane IDs
        String tabId = null;
        // ShopOffer maps to catalog, CatalogComponent to category, and ICurrency or CurrencyDraft
        // to money. Any other type selects the target without opening a pane.
        if (target instanceof ShopOffer) {
            tabId = "catalog";
        } else if (target instanceof CatalogComponent) {
            tabId = "category";
        } else if (target instanceof ICurrency || target instanceof CurrencyDraft) {
            tabId = "money";
        }

        // Restore or focus pane tab
        if (tabId != null) {
            restoreOrFocusPane(tabId);
        }

        // Scroll the matching view to the target
        if (target instanceof ShopOffer offer && catalogView != null) {
            catalogView.scrollToOffer(offer);
        } else if (target instanceof CatalogComponent cat && categoryView != null) {
            categoryView.scrollToCategory(cat);
        } else if (moneyView != null) {
            moneyView.scrollToCurrency(target);
        }
    }

    public static void restoreOrFocusPane(String paneId) {
        if (dockingRoot == null) return;
        // Unregistered IDs return without touching the layout.
        DockPane pane = paneRegistry.get(paneId);
        if (pane == null) return;

        // A pane that is already docked is only selected, so its position is not changed.
        if (dockingRoot.findPane(paneId) != null) {
            // Already open, so select/focus it
            dockingRoot.selectPane(paneId);
            return;
        }

        // Restore the panel into the layout based on its type
        try {
            switch (paneId) {
                case "hierarchy" -> {
                    // The left split attaches to the first docked pane in this order, with a 0.2
                    // ratio. addPane is used only when nothing else is docked.
                    String centerId = findAnyOpenPane("catalog", "category", "money", "inspector");
                    if (centerId != null) {
                        // Split to the left of center
                        dockingRoot.splitPane(centerId, DockArea.LEFT, pane, 0.2f);
                    } else {
                        dockingRoot.addPane(pane);
                    }
                }
                case "inspector" -> {
                    // Mirrors the hierarchy case: the pane splits to the right of the first docked
                    // pane, with a 0.25 ratio.
                    String centerId = findAnyOpenPane("catalog", "category", "money", "hierarchy");
                    if (centerId != null) {
                        // Split to the right of center
                        dockingRoot.splitPane(centerId, DockArea.RIGHT, pane, 0.25f);
                    } else {
                        dockingRoot.addPane(pane);
                    }
                }
                case "catalog", "category", "money" -> {
                    // A document joins an existing document group as a tab. A new split is created
                    // only when no document is docked.
                    String existingDoc = findAnyOpenPane("catalog", "category", "money");
                    if (existingDoc != null) {
                        // Tabbed with other open document
                        dockingRoot.tabPane(existingDoc, pane);
                    } else {
                        // Hierarchy is preferred over inspector as the neighbour. The document is
                        // placed on the side facing the centre with a 0.75 ratio.
                        String centerId = dockingRoot.findPane("hierarchy") != null ? "hierarchy" : 
                                          (dockingRoot.findPane("inspector") != null ? "inspector" : null);
                        if (centerId != null) {
                            if (centerId.equals("hierarchy")) {
                                dockingRoot.splitPane("hierarchy", DockArea.RIGHT, pane, 0.75f);
                            } else {
                                dockingRoot.splitPane("inspector", DockArea.LEFT, pane, 0.75f);
                            }
                        } else {
                            dockingRoot.addPane(pane);
                        }
                    }
                }
                // The registry holds only the five IDs handled above, so this branch is reached
                // only if other IDs are registered.
                default -> dockingRoot.addPane(pane);
            }
        } catch (Exception e) {
            // Fallback safe default on docking exception
            restoreDefaultLayout();
        }

        // Runs after every branch, including the fallback. There the default layout contains all
        // five panes, so the requested one can be selected.
        dockingRoot.selectPane(paneId);
    }

    /**
     * Returns the first candidate that is currently docked, in argument order. Returns null when
     * none is docked or the editor is not built.
     */
    private static String findAnyOpenPane(String... candidateIds) {
        if (dockingRoot == null) return null;
        for (String id : candidateIds) {
            if (dockingRoot.findPane(id) != null) {
                return id;
            }
        }
        return null;
    }

    public static void restoreDefaultLayout() {
        // Returns early after disposeUi, when the dock is null and the registry is empty.
        if (dockingRoot == null || paneRegistry.isEmpty()) return;
        dockingRoot.restoreLayout(buildDefaultLayoutSnapshot(), paneRegistry);
    }

    // ════════════════════════════════════════════════════════════════════
    //  Coordinate Resolution Helpers
    // ════════════════════════════════════════════════════════════════════

    private static float getRootX(Widget widget) {
        // Adds each widget's layoutBounds x while walking up the parents. It stops before the
        // first OverlayLayer, so the result is relative to the overlay's content, or to the whole
        // chain when there is no overlay ancestor. Example: a button at x=40 inside a toolbar at
        // x=0 gives 40.
        float x = 0;
        Widget cur = widget;
        while (cur != null && !(cur instanceof OverlayLayer)) {
            x += cur.layoutBounds().x();
            cur = cur.parent();
        }
        return x;
    }

    private static float getRootY(Widget widget) {
        // Same walk as getRootX, summing y offsets up to the OverlayLayer.
        float y = 0;
        Widget cur = widget;
        while (cur != null && !(cur instanceof OverlayLayer)) {
            y += cur.layoutBounds().y();
            cur = cur.parent();
        }
        return y;
    }
}
