/*
 * Runs the shop mod's client inside tests. Each host makes a player and a game client over a game
 * directory, and the mod's Forge entry starts only once per JVM. The host stands in for the server
 * by writing sync packets with the mod's own serializers and delivering them to the client.
 * Widgets are found by walking the open screen's tree and matching descriptions, and every UI
 * helper and sendServerData ends with a tick; a bare send does not, so callers tick before reading
 * the screen. Packets sent to the server are cleared when a host is made and read back by id with
 * sent().
 */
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
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.interaction.TextField;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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

    /**
     * Ids the tests use to address offers of the bundled shop. sendLimit(DIAMOND, ...) and
     * getEntryMap().get(GOLD) only work while these match the offers in test_shop.json.
     */
    public static final UUID DIAMOND = UUID.fromString("5f1c0000-0000-4000-8000-000000000001");
    public static final UUID GOLD = UUID.fromString("5f1c0000-0000-4000-8000-000000000002");
    public static final UUID DAY = UUID.fromString("5f1c0000-0000-4000-8000-000000000003");
    public static final UUID ICE = UUID.fromString("5f1c0000-0000-4000-8000-000000000004");
    /**
     * The id that every economy sync from this host lists first, named Coins, with the text icon
     * "¢".
     */
    public static final class_2960 COIN = new class_2960("sdm", "coin");

    /**
     * Static because the mod's registrations outlive a host. The first start runs the entry, and
     * later hosts reuse what it registered.
     */
    private static boolean started;

    public final File gameDir;
    public final class_746 player;
    public class_310 client;

    private ShopHost(File gameDir, int permissionLevel) {
        this.gameDir = gameDir;
        this.player = new class_746(UUID.randomUUID(), "Steve", permissionLevel);
        this.client = new class_310(gameDir, player);
        // Packets sent under earlier hosts are cleared here, so sent() starts empty for each new
        // host.
        NetworkManager.clearSent();
    }

    /**
     * Returns a fresh host on every call but constructs SDMShop2Forge only on the first call,
     * whatever permission level that first host had.
     */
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
        // Only the client is replaced; the player object, with its inventory and shown chat,
        // carries over.
        client = new class_310(gameDir, player);
    }

    public void tick() {
        client.method_1574();
    }

    /**
     * Reads the classpath resource /test_shop.json into a new instance with a null id. Any
     * failure, a missing resource included, becomes an IllegalStateException so the test fails at
     * once.
     */
    public static ShopInstance shop() {
        ShopInstance shop = new ShopInstance(null);
        try (var reader = new InputStreamReader(ShopHost.class.getResourceAsStream("/test_shop.json"), StandardCharsets.UTF_8)) {
            shop.deserialize(JsonParser.parseReader(reader));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return shop;
    }

    /**
     * Writes into a fresh buffer and hands it to the client as if the server had sent it under
     * this id. It does not tick.
     */
    public void send(class_2960 id, Consumer<class_2540> writer) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        writer.accept(buf);
        NetworkManager.deliverToClient(id, buf);
    }

    public void sendShop(ShopInstance shop) {
        send(ShopNetworkManager.SYNC_SHOP, shop::serializeNetwork);
    }

    public void sendCoins(String balance) {
        sendCurrencies(Map.of(COIN, new BigDecimal(balance)));
    }

    /** The economy: Coins first, then the given currencies, with these balances. */
    public void sendCurrencies(Map<class_2960, BigDecimal> balances, ClientCurrency... more) {
        List<ClientCurrency> currencies = new ArrayList<>(List.of(new ClientCurrency(COIN, "Coins", IconType.TEXT, "¢", "¢")));
        currencies.addAll(List.of(more));
        send(ShopNetworkManager.SYNC_ECONOMY, buf -> SDMEconomyServiceClient.toNetwork(buf, currencies, balances));
    }

    /** A limit on one offer, with what this player bought of it. */
    public void sendLimit(UUID offer, int limit, int bought) {
        // The table is built as the server would hold it: a per-player limit plus this player's
        // bought count, written out for this player only.
        ShopLimiterTableClient table = new ShopLimiterTableClient();
        table.getOfferData(offer).setLimit(limit);
        table.getOfferData(offer).setPerPlayer(true);
        table.getPlayerData(player.method_5667()).setBought(offer, bought);
        class_2540 data = new class_2540(Unpooled.buffer());
        table.toNetwork(player.method_5667(), data);
        // The table's bytes are copied out of the scratch buffer and written into the packet as
        // one byte array.
        byte[] bytes = new byte[data.readableBytes()];
        data.readBytes(bytes);
        send(ShopNetworkManager.SYNC_LIMITER, buf -> buf.method_10813(bytes));
    }

    /** The test shop, 120 coins and a limit of 3 diamonds, then a tick. */
    public void sendServerData() {
        // All three packets are delivered first, and the single tick follows them.
        sendShop(shop());
        sendCoins("120");
        sendLimit(DIAMOND, 3, 1);
        tick();
    }

    public void pressOpenShop() {
        // Presses every registered key named key.sdmshop2.open_shop. If none is registered,
        // nothing is pressed and the tick runs anyway, so the failure only shows when a later
        // lookup finds no shop screen.
        KeyMappingRegistry.registered().stream()
                .filter(key -> key.method_1431().equals("key.sdmshop2.open_shop"))
                .forEach(key -> key.press());
        tick();
    }

    public Widget screen() {
        // Throws ClassCastException when the open screen is not a UniScreen.
        return ((UniScreen) client.field_1755).root();
    }

    public <T extends Widget> List<T> all(Class<T> type) {
        // Matches by instanceof, so subclasses count, in the tree order that UiHost.walk gives.
        return UiHost.walk(screen()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The first widget of the open screen whose description holds the text. */
    public Widget find(String text) {
        // Matches by substring, so "Variant" hits all three variant buttons and the first one
        // wins. The error carries a dump of the screen to show what was there.
        return UiHost.walk(screen()).stream().filter(w -> UiHost.describe(w).contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget shows " + text + " in\n" + UiHost.dump(screen())));
    }

    public void click(String text) {
        // The tick follows each click, as in every UI helper here, before the test looks at the
        // screen again.
        UiHost.click(find(text));
        tick();
    }

    /** As an operator: the shop opened with the server's data, then the editor through the tool panel's Edit button. */
    public void openEditor() {
        // If the tool panel shows no Edit button for this host's permission level, the click
        // throws an AssertionError carrying the screen's dump.
        pressOpenShop();
        sendServerData();
        click("Button \"Edit\"");
    }

    /** The chat lines shown to the player, oldest first, as drawn (formatting codes dropped). */
    public List<String> chat() {
        // Every § and the character after it are removed, e.g. "§aBought" reads "Bought".
        return player.shownMessages().stream().map(m -> m.getString().replaceAll("§.", "")).toList();
    }

    /** The text field in the row under {@code within} whose label reads so (an inspector or modal row). */
    public static TextField field(Widget within, String label) {
        // Finds the label, goes up to its parent row and takes the first TextField among that
        // row's direct children. A row without one throws NoSuchElementException.
        return find(within, "Label \"" + label + "\"").parent().children().stream().filter(TextField.class::isInstance)
                .map(TextField.class::cast).findFirst().orElseThrow();
    }

    /** The offer cards shown, in grid order. */
    public List<ShopCatalogElement> cards() {
        return all(ShopCatalogElement.class);
    }

    /** The title each shown card reads, in grid order. */
    public List<String> titles() {
        // A card's title is taken to be its first label, so a card with no labels throws from
        // get(0).
        return cards().stream().map(c -> texts(c).get(0)).toList();
    }

    public ShopCatalogElement card(String title) {
        // Matches the title exactly and throws NoSuchElementException if no shown card has it.
        // With duplicate titles, the first in grid order wins.
        return cards().stream().filter(c -> texts(c).get(0).equals(title)).findFirst().orElseThrow();
    }

    /** The labels' texts under a widget, in tree order. */
    public static List<String> texts(Widget root) {
        return UiHost.walk(root).stream().filter(Label.class::isInstance).map(w -> ((Label) w).text()).toList();
    }

    /** The item stacks shown under a widget, as "count id". */
    public static List<String> items(Widget root) {
        return UiHost.walk(root).stream().filter(ShopItemWidget.class::isInstance).map(w -> ((ShopItemWidget) w).item().toString()).toList();
    }

    /** The first widget under root whose description holds the text. */
    public static Widget find(Widget root, String text) {
        // Uses the same substring matching as the instance find, but only under root, whatever
        // screen is open.
        return UiHost.walk(root).stream().filter(w -> UiHost.describe(w).contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("No widget shows " + text + " in\n" + UiHost.dump(root)));
    }

    /**
     * Clicks a widget the caller already holds, then ticks.
     */
    public void click(Widget widget) {
        UiHost.click(widget);
        tick();
    }

    /** Right-clicks the widget, then clicks the item of the context menu that opened. */
    public void menu(Widget widget, String item) {
        // Press and release come without a tick between them, and the menu item is then looked up
        // on the whole screen, so the menu has to sit in the screen's tree.
        UiHost.press(widget, PointerButton.SECONDARY, 0, 0);
        UiHost.release(widget, PointerButton.SECONDARY, 0, 0);
        click("UnityContextMenuItem \"" + item + "\"");
    }

    public List<byte[]> sent(class_2960 id) {
        // Returns only packets sent under this id since the host was made, as raw bytes to be read
        // back in write order.
        return NetworkManager.sentToServer().stream().filter(p -> p.id().equals(id)).map(NetworkManager.SentPacket::data).toList();
    }
}
