/*
 * Shop UI handle that adds search-query and favorites-toggle actions to the modal host.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

public interface ShopUiContext extends ShopModalHost {

    void search(String query);

    void toggleFavorites();
}
