/*
 * Wires the mod's client-side networking. Sync receivers replace client state (the shop, the
 * economy, the limiter table) and then ask ShopScreenController to redraw. PURCHASE_RESULT plays a
 * sound and refreshes one offer. Change requests go through request, which numbers them from
 * NEXT_REQUEST and parks a future in PENDING_SHOP or PENDING_CURRENCY. The receiver that
 * registerReply installs later removes that future and completes it. init must run before any
 * reply can arrive; without it, nothing here completes those futures.
 */
package dev.evtetec.sdmshop2.libs.shop.network;

import dev.architectury.networking.NetworkManager;
import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClient;
import dev.evtetec.sdmshop2.libs.shop.client.network.ClientLimiterDataHandler;
import dev.evtetec.sdmshop2.libs.shop.client.sound.ShopClientSounds;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * The mod's packets. Receivers read the buffer at once and apply what they read on the client
 * thread. Each change request carries an id that the server's reply repeats.
 */
public final class ShopNetworkManager {

    /** C2S: offer uuid, cost group id ("" for none), varint quantity. */
    public static final class_2960 PURCHASE = id("purchase");
    /** C2S: varint request id, then ShopInstance.serializeNetwork. */
    public static final class_2960 SHOP_CHANGES = id("shop_changes");
    /** C2S: varint request id, varint draft count, then each CurrencyDraft.toNetwork. */
    public static final class_2960 CURRENCY_CHANGES = id("currency_changes");
    /** S2C: ShopInstance.serializeNetwork. */
    public static final class_2960 SYNC_SHOP = id("sync_shop");
    /** S2C: SDMEconomyServiceClient.toNetwork. */
    public static final class_2960 SYNC_ECONOMY = id("sync_economy");
    /** S2C: byte array (varint length, bytes) holding ShopLimiterTable.toNetwork. */
    public static final class_2960 SYNC_LIMITER = id("sync_limiter");
    /** S2C: offer uuid, boolean success. */
    public static final class_2960 PURCHASE_RESULT = id("purchase_result");
    /** S2C: varint request id of a SHOP_CHANGES, boolean accepted. */
    public static final class_2960 SHOP_CHANGES_REPLY = id("shop_changes_reply");
    /** S2C: varint request id of a CURRENCY_CHANGES, boolean accepted. */
    public static final class_2960 CURRENCY_CHANGES_REPLY = id("currency_changes_reply");

    /**
     * One counter serves both request kinds, so ids are unique across both pending maps. Because
     * incrementAndGet is used, the first id is 1, and concurrent callers always get distinct ids.
     */
    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger();
    /**
     * Maps a request id to its waiting future. The shown code removes an entry only when its reply
     * is handled or when sending fails. Concurrent maps are used because entries are added on the
     * caller's thread and removed on the client thread.
     */
    private static final Map<Integer, CompletableFuture<Boolean>> PENDING_SHOP = new ConcurrentHashMap<>();
    private static final Map<Integer, CompletableFuture<Boolean>> PENDING_CURRENCY = new ConcurrentHashMap<>();

    private ShopNetworkManager() {
    }

