/*
 * Client-side limiter table, a single shared instance filled from server packets. fromNetwork
 * replaces all offer data and keeps purchases for just the player named in the packet. Getters
 * create empty entries on demand, so lookups never return null.
 */
package dev.evtetec.sdmshop2.libs.shop.base.limiter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/**
 * The limiter table as the server last sent it: every offer's data and the local player's
 * purchases.
 */
public class ShopLimiterTableClient implements ShopLimiterTable {

    /**
     * The one shared table that client code reads from.
     */
    public static final ShopLimiterTableClient INSTANCE = new ShopLimiterTableClient();

    private final Map<UUID, ShopLimiterOfferData> offers = new LinkedHashMap<>();
    private final Map<UUID, ShopLimiterPlayerData> players = new HashMap<>();

    @Override
    public ShopLimiterOfferData getOfferData(UUID entityId) {
        // An unknown offer gets fresh data with limit 0, meaning unlimited. The new entry stays in
        // the map and is included by later toNetwork calls.
        return offers.computeIfAbsent(entityId, id -> new ShopLimiterOfferData());
    }

    @Override
    public ShopLimiterPlayerData getPlayerData(Player player) {
        return getPlayerData(player.m_20148_());
    }

    @Override
    public ShopLimiterPlayerData getPlayerData(UUID player) {
        // Creates an empty record for an unknown player, so getBought answers 0 rather than
        // failing.
        return players.computeIfAbsent(player, id -> new ShopLimiterPlayerData());
    }

    @Override
    public int resetAllPlayerData(UUID entityId) {
        // Counts players whose data actually held the offer. Players with no purchase of it are
        // not counted.
        int count = 0;
        for (ShopLimiterPlayerData data : players.values()) {
            if (data.remove(entityId)) count++;
        }
        return count;
    }

    /**
     * Writes the player's id, every offer's limit data, then that player's purchases.
     */
    @Override
    public void toNetwork(UUID uuid, FriendlyByteBuf buffer) {
        buffer.m_130077_(uuid);
        // The count goes first so the reader knows how many entries of id, limit, flag and bought
        // follow.
        buffer.m_130130_(offers.size());
        offers.forEach((id, data) -> {
            buffer.m_130077_(id);
            buffer.m_130130_(data.getLimit());
            buffer.writeBoolean(data.isPerPlayer());
            buffer.m_130130_(data.getBought());
        });
        ShopLimiterPlayerData player = players.get(uuid);
        // A player with no record still gets a count of zero, so the layout stays readable.
        Map<UUID, Integer> bought = player != null ? player.entries() : Map.of();
        buffer.m_130130_(bought.size());
        bought.forEach((id, count) -> {
            buffer.m_130077_(id);
            buffer.m_130130_(count);
        });
    }

    /**
     * Read whole before anything is replaced, so a packet that fails to read leaves the table as it
     * was.
     */
    @Override
    public void fromNetwork(FriendlyByteBuf buf) {
        UUID player = buf.m_130259_();
        Map<UUID, ShopLimiterOfferData> newOffers = new LinkedHashMap<>();
        for (int i = buf.m_130242_(); i > 0; i--) {
            ShopLimiterOfferData data = new ShopLimiterOfferData();
            // Data is put before its fields are set. This works because the map holds the same
            // object the following lines fill.
            newOffers.put(buf.m_130259_(), data);
            data.setLimit(buf.m_130242_());
            data.setPerPlayer(buf.readBoolean());
            data.setBought(buf.m_130242_());
        }
        ShopLimiterPlayerData playerData = new ShopLimiterPlayerData();
        for (int i = buf.m_130242_(); i > 0; i--) {
            playerData.setBought(buf.m_130259_(), buf.m_130242_());
        }
        // Swapped only after all reads succeed. A packet with 2 offers and 1 purchase leaves 2
        // offer entries and a single player record.
        offers.clear();
        offers.putAll(newOffers);
        players.clear();
        players.put(player, playerData);
    }
}
