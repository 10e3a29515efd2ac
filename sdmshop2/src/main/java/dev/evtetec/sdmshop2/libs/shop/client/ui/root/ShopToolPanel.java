/*
 * Builds the shop screen's top toolbar and handles clicks on its buttons. initWidget creates a
 * fixed-height styled row, adds an edit button only when ShopUtils.isPlayerAdmin accepts the
 * current player, and centres a search field plus a star button between two expanding spacers.
 * Text changes and star clicks are passed straight to the ShopUiContext. The edit click either
 * opens the editor or, if a saved edit session belongs to another shop, shows a modal first.
 * setFavoritesActive restyles the star button from outside and has no effect until initWidget has
 * created it.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.root;

import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClient;
import dev.evtetec.sdmshop2.libs.shop.client.cache.PersistentEditSession;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopScreenElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiContext;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopExistingSessionModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.sdmshop2.utils.ShopUtils;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.FlexDirection;
import dev.evtetec.unigui.api.layout.LayoutStyle;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.PanelWidget;
import dev.evtetec.unigui.widgets.containers.WrapPanel;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.TextField;

import net.minecraft.class_1074;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Верхняя панель инструментов магазина.
 * <p>
 * Содержит кнопку входа в редактор (видна только администраторам),
 * поиск по товарам и кнопку избранного.
 * </p>
 */
public class ShopToolPanel implements ShopScreenElement {

    /**
     * May be null. Every use goes through context(), which resolves it at call time.
     */
    private final ShopUiContext context;

    /* Состояние UI */
    private boolean favoritesActive = false;

    private Button editBtn;
    private TextField searchInput;
    private Button   favBtn;

    public ShopToolPanel() {
        this(null);
    }

    public ShopToolPanel(ShopUiContext context) {
        this.context = context;
    }

    /**
     * Falls back to ShopScreenController.context() on each call rather than caching it, so a panel
     * built with the no-arg constructor picks up whatever context is current when an event fires.
     */
    private ShopUiContext context() {
        return context != null ? context : ShopScreenController.context();
    }