    public static void init() {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SYNC_SHOP, (buf, ctx) -> {
            // The shop is built from the buffer on the receiving thread. Both the swap of
            // SDMShopClient.Shop and the refresh are queued together, so a refresh always draws
            // the new shop.
            ShopInstance shop = ShopInstance.fromNetwork(buf);
            ctx.queue(() -> {
                SDMShopClient.Shop = shop;
                ShopScreenController.invokeRefreshAll();
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SYNC_ECONOMY, (buf, ctx) -> {
            // Copied: the economy reads its data on the client thread, after this buffer is gone.
            byte[] data = new byte[buf.readableBytes()];
            buf.readBytes(data);
            ctx.queue(() -> {
                SDMEconomyServiceClient.fromNetwork(new class_2540(Unpooled.wrappedBuffer(data)));
                ShopScreenController.invokeRefreshCurrencies();
            });
        });
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, SYNC_LIMITER, (buf, ctx) -> {
            // The limiter table arrives as one length-prefixed byte array, as SYNC_LIMITER
            // describes. Taking it whole here lets ClientLimiterDataHandler parse it later on the
            // client thread.
            byte[] data = buf.method_10795();
            ctx.queue(() -> ClientLimiterDataHandler.handle(data));
        });
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, PURCHASE_RESULT, (buf, ctx) -> {
            // Reads must follow the server's write order: the offer uuid, then the boolean.
            UUID offerId = buf.method_10790();
            boolean success = buf.readBoolean();
            ctx.queue(() -> {
                // Success and failure both end in refreshing that one offer, so its display is
                // redrawn either way.
                if (success) ShopClientSounds.playPurchaseSuccess();
                else ShopClientSounds.playPurchaseFail();
                ShopScreenController.invokeRefreshOffer(offerId);
            });
        });
        registerReply(SHOP_CHANGES_REPLY, PENDING_SHOP);
        registerReply(CURRENCY_CHANGES_REPLY, PENDING_CURRENCY);
    }

    /**
     * Sends and returns nothing. The outcome arrives later as PURCHASE_RESULT, keyed by the offer
     * uuid rather than by a request id.
     */
    public static void purchaseOffer(ShopOffer offer, String costGroupId, int quantity) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Write order is uuid, then cost group string, then varint quantity, matching what
        // PURCHASE documents; an empty costGroupId stands for no group.
        buf.method_10797(offer.getUUID()).method_10814(costGroupId).method_10804(quantity);
        NetworkManager.sendToServer(PURCHASE, buf);
    }

    public static CompletableFuture<Boolean> sendShopChanges(ShopInstance draftShop) {
        // The body is the shop's network form, so the packet is the request id followed by the
        // same bytes SYNC_SHOP carries.
        return request(SHOP_CHANGES, PENDING_SHOP, draftShop::serializeNetwork);
    }

    public static CompletableFuture<Boolean> sendCurrencyChanges(List<CurrencyDraft> drafts) {
        return request(CURRENCY_CHANGES, PENDING_CURRENCY, buf -> {
            // The count goes first so the reader knows how many drafts follow. An empty list sends
            // just a count of 0.
            buf.method_10804(drafts.size());
            for (CurrencyDraft draft : drafts) draft.toNetwork(buf);
        });
    }

    /**
     * Sends the request id and then the body. The future completes with the reply carrying that id,
     * or exceptionally at once when the request cannot be written or sent.
     */
    private static CompletableFuture<Boolean> request(class_2960 packet, Map<Integer, CompletableFuture<Boolean>> pending,
                                                      Consumer<class_2540> body) {
        int requestId = NEXT_REQUEST.incrementAndGet();
        CompletableFuture<Boolean> reply = new CompletableFuture<>();
        // Registered before sending. The reply is handled on the client thread, and a reply
        // arriving before the put would find nothing and be dropped.
        pending.put(requestId, reply);
        try {
            class_2540 buf = new class_2540(Unpooled.buffer());
            buf.method_10804(requestId);
            body.accept(buf);
            NetworkManager.sendToServer(packet, buf);
        } catch (RuntimeException e) {
            pending.remove(requestId);
            reply.completeExceptionally(e);
        }
        return reply;
    }

    /** A reply to an unknown or already answered request is ignored. */
    private static void registerReply(class_2960 packet, Map<Integer, CompletableFuture<Boolean>> pending) {
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, packet, (buf, ctx) -> {
            // Both values are read before queueing, while the buffer is still readable.
            int requestId = buf.method_10816();
            boolean accepted = buf.readBoolean();
            ctx.queue(() -> {
                // Uses remove rather than get, so a second reply with the same id finds null and
                // does nothing.
                CompletableFuture<Boolean> reply = pending.remove(requestId);
                if (reply != null) reply.complete(accepted);
            });
        });
    }

    /**
     * Every packet id shares the namespace SDMShop2.MOD_ID, so id("purchase") is MOD_ID with path
     * "purchase".
     */
    private static class_2960 id(String path) {
        return new class_2960(SDMShop2.MOD_ID, path);
    }
}
