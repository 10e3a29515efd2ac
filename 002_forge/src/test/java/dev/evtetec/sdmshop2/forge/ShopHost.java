package dev.evtetec.sdmshop2.forge;

import com.google.gson.JsonParser;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ClientCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * The host for job tests: the game client with a player, the mod started as Forge does on a
 * client (once per JVM), and the server's packets written with the mod's own classes.
 */
public final class ShopHost {

    public static final UUID DIAMOND = UUID.fromString("5f1c0000-0000-4000-8000-000000000001");
    public static final UUID GOLD = UUID.fromString("5f1c0000-0000-4000-8000-000000000002");
    public static final UUID DAY = UUID.fromString("5f1c0000-0000-4000-8000-000000000003");
    public static final UUID ICE = UUID.fromString("5f1c0000-0000-4000-8000-000000000004");
    public static final class_2960 COIN = new class_2960("sdm", "coin");

    private static boolean started;

    public final File gameDir;
    public final class_746 player;
    public class_310 client;

    private ShopHost(File gameDir, int permissionLevel) {
        this.gameDir = gameDir;
        this.player = new class_746(UUID.randomUUID(), "Steve", permissionLevel);
        this.client = new class_310(gameDir, player);
        NetworkManager.clearSent();
    }

    public static ShopHost start(File gameDir, int permissionLevel) {
        ShopHost host = new ShopHost(gameDir, permissionLevel);
        if (!started) {
            new SDMShop2Forge();
            started = true;
        }
        return host;
    }

    /** A new game client with the same player and game directory. */
    public void restart() {
        client = new class_310(gameDir, player);
    }

    public void tick() {
        client.method_1574();
    }

    public static ShopInstance shop() {
        ShopInstance shop = new ShopInstance(null);
        try (var reader = new InputStreamReader(ShopHost.class.getResourceAsStream("/test_shop.json"), StandardCharsets.UTF_8)) {
            shop.deserialize(JsonParser.parseReader(reader));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return shop;
    }

    public void send(class_2960 id, Consumer<class_2540> writer) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        writer.accept(buf);
        NetworkManager.deliverToClient(id, buf);
    }

    public void sendShop(ShopInstance shop) {
        send(ShopNetworkManager.SYNC_SHOP, shop::serializeNetwork);
    }

    public void sendCoins(String balance) {
        send(ShopNetworkManager.SYNC_ECONOMY, buf -> SDMEconomyServiceClient.toNetwork(buf,
                List.of(new ClientCurrency(COIN, "Coins", IconType.TEXT, "¢", "¢")), Map.of(COIN, new BigDecimal(balance))));
    }

    /** A limit on one offer, with what this player bought of it. */
    public void sendLimit(UUID offer, int limit, int bought) {
        ShopLimiterTableClient table = new ShopLimiterTableClient();
        table.getOfferData(offer).setLimit(limit);
        table.getOfferData(offer).setPerPlayer(true);
        table.getPlayerData(player.method_5667()).setBought(offer, bought);
        class_2540 data = new class_2540(Unpooled.buffer());
        table.toNetwork(player.method_5667(), data);
        byte[] bytes = new byte[data.readableBytes()];
        data.readBytes(bytes);
        send(ShopNetworkManager.SYNC_LIMITER, buf -> buf.method_10813(bytes));
    }

    /** The test shop, 120 coins and a limit of 3 diamonds, then a tick. */
    public void sendServerData() {
        sendShop(shop());
        sendCoins("120");
        sendLimit(DIAMOND, 3, 1);
        tick();
    }

    public void pressOpenShop() {
        KeyMappingRegistry.registered().stream()
                .filter(key -> key.method_1431().equals("key.sdmshop2.open_shop"))
                .forEach(key -> key.press());
        tick();
    }

    public Widget screen() {
        return ((UniScreen) client.field_1755).root();
    }

    public <T extends Widget> List<T> all(Class<T> type) {
        return UiHost.walk(screen()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The first widget of the open screen whose description holds the text. */
    public Widget find(String text) {
        return UiHost.walk(screen()).stream().filter(w -> UiHost.describe(w).contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget shows " + text + " in\n" + UiHost.dump(screen())));
    }

    public void click(String text) {
        UiHost.click(find(text));
        tick();
    }

    public List<byte[]> sent(class_2960 id) {
        return NetworkManager.sentToServer().stream().filter(p -> p.id().equals(id)).map(NetworkManager.SentPacket::data).toList();
    }
}
