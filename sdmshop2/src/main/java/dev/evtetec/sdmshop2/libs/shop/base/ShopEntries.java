/*
 * Holds a shop's offers in a LinkedHashMap, so UUID lookup and display order share one structure.
 * Positional inserts and moves copy the values to a list, edit that list, and rebuild the map in
 * the new order. Adding an offer sets its parent shop, and removing or clearing it resets the
 * parent to null.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A shop's offers by UUID, in catalog order. Every offer added gets the shop as its parent.
 */
public class ShopEntries {

    private final ShopInstance shop;
    /**
     * Insertion order is display order. Putting a UUID that is already present replaces the offer
     * but keeps its old position.
     */
    private final Map<UUID, ShopOffer> entries = new LinkedHashMap<>();

    ShopEntries(ShopInstance shop) {
        this.shop = shop;
    }

    public Map<UUID, ShopOffer> getEntryMap() {
        return Collections.unmodifiableMap(entries);
    }

    public void addEntry(ShopOffer offer) {
        offer.setParentShop(shop);
        entries.put(offer.getUUID(), offer);
    }

    /**
     * index must be within 0..size, or ArrayList.add throws before the map is touched. The map is
     * rebuilt because a LinkedHashMap cannot insert in the middle.
     */
    public void addEntryAt(ShopOffer offer, int index) {
        offer.setParentShop(shop);
        List<ShopOffer> offers = new ArrayList<>(entries.values());
        offers.add(index, offer);
        replace(offers);
    }

    /**
     * Puts the offer right after the one with afterUuid, or at the end when that one is absent.
     */
    public void addEntryAfter(ShopOffer offer, UUID afterUuid) {
        int index = indexOf(afterUuid);
        // Example with keys [A,B,C]: after A gives index 0, so the offer goes in at 1, giving
        // [A,X,B,C]. A missing UUID gives index 3, which appends.
        addEntryAt(offer, index < 0 ? entries.size() : index + 1);
    }

    public ShopOffer removeEntry(UUID uuid) {
        ShopOffer removed = entries.remove(uuid);
        // The parent is reset only when something was actually removed. For an unknown UUID it
        // returns null.
        if (removed != null) removed.setParentShop(null);
        return removed;
    }

    public boolean moveEntry(UUID uuid, int offset) {
        int from = indexOf(uuid);
        return from >= 0 && moveEntryToIndex(uuid, from + offset);
    }

    public boolean moveEntryToIndex(UUID uuid, int targetIndex) {
        // The move is done on a copy. When the move is refused, the map is left unchanged.
        List<ShopOffer> offers = new ArrayList<>(entries.values());
        if (!ShopEntity.move(offers, indexOf(uuid), targetIndex)) return false;
        replace(offers);
        return true;
    }

    private int indexOf(UUID uuid) {
        // Copies the keys to find a position, so each lookup is linear in the number of offers.
        return new ArrayList<>(entries.keySet()).indexOf(uuid);
    }

    private void replace(List<ShopOffer> offers) {
        // Re-inserting in list order is how the map's order gets rewritten.
        entries.clear();
        for (ShopOffer offer : offers) entries.put(offer.getUUID(), offer);
    }

    void clear() {
        for (ShopOffer offer : entries.values()) offer.setParentShop(null);
        entries.clear();
    }
}
