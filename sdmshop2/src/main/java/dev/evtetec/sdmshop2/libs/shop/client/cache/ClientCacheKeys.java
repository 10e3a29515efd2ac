/*
 * Collects constant string keys for client cache entries; the private constructor keeps the class
 * from being created.
 */
package dev.evtetec.sdmshop2.libs.shop.client.cache;

public final class ClientCacheKeys {

    public static final String FAVORITES = "favorites";
    public static final String COMPONENT_FAVORITES = "component_favorites";
    public static final String EDITOR_HISTORY = "editor_history";
    public static final String EDIT_SESSION = "edit_session";
    public static final String OFFER_PRESETS = "offer_presets";

    private ClientCacheKeys() {
    }
}
