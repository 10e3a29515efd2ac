/*
 * Groups a shop's optional id, its categories and its offers. It converts the whole shop to and
 * from JSON for saving, and to and from a buffer for sending to clients. serialize and deserialize
 * use the keys "id", "categories" and "offers". The network form is written and read in a fixed
 * order that both sides must share.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

/**
 * A shop: its categories and its offers, both in display order. A copy is made through the JSON
 * form.
 */
public class ShopInstance {

    @Nullable
    private class_2960 id;
    /**
     * Categories are created once and refilled in place on load, so references to them stay valid.
     */
    private final ShopCategories categories = new ShopCategories();
    /**
     * Passes this shop so every offer added gets it as parent.
     */
    private final ShopEntries entries = new ShopEntries(this);

    public ShopInstance(@Nullable class_2960 id) {
        this.id = id;
    }

    @Nullable
    public class_2960 getId() {
        return id;
    }

    public ShopCategories getCategories() {
        return categories;
    }

    public ShopEntries getEntries() {
        return entries;
    }

    /**
     * Told of every change to one of its offers. The shop keeps nothing derived from its offers'
     * components, so there is nothing to refresh here.
     */
    public void onOfferUpdated(ShopOffer offer) {
    }

    public JsonElement serialize() {
        JsonObject json = new JsonObject();
        // An absent id writes no key, and deserialize reads a missing key back as null.
        if (id != null) json.addProperty("id", id.toString());
        JsonArray categoryArray = new JsonArray();
        for (CatalogComponent category : categories.getCatalogsComponents())
            categoryArray.add(ShopComponentRegistry.toJson(category));
        json.add("categories", categoryArray);
        JsonArray offerArray = new JsonArray();
        for (ShopOffer offer : entries.getEntryMap().values()) offerArray.add(offer.serialize());
        json.add("offers", offerArray);
        return json;
    }

    /**
     * Replaces id, categories and offers with those of the JSON. ShopOffer.deserialize keeps the
     * offer's own UUID, so each offer is created with the "uuid" read here.
     */
    public void deserialize(JsonElement element) {
        JsonObject json = element.getAsJsonObject();
        // Both "categories" and "offers" must be present as arrays, because each loop below reads
        // them directly.
        id = json.has("id") ? class_2960.method_12829(json.get("id").getAsString()) : null;
        categories.clear();
        for (JsonElement category : json.getAsJsonArray("categories"))
            categories.load((CatalogComponent) ShopComponentRegistry.fromJson(category.getAsJsonObject()));
        entries.clear();
        for (JsonElement offerJson : json.getAsJsonArray("offers")) {
            ShopOffer offer = ShopOffer.create(UUID.fromString(offerJson.getAsJsonObject().get("uuid").getAsString()), false);
            offer.deserialize(offerJson);
            // addEntry sets this shop as the offer's parent and keeps array order.
            entries.addEntry(offer);
        }
    }

    /**
     * Writes the id ("" for none), the categories as JSON text and then the offers.
     */
    public void serializeNetwork(FriendlyByteBuf buf) {
        buf.m_130070_(id != null ? id.toString() : "");
        // Counts come before their items so fromNetwork knows how many to read. The order must
        // stay id, categories, offers.
        buf.m_130130_(categories.getCatalogsComponents().size());
        for (CatalogComponent category : categories.getCatalogsComponents())
            buf.m_130070_(ShopComponentRegistry.toJson(category).toString());
        buf.m_130130_(entries.getEntryMap().size());
        for (ShopOffer offer : entries.getEntryMap().values()) offer.serializeNetwork(buf);
    }

    public static ShopInstance fromNetwork(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        // An empty string is the marker for no id and reads back as null.
        ShopInstance shop = new ShopInstance(id.isEmpty() ? null : class_2960.method_12829(id));
        // The loop counts down from the received count, so a count of zero reads nothing.
        for (int i = buf.m_130242_(); i > 0; i--)
            shop.categories.load((CatalogComponent) ShopComponentRegistry.fromJson(JsonParser.parseString(buf.m_130277_()).getAsJsonObject()));
        // Offers are decoded by ShopOffer.fromNetwork, matching offer.serializeNetwork on the
        // writing side.
        for (int i = buf.m_130242_(); i > 0; i--) shop.entries.addEntry(ShopOffer.fromNetwork(buf));
        return shop;
    }
}
