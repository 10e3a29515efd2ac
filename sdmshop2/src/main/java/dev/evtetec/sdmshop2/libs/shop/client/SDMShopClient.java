/*
 * Holds the client's shop state in static fields, for client code to read and update.
 */
package dev.evtetec.sdmshop2.libs.shop.client;

import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;

import org.jetbrains.annotations.Nullable;

/**
 * The client's side of the shop.
 */
public final class SDMShopClient {

    /**
     * The client's copy of the live shop, set when the server sends it; null while there is none.
     */
    @Nullable
    public static ShopInstance Shop;

    /**
     * Holder for static state only, so it is never instantiated.
     */
    private SDMShopClient() {
    }
}
