/*
 * Records one player's purchase counts per offer, with zero for offers never bought.
 */
package dev.evtetec.sdmshop2.libs.shop.base.limiter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * How many of each offer one player bought, by offer id.
 */
public class ShopLimiterPlayerData {

    /**
     * LinkedHashMap keeps offers in the order they were first set, which toNetwork sends as is.
     */
    private final Map<UUID, Integer> bought = new LinkedHashMap<>();

    public int getBought(UUID entityId) {
        return bought.getOrDefault(entityId, 0);
    }

    public void setBought(UUID entityId, int count) {
        bought.put(entityId, count);
    }

    /**
     * @return whether the player had bought the offer
     */
    public boolean remove(UUID entityId) {
        return bought.remove(entityId) != null;
    }

    /**
     * Returns the live map, not a copy, so ShopLimiterTableClient can read or send it directly.
     */
    Map<UUID, Integer> entries() {
        return bought;
    }
}
