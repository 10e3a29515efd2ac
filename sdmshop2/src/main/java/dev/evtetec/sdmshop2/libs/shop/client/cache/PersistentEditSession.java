/*
 * Wraps the edit-session JSON and history array read from the client cache. It exposes the edited
 * shop's id and rebuilds a live ShopEditSession from them.
 */
package dev.evtetec.sdmshop2.libs.shop.client.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.shop.editor.ShopEditSession;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * An edit session as the client cache stored it: the session with its draft shop, and its history.
 */
public final class PersistentEditSession {

    /**
     * These are the same JSON objects ShopClientCache holds, not copies.
     */
    private final JsonObject session;
    private final JsonArray history;

    /**
     * Package-private, so only the cache creates these, from its current session and history.
     */
    PersistentEditSession(JsonObject session, JsonArray history) {
        this.session = session;
        this.history = history;
    }

    /**
     * The id of the shop the session was editing; null when none was stored.
     */
    @Nullable
    public class_2960 shopId() {
        // Reads "shop_id" from the stored session JSON each time it is called.
        return session.has("shop_id") ? class_2960.method_12829(session.get("shop_id").getAsString()) : null;
    }

    /**
     * Throws when the stored data cannot be read back.
     */
    public ShopEditSession restoreSession() {
        return ShopEditSession.fromJson(session, history);
    }
}
