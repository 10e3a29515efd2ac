/*
 * Tests ShopLimiters snapshots and purchase checks against a limiter table that the test rebuilds
 * before each case, writes to a buffer for one player, and reads into the shared
 * ShopLimiterTableClient.INSTANCE. The cases are a global limit, a per-player limit, an offer with
 * no limiter data, and null inputs.
 */
package dev.evtetec.sdmshop2.libs.shop.limiter;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterOfferData;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShopLimitersTest {

    private final class_746 player = new class_746(UUID.randomUUID(), "Steve", 0);
    private final ShopOffer limited = ShopOffer.create(UUID.randomUUID(), false);
    private final ShopOffer perPlayer = ShopOffer.create(UUID.randomUUID(), false);
    /**
     * Nothing is ever set for this offer's UUID, so it must read as unlimited.
     */
    private final ShopOffer unlimited = ShopOffer.create(UUID.randomUUID(), false);

    /** The server's table: 10 of one offer, 7 of them bought; 3 per player, this player bought 1. */
    @BeforeEach
    void sync() {
        // A fresh table plays the server side; only its network form for this player reaches
        // INSTANCE, which is what ShopLimiters reads in the tests.
        ShopLimiterTableClient server = new ShopLimiterTableClient();
        ShopLimiterOfferData data = server.getOfferData(limited.getUUID());
        data.setLimit(10);
        data.setBought(7);
        ShopLimiterOfferData own = server.getOfferData(perPlayer.getUUID());
        own.setLimit(3);
        own.setPerPlayer(true);
        // This global count of 50 is far past the limit of 3. The expected 2 left (3 − 1) shows
        // that a per-player offer uses the player's own count instead.
        own.setBought(50);
        server.getPlayerData(player.method_5667()).setBought(perPlayer.getUUID(), 1);
        class_2540 buf = new class_2540(Unpooled.buffer());
        server.toNetwork(player.method_5667(), buf);
        ShopLimiterTableClient.INSTANCE.fromNetwork(buf);
    }

    @Test
    void limitedOfferShowsWhatIsLeft() {
        // Global limit: 10 − 7 bought leaves 3 available, with a capacity of 10.
        ShopLimiters.LimitSnapshot snapshot = ShopLimiters.getSnapshot(limited, player);
        assertTrue(snapshot.isLimited());
        assertEquals(3, snapshot.getAvailable());
        assertEquals(10, snapshot.getCapacity());
        // Per-player limit: 3 − the player's 1 leaves 2, with a capacity of 3.
        ShopLimiters.LimitSnapshot own = ShopLimiters.getSnapshot(perPlayer, player);
        assertEquals(2, own.getAvailable());
        assertEquals(3, own.getCapacity());
    }

    @Test
    void unlimitedOfferAndMissingOfferAreUnlimited() {
        assertFalse(ShopLimiters.getSnapshot(unlimited, player).isLimited());
        // A null offer and a null player give an unlimited snapshot rather than an exception.
        assertFalse(ShopLimiters.getSnapshot(null, null).isLimited());
        assertTrue(ShopLimiters.canPurchase(unlimited, player, 9999));
    }

    @Test
    void quantityPastTheLimitIsRefused() {
        // 3 is exactly what is left and passes; 4 is one past it. The per-player offer has only 2
        // left, so asking for 3 is refused.
        assertTrue(ShopLimiters.canPurchase(limited, player, 3));
        assertFalse(ShopLimiters.canPurchase(limited, player, 4));
        assertFalse(ShopLimiters.canPurchase(perPlayer, player, 3));
    }
}