    @Override
    public Widget initWidget(PanelWidget root) {

        // Each rebuild starts with favourites off, whatever the earlier widget tree showed.
        favoritesActive = false;

        HBox toolbar = new HBox();
        toolbar.layout(style -> style
                .flexDirection(FlexDirection.ROW)
                .alignItems(Align.CENTER)
                .padding(4, 6)
                .gap(6)
                .height(30)
                .flexNone());
        toolbar.themeEnabled(false);
        toolbar.boxVisualEnabled(true);
        toolbar.backgroundVisible(true);
        toolbar.background(ShopTheme.color(ShopTheme.BG_SURFACE));
        toolbar.borderVisible(true);
        toolbar.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
        toolbar.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        toolbar.radius(ShopTheme.RADIUS_PANEL);

        /* Кнопка редактора слева, только для администраторов */

        class_310 mc = class_310.method_1551();
        class_1657 mcPlayer = mc != null ? mc.field_1724 : null;
        // The admin check runs once per build, so the edit button's presence reflects the player
        // at build time. A null player, for example when method_1551 returns null, is passed on to
        // isPlayerAdmin unchanged.
        boolean isAdmin = ShopUtils.isPlayerAdmin(mcPlayer);

        if (isAdmin) {
            editBtn = createToolButton(class_1074.method_4662("shop.ui.tool_panel.button.edit"));
            editBtn.onClick(e -> this.handleEditToggle());
            toolbar.addChild(editBtn);
        } else {
            editBtn = null;
        }

        /* Spacer for center alignment */

        WrapPanel spacer = new WrapPanel();
        // The two expanding spacers go on either side of searchGroup, so they take equal free
        // width and keep the search group centred even when the edit button sits at the left.
        spacer.layout(LayoutStyle::expand);

        WrapPanel spacer2 = new WrapPanel();
        spacer2.layout(LayoutStyle::expand);
        

        HBox searchGroup = new HBox();
        searchGroup.layout(style -> style
                .flexDirection(FlexDirection.ROW)
                .alignItems(Align.CENTER)
                .gap(4)
                .flexNone());

        searchInput = new TextField();
        searchInput.placeholder(class_1074.method_4662("shop.ui.tool_panel.search.placeholder"));
        searchInput.themeEnabled(false);
        searchInput.boxVisualEnabled(true);
        searchInput.backgroundVisible(true);
        searchInput.background(ShopTheme.color(ShopTheme.BG_INPUT));
        searchInput.borderVisible(true);
        searchInput.border(ShopTheme.color(ShopTheme.BORDER_SLOT));
        searchInput.borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        searchInput.radius(ShopTheme.RADIUS_SLOT);
        searchInput.textColor().setArgb(ShopTheme.TEXT_PRIMARY);
        searchInput.placeholderColor().setArgb(ShopTheme.TEXT_MUTED);
        searchInput.layout(style -> style
                .width(200)
                .height(20)
                .flexNone());

        // Sends the whole new text on every change, not a delta, so an emptied field sends an
        // empty string.
        searchInput.onTextChanged(e -> context().search(e.newText()));

        favBtn = createToolButton("★");
        favBtn.textColor(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
        favBtn.layout(style -> style
                .fixed(20, 20)
                .flexNone());
        // The click only asks the context to toggle favourites. The star's highlight changes only
        // when something calls setFavoritesActive.
        favBtn.onClick(e -> context().toggleFavorites());

        searchGroup.addChild(searchInput);
        searchGroup.addChild(favBtn);

        toolbar.addChild(spacer);
        toolbar.addChild(searchGroup);
        toolbar.addChild(spacer2);

        // The toolbar is both attached to root and returned, so the caller gets the widget that is
        // already in the tree.
        root.addChild(toolbar);
        return toolbar;
    }

    @Nullable
    public Button getEditBtn() {
        return editBtn;
    }

    /* Обработки событий */

    private void handleEditToggle() {

        class_310 mc = class_310.method_1551();
        class_1657 mcPlayer = mc != null ? mc.field_1724 : null;
        // The admin status is checked again at click time, so a player who lost admin after the
        // panel was built cannot open the editor.
        if (!ShopUtils.isPlayerAdmin(mcPlayer)) return;

        PersistentEditSession saved = ShopClientCache.getEditSession();

        // The modal appears only when a saved session names a shop and the client has a current
        // Shop with a different id. A null saved session, a null session shop id, no current Shop,
        // or the same id all go straight to the editor.
        if (saved != null && saved.shopId() != null
                && SDMShopClient.Shop != null
                && !saved.shopId().equals(SDMShopClient.Shop.getId())) {
            context().openModal(new ShopExistingSessionModal(saved, SDMShopClient.Shop.getId()));
        } else {
            // Starts editor state before opening the screen, so the screen opens onto an active
            // editor.
            ShopEditorState.get().startEditor(false);
            ShopEditorScreen.open();
        }
    }

    /**
     * Обновляет состояние избранного и оформление кнопки избранного.
     */
    public void setFavoritesActive(boolean active) {
        this.favoritesActive = active;
        // favBtn is null until initWidget runs, so calls made earlier only record the flag.
        if (favBtn != null) {
            if (active) {
                favBtn.background(ShopTheme.color(ShopTheme.BG_CARD_HOVER));
                favBtn.border(ShopTheme.color(ShopTheme.GOLD_PRIMARY));
            } else {
                favBtn.background(ShopTheme.color(ShopTheme.BG_CARD));
                favBtn.border(ShopTheme.color(ShopTheme.BORDER_SUBTLE));
            }
        }
    }

    /**
     * Shared look for toolbar buttons: the ShopStyles button style, secondary text colour, and a
     * fixed 20-pixel height that does not flex.
     */
    private Button createToolButton(String text) {
        Button btn = new Button(text);
        ShopStyles.button(btn);
        btn.textColor(ShopTheme.color(ShopTheme.TEXT_SECONDARY));
        btn.textPadding(6, 1);
        btn.layout(style -> style.height(20).flexNone());
        return btn;
    }

    @Override
    public int priority() {
        // Reports -1 as this element's priority to the ShopScreenElement ordering.
        return -1;
    }
}
