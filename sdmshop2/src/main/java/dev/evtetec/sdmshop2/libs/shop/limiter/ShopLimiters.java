/*
 * Answers, on the client, whether an offer can still be bought and how many remain. getSnapshot
 * reads the offer's entry from ShopLimiterTableClient.INSTANCE and takes either the shared bought
 * count or the player's own count. It packs the result into an immutable LimitSnapshot.
 * canPurchase compares a requested quantity against that snapshot.
 */
package dev.evtetec.sdmshop2.libs.shop.limiter;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterOfferData;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Purchase limits as the client knows them, from the client's limiter table.
 */
public final class ShopLimiters {

    /**
     * One shared instance serves every unlimited case. Its available and capacity of 0 carry no
     * meaning, because readers check isLimited first, as canPurchase does.
     */
    private static final LimitSnapshot UNLIMITED = new LimitSnapshot(false, 0, 0);

    private ShopLimiters() {

    }

    /**
     * An unlimited snapshot short-circuits to true. Otherwise the quantity must fit what remains:
     * with limit 5 and 4 bought, available is 1, so 1 passes and 2 fails. Because available is
     * never below 0, a quantity of 0 or less always passes.
     */
    public static boolean canPurchase(ShopOffer offer, class_1657 player, int quantity) {
        LimitSnapshot snapshot = getSnapshot(offer, player);
        return !snapshot.isLimited() || quantity <= snapshot.getAvailable();
    }

    /**
     * Never null. With no offer, or an offer without a limit, the snapshot is unlimited. A per-player
     * limit counts nothing bought when there is no player.
     */
    public static LimitSnapshot getSnapshot(@Nullable ShopOffer offer, @Nullable class_1657 player) {
        if (offer == null) return UNLIMITED;
        ShopLimiterTableClient table = ShopLimiterTableClient.INSTANCE;
        ShopLimiterOfferData data = table.getOfferData(offer.getUUID());
        if (!data.isLimited()) return UNLIMITED;
        // A shared limit counts the offer-wide total. A per-player limit counts only this player's
        // purchases, looked up by player.method_5667() and keyed by the offer uuid.
        int bought = !data.isPerPlayer() ? data.getBought()
                : player != null ? table.getPlayerData(player.method_5667()).getBought(offer.getUUID()) : 0;
        // Clamped at 0, so buying past the limit cannot make available negative: with limit 5 and
        // 7 bought it gives 0, not -2. Capacity is always the raw limit.
        return new LimitSnapshot(true, Math.max(0, data.getLimit() - bought), data.getLimit());
    }

    /**
     * Built only inside ShopLimiters, because the constructor is private, and never changed after
     * construction.
     */
    public static final class LimitSnapshot {

        private final boolean limited;
        private final int available;
        private final int capacity;

        private LimitSnapshot(boolean limited, int available, int capacity) {
            this.limited = limited;
            this.available = available;
            this.capacity = capacity;
        }

        public boolean isLimited() {
            return limited;
        }

        /**
         * How many can still be bought.
         */
        public int getAvailable() {
            return available;
        }

        /**
         * The limit itself.
         */
        public int getCapacity() {
            return capacity;
        }
    }
}
