/*
 * Keeps client-side data across game starts: favourite offers, favourite component types, offer
 * presets and an unfinished edit session with its history. All of it lives in static fields backed
 * by one JSON file. Every public method first calls load, which reads the file lazily for the
 * current client. Every change rewrites the whole file through save, so memory and disk stay in
 * step. toggleFavorite also notifies ShopScreenController of the new favourite set.
 */
package dev.evtetec.sdmshop2.libs.shop.client.cache;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopOfferPreset;
import dev.evtetec.sdmshop2.libs.shop.editor.ShopEditSession;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * What the client keeps between game starts, in one JSON file under the game directory, keyed by
 * ClientCacheKeys. It is read for the running client when first used and written at each change.
 */
public final class ShopClientCache {

    /**
     * The client instance the fields were loaded for. A different instance triggers a fresh read.
     */
    @Nullable
    private static class_310 loadedFor;
    /**
     * Set by load. save depends on it, which is why every public method calls load before save.
     */
    private static Path file;
    /**
     * LinkedHashSet keeps the order favourites were added and ignores duplicates.
     */
    private static final LinkedHashSet<UUID> favorites = new LinkedHashSet<>();
    private static final LinkedHashSet<class_2960> componentFavorites = new LinkedHashSet<>();
    private static final List<ShopOfferPreset> offerPresets = new ArrayList<>();
    @Nullable
    private static JsonObject editSession;
    /**
     * Written to the file only together with editSession, and reset whenever the session is
     * cleared.
     */
    private static JsonArray editorHistory = new JsonArray();

    private ShopClientCache() {
    }

    public static boolean isFavorite(UUID offerId) {
        load();
        return favorites.contains(offerId);
    }

    /**
     * Returns the new state and tells the open shop screen, so a favourites-first grid re-sorts.
     */
    public static boolean toggleFavorite(UUID offerId) {
        load();
        // remove returns true when the offer was a favourite, so favorite becomes false and
        // nothing is re-added. Otherwise the offer is added and favorite is true.
        boolean favorite = !favorites.remove(offerId);
        if (favorite) favorites.add(offerId);
        save();
        // Passes a copy of the set, so the listener cannot change the cache's own set.
        ShopScreenController.invokeFavoritesChanged(offerId, favorite, new LinkedHashSet<>(favorites));
        return favorite;
    }

    public static boolean isFavoriteComponent(class_2960 typeId) {
        load();
        return componentFavorites.contains(typeId);
    }

    public static boolean toggleFavoriteComponent(class_2960 typeId) {
        load();
        boolean favorite = !componentFavorites.remove(typeId);
        if (favorite) componentFavorites.add(typeId);
        save();
        return favorite;
    }

    @Nullable
    public static PersistentEditSession getEditSession() {
        load();
        // Returns null when no session is stored. Otherwise the wrapper shares the cache's current
        // JSON objects.
        return editSession != null ? new PersistentEditSession(editSession, editorHistory) : null;
    }

    public static void saveEditSession(ShopEditSession session, ShopInstance draftShop) {
        load();
        // Replaces any earlier session and its history rather than merging with them.
        editSession = session.toJson(draftShop);
        editorHistory = session.historyToJson();
        save();
    }

    public static void clearEditSession() {
        load();
        editSession = null;
        editorHistory = new JsonArray();
        save();
    }

    public static List<ShopOfferPreset> getOfferPresets() {
        load();
        // Returns an immutable snapshot, so presets added later do not show up in it.
        return List.copyOf(offerPresets);
    }

    public static void addOfferPreset(ShopOfferPreset preset) {
        load();
        // No id check is made, so two presets may share an id.
        offerPresets.add(preset);
        save();
    }

    public static boolean deleteOfferPreset(String presetId) {
        load();
        // Removes every preset with that id, and writes the file only when something was removed.
        boolean removed = offerPresets.removeIf(p -> p.id().equals(presetId));
        if (removed) save();
        return removed;
    }

    /**
     * Reads the file again whenever the game client is not the one it was read for: a new client
     * is a new start of the game.
     */
    private static void load() {
        class_310 client = class_310.method_1551();
        if (client == loadedFor) return;
        loadedFor = client;
        // The path is built from client.field_1697, then the mod id folder, then
        // client_cache.json.
        file = client.field_1697.toPath().resolve(SDMShop2.MOD_ID).resolve("client_cache.json");
        // Everything is cleared before reading, so a missing file leaves all collections empty.
        favorites.clear();
        componentFavorites.clear();
        offerPresets.clear();
        editSession = null;
        editorHistory = new JsonArray();
        if (!Files.exists(file)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            // Each key is optional. An absent key leaves its collection empty.
            if (json.has(ClientCacheKeys.FAVORITES))
                for (JsonElement e : json.getAsJsonArray(ClientCacheKeys.FAVORITES)) favorites.add(UUID.fromString(e.getAsString()));
            if (json.has(ClientCacheKeys.COMPONENT_FAVORITES))
                for (JsonElement e : json.getAsJsonArray(ClientCacheKeys.COMPONENT_FAVORITES)) componentFavorites.add(class_2960.method_12829(e.getAsString()));
            if (json.has(ClientCacheKeys.OFFER_PRESETS))
                for (JsonElement e : json.getAsJsonArray(ClientCacheKeys.OFFER_PRESETS)) {
                    ShopOfferPreset preset = ShopOfferPreset.CODEC.fromJson(e, null);
                    // Presets that the codec returns as null are skipped instead of added.
                    if (preset != null) offerPresets.add(preset);
                }
            if (json.has(ClientCacheKeys.EDIT_SESSION)) editSession = json.getAsJsonObject(ClientCacheKeys.EDIT_SESSION);
            if (json.has(ClientCacheKeys.EDITOR_HISTORY)) editorHistory = json.getAsJsonArray(ClientCacheKeys.EDITOR_HISTORY);
        } catch (IOException | RuntimeException e) {
            SDMShop2.LOGGER.error("Failed to read the client cache", e);
        }
    }

    private static void save() {
        // Builds the whole document from memory each time. No merging with the file on disk takes
        // place.
        JsonObject json = new JsonObject();
        JsonArray favoriteArray = new JsonArray();
        favorites.forEach(id -> favoriteArray.add(id.toString()));
        json.add(ClientCacheKeys.FAVORITES, favoriteArray);
        JsonArray componentArray = new JsonArray();
        componentFavorites.forEach(id -> componentArray.add(id.toString()));
        json.add(ClientCacheKeys.COMPONENT_FAVORITES, componentArray);
        if (editSession != null) {
            json.add(ClientCacheKeys.EDIT_SESSION, editSession);
            json.add(ClientCacheKeys.EDITOR_HISTORY, editorHistory);
        }
        JsonArray presetArray = new JsonArray();
        offerPresets.forEach(p -> presetArray.add(ShopOfferPreset.CODEC.toJson(p)));
        json.add(ClientCacheKeys.OFFER_PRESETS, presetArray);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString());
        } catch (IOException e) {
            // A failed write is only logged, and the in-memory state keeps the change.
            SDMShop2.LOGGER.error("Failed to write the client cache", e);
        }
    }
}
