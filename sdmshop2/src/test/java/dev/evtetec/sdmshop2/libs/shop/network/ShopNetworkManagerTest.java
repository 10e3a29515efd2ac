/*
 * Drives the client side of ShopNetworkManager through NetworkManager's host methods: the test
 * delivers server packets with deliverToClient and reads what the client sent with sentToServer.
 * Every delivery is followed by client.method_1574() before results are checked, because receivers
 * hand their work to the client through PacketContext.queue. The cases are a full shop sync,
 * replies matched to their change requests by id, and a corrupt limiter packet. That packet must
 * be logged and must leave the limiter table and the open screen as they were.
 */
package dev.evtetec.sdmshop2.libs.shop.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.networking.NetworkManager;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;
import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;

import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopNetworkManagerTest {

    /**
     * Static, so every test shares one game directory; each test still gets a new client.
     */
    @TempDir
    static File gameDir;
    private class_310 client;

    @BeforeAll
    static void init() {
        ShopComponentRegistry.init();
        ShopNetworkManager.init();
    }

    @BeforeEach
    void newClient() {
        // A new client per test, and the static sent list is cleared, so one test's sentToServer
        // never holds another test's packets.
        client = new class_310(gameDir, new class_746(UUID.randomUUID(), "Steve", 0));
        NetworkManager.clearSent();
    }

    private static class_2540 buf() {
        return new class_2540(Unpooled.buffer());
    }

    /**
     * Two offers, A and B, each with a name, the 'resources' category and an item reward of 2 ×
     * class_1802.field_8477. The screen test counts these two as cards.
     */
    private static ShopInstance sampleShop() {
        ShopInstance shop = new ShopInstance(new class_2960("sdm", "main"));
        shop.getCategories().addCategory(new CatalogComponent("resources"));
        for (String name : List.of("A", "B")) {
            ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
            offer.addComponent(new NameComponent(name));
            offer.addComponent(new CatalogComponent("resources"));
            offer.addComponent(new ItemRewardComponent(class_1802.field_8477, 2));
            shop.getEntries().addEntry(offer);
        }
        return shop;
    }

    /**
     * Writes the shop in its network form, delivers it as SYNC_SHOP, then steps the client so the
     * received shop is in place before the caller checks it.
     */
    private void deliverShop(ShopInstance shop) {
        class_2540 buf = buf();
        shop.serializeNetwork(buf);
        NetworkManager.deliverToClient(ShopNetworkManager.SYNC_SHOP, buf);
        client.method_1574();
    }

    @Test
    void shopSentByTheHostArrivesWhole() {
        ShopInstance shop = sampleShop();
        deliverShop(shop);
        // Compares the serialized JSON, so every offer and component must survive the network
        // round trip, not just the id.
        assertEquals(shop.getId(), SDMShopClient.Shop.getId());
        assertEquals(shop.serialize(), SDMShopClient.Shop.serialize());
    }

    @Test
    void replyCompletesItsOwnRequest() {
        // Two requests are in flight at once. The first field of each sent packet, read with
        // method_10816, is that request's id, collected here in send order.
        CompletableFuture<Boolean> first = ShopNetworkManager.sendShopChanges(sampleShop());
        CompletableFuture<Boolean> second = ShopNetworkManager.sendShopChanges(sampleShop());
        List<Integer> ids = NetworkManager.sentToServer().stream()
                .map(p -> new class_2540(Unpooled.wrappedBuffer(p.data())).method_10816()).toList();

        // The second request is answered first. Only the future whose id is in the reply
        // completes, so first stays pending until its own reply, which carries false.
        class_2540 reply = buf().method_10804(ids.get(1));
        reply.writeBoolean(true);
        NetworkManager.deliverToClient(ShopNetworkManager.SHOP_CHANGES_REPLY, reply);
        client.method_1574();
        assertFalse(first.isDone());
        assertTrue(second.join());

        reply = buf().method_10804(ids.get(0));
        reply.writeBoolean(false);
        NetworkManager.deliverToClient(ShopNetworkManager.SHOP_CHANGES_REPLY, reply);
        client.method_1574();
        assertFalse(first.join());
    }

    @Test
    void malformedLimiterPacketIsLoggedAndTheScreenStaysUsable() {
        deliverShop(sampleShop());
        ShopScreenController.openShop();
        // field_1755 holds the screen that openShop put up; the end of the test checks that the
        // same object is still shown.
        class_437 screen = client.field_1755;
        assertNotNull(screen);
        UUID limited = UUID.randomUUID();
        // Set on the client table before the bad packet; it must still read 3 afterwards, so a
        // failed read leaves the existing table alone.
        ShopLimiterTableClient.INSTANCE.getOfferData(limited).setLimit(3);

        // System.err is redirected into a buffer only for the delivery and restored in finally,
        // even if the delivery throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Three arbitrary bytes are not a valid limiter sync; the handler must log the failure
            // instead of letting it escape.
            NetworkManager.deliverToClient(ShopNetworkManager.SYNC_LIMITER, buf().method_10813(new byte[]{1, 2, 3}));
            client.method_1574();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Failed to handle limiter synchronization packet!"));
        assertEquals(3, ShopLimiterTableClient.INSTANCE.getOfferData(limited).getLimit());

        assertSame(screen, client.field_1755);
        // A later shop sync must still rebuild the open screen's root panel, with one card for
        // each of sampleShop's two offers.
        deliverShop(sampleShop());
        assertEquals(2, ShopScreenController.getRootPanel().getCurrentCards().size());
    }
}
