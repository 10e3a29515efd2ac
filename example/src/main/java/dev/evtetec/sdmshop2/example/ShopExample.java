/*
 * Runs the shop client end to end without a server and prints what it shows. main keeps one order:
 * the client and player exist before SDMShop2Forge is constructed, the three sync packets (shop,
 * economy, limits) are delivered after that, and the key press and the two method_1574 calls come
 * last. send is the single path for every packet: it builds a fresh buffer, lets a writer fill it
 * and hands it to NetworkManager.deliverToClient. print then walks the widget tree from the open
 * screen's root.
 */
package dev.evtetec.sdmshop2.example;

import com.google.gson.JsonParser;

import dev.architectury.networking.NetworkManager;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.evtetec.sdmshop2.forge.SDMShop2Forge;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ClientCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.limiter.ShopLimiterTableClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1802;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Plays the host: starts the mod as Forge does on a client, plays the server by sending a shop, an
 * economy and a limiter table, presses the open-shop key and prints the open screen. The game
 * directory is the system property sdmshop2.gameDir, else a new temporary folder.
 */
public final class ShopExample {

    public static void main(String[] args) throws Exception {
        String dir = System.getProperty("sdmshop2.gameDir");
        // Without the property a new temporary folder is created on every run, so nothing written
        // in one run is seen by the next.
        File gameDir = dir != null ? new File(dir) : Files.createTempDirectory("sdmshop2").toFile();
        class_746 player = new class_746(UUID.randomUUID(), "Steve", 0);
        // Slot 0 gets a stack of 12 before the client is built around this player.
        player.method_31548().field_7547.set(0, new class_1799(class_1802.field_8620, 12));
        class_310 client = new class_310(gameDir, player);
        // The instance is not kept; only its construction matters, and it comes after the client
        // exists.
        new SDMShop2Forge();

        // getResourceAsStream returns null when example_shop.json is not on the classpath, and the
        // InputStreamReader constructor then throws before anything is parsed.
        ShopInstance shop = new ShopInstance(null);
        try (var reader = new InputStreamReader(ShopExample.class.getResourceAsStream("/example_shop.json"), StandardCharsets.UTF_8)) {
            shop.deserialize(JsonParser.parseReader(reader));
        }
        // serializeNetwork writes straight into the buffer that send creates, so send alone owns
        // buffer creation and delivery.
        send(ShopNetworkManager.SYNC_SHOP, shop::serializeNetwork);
        class_2960 coin = new class_2960("sdm", "coin");
        // One currency, sdm:coin shown as Coins with a ¢ text icon, and a balance of 120 keyed by
        // the same coin id.
        send(ShopNetworkManager.SYNC_ECONOMY, buf -> SDMEconomyServiceClient.toNetwork(buf,
                List.of(new ClientCurrency(coin, "Coins", IconType.TEXT, "¢", "¢")), Map.of(coin, new BigDecimal("120"))));
        // The limit of 3 is set on one fixed offer id, and the table is serialised with the
        // player's method_5667 into a scratch buffer.
        ShopLimiterTableClient limits = new ShopLimiterTableClient();
        limits.getOfferData(UUID.fromString("5f1c0000-0000-4000-8000-000000000001")).setLimit(3);
        class_2540 table = new class_2540(Unpooled.buffer());
        limits.toNetwork(player.method_5667(), table);
        // The array is sized to exactly the readable bytes; the lambda passes it to method_10813
        // on the new buffer that send creates.
        byte[] bytes = new byte[table.readableBytes()];
        table.readBytes(bytes);
        send(ShopNetworkManager.SYNC_LIMITER, buf -> buf.method_10813(bytes));

        // Every registered mapping is checked, and each whose method_1431 equals
        // key.sdmshop2.open_shop is pressed; if none matches, nothing is pressed.
        for (class_304 key : KeyMappingRegistry.registered()) {
            if (key.method_1431().equals("key.sdmshop2.open_shop")) key.press();
        }
        // The cast below needs field_1755 to hold a UniScreen after these two calls: any other
        // screen type throws ClassCastException, and null fails on root().
        client.method_1574();
        client.method_1574();
        print(((UniScreen) client.field_1755).root(), "");
    }

    /** One line per widget, as UiHost describes it, with the stack an item widget shows. */
    private static void print(Widget widget, String indent) {
        // Depth first, a parent before its children, with two more spaces of indent per level.
        String line = UiHost.describe(widget);
        if (widget instanceof ShopItemWidget item) line += " " + item.item();
        System.out.println(indent + line);
        for (Widget child : widget.children()) print(child, indent + "  ");
    }

    private static void send(class_2960 id, Consumer<class_2540> writer) {
        // Each packet gets its own unpooled buffer; the writer fills it and that same buffer is
        // delivered for id.
        class_2540 buf = new class_2540(Unpooled.buffer());
        writer.accept(buf);
        NetworkManager.deliverToClient(id, buf);
    }
}
