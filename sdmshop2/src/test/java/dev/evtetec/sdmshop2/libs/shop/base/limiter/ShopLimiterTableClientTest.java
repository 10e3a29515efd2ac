/*
 * Checks that reading one table's network form into another replaces the reader's content. The
 * offer's limit, per-player flag and bought count arrive intact. Only the named player's count is
 * sent, and entries the reader held before are gone.
 */
package dev.evtetec.sdmshop2.libs.shop.base.limiter;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.class_2540;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShopLimiterTableClientTest {

    @Test
    void networkRoundTripReplacesTheTable() {
        UUID player = UUID.randomUUID();
        UUID other = UUID.randomUUID();
        UUID offer = UUID.randomUUID();
        UUID stale = UUID.randomUUID();
        // Both ends use ShopLimiterTableClient, and toNetwork is called on the writing side.
        ShopLimiterTableClient server = new ShopLimiterTableClient();
        ShopLimiterOfferData data = server.getOfferData(offer);
        data.setLimit(5);
        data.setPerPlayer(true);
        // The offer-wide bought count of 4 is kept apart from the per-player counts of 2 and 3.
        data.setBought(4);
        server.getPlayerData(player).setBought(offer, 2);
        server.getPlayerData(other).setBought(offer, 3);

        ShopLimiterTableClient client = new ShopLimiterTableClient();
        client.getOfferData(stale).setLimit(1);
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Written for one player only: that player's count of 2 is sent, while the other player's
        // 3 is not and reads back as 0.
        server.toNetwork(player, buf);
        client.fromNetwork(buf);

        assertEquals(0, buf.readableBytes());
        ShopLimiterOfferData read = client.getOfferData(offer);
        assertEquals(5, read.getLimit());
        assertTrue(read.isPerPlayer());
        assertEquals(4, read.getBought());
        assertEquals(2, client.getPlayerData(player).getBought(offer));
        assertEquals(0, client.getPlayerData(other).getBought(offer));
        // This entry had limit 1 before the read and none after it, which shows the read replaces
        // the table rather than merging into it.
        assertFalse(client.getOfferData(stale).isLimited());
    }
}
