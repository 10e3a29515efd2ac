/*
 * Gives static access to one current ShopScreen, through which all modal, search, favorite and
 * refresh calls are routed. openShop closes and replaces that screen before opening the new one,
 * so every later call targets the newest instance. The invoke methods trigger refreshes on its
 * root panel.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui;

import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiContext;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopRootPanel;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopToolPanel;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class ShopScreenController {

    /**
     * Starts as an unopened screen, so the accessors work before openShop; its overlay stays null
     * until a screen is created.
     */
    private static ShopScreen current = new ShopScreen();

    private ShopScreenController() {}

    public static ShopUiContext context() {
        return current;
    }

    public static ShopRootPanel getRootPanel() {
        return current.rootPanel();
    }

    public static ShopToolPanel getToolPanel() {
        return current.toolPanel();
    }

    public static void openShop() {
        // If closing the old screen throws, no replacement is created and the old, disposed screen
        // stays current.
        current.close();
        current = new ShopScreen();
        current.open();
    }

    /**
     * Returns null when the current screen has not been created yet or was closed.
     */
    public static OverlayLayer getActiveOverlay() { return current.overlay(); }

    public static void openModal(Widget modal) { current.openModal(modal); }
    public static void closeModal(Widget modal) { current.closeModal(modal); }

    public static void onSearchQueryChanged(String query) { current.search(query); }
    public static void toggleFavoritesFirst() { current.toggleFavorites(); }

    public static void invokeRefreshCurrencies() { getRootPanel().refreshCurrencies(); }
    public static void invokeFavoritesChanged(UUID offerId, boolean favorite, LinkedHashSet<UUID> uuids) { getRootPanel().onFavoritesChanged(offerId, favorite); }
    public static void invokeRefreshOffers() { getRootPanel().refreshOffers(); }
    public static void invokeRefreshAll() {
        getRootPanel().buildCategoriesList();
        getRootPanel().refreshOffers();
        getRootPanel().refreshCurrencies();
    }
    public static void invokeRefreshOffer(UUID offerId) { getRootPanel().refreshOffer(offerId); }
}
