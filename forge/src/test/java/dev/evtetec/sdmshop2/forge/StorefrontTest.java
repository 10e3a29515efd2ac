/*
 * Covers the shop as a player browses it: category buttons, offer cards, the search field and the
 * currency panel, read back through ShopHost's text and item helpers. Each test starts with the
 * shop open and the server data synced, so the bundled shop's four offers, 120 coins and the
 * diamond limit are in place. Tests that change the shop send a new one and tick.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ClientCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCurrencyPanel;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopRootPanel.CategoryButton;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.interaction.TextField;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorefrontTest {

    @TempDir
    File gameDir;
    ShopHost host;

    @BeforeEach
    void open() {
        host = ShopHost.start(gameDir, 0);
        host.pressOpenShop();
        host.sendServerData();
    }

    private List<CategoryButton> categories() {
        // Returned in tree order with the ALL button first, which the index-based clicks in
        // categoryButtonFiltersTheOffers depend on.
        return host.all(CategoryButton.class);
    }

    private List<String> search(String text) {
        // Types into the first text field and reads the titles with no tick in between, so the
        // filter must apply as the text changes.
        UiHost.type(host.all(TextField.class).get(0), text);
        return host.titles();
    }

    @Test
    void browseShowsCategoriesOffersAndTheEmptyMessage() {
        assertEquals(List.of("ALL", "resources", "specials"), categories().stream().map(b -> ShopHost.texts(b).get(0)).toList());
        // The ALL button shows no item, and each other category shows one item stack.
        assertEquals(List.of(List.of(), List.of("1 minecraft:diamond"), List.of("1 minecraft:clock")),
                categories().stream().map(ShopHost::items).toList());
        assertEquals(List.of("Diamond", "Gold Ingots", "Day Time", "Ice Block"), host.titles());
        Widget gold = host.card("Gold Ingots");
        // A card's labels are its title, the currency symbol and the price; the reward shows as an
        // item, here 2 gold ingots.
        assertEquals(List.of("Gold Ingots", "¢", "30"), ShopHost.texts(gold));
        assertEquals(List.of("2 minecraft:gold_ingot"), ShopHost.items(gold));
        // With 120 coins, the Buy button of this 30-coin card is enabled.
        assertFalse(UiHost.describe(ShopHost.find(gold, "Button \"Buy\"")).contains("disabled"));

        // A shop with no offers leaves only the ALL button and shows the empty message in place of
        // cards.
        host.sendShop(new ShopInstance(new class_2960("sdm", "empty")));
        host.tick();
        assertEquals(List.of(), host.titles());
        assertEquals(1, categories().size());
        host.find("Label \"No offers here\"");
    }

    @Test
    void categoryButtonFiltersTheOffers() {
        // Index 2 is "specials" and index 1 is "resources", as the browse test lists them.
        host.click(categories().get(2));
        assertEquals(List.of("Day Time", "Ice Block"), host.titles());
        host.click(categories().get(1));
        assertEquals(List.of("Diamond", "Gold Ingots"), host.titles());
        host.click(categories().get(0));
        assertEquals(4, host.titles().size());
    }

    @Test
    void searchMatchesTitleRewardNameOrId() {
        ShopInstance shop = ShopHost.shop();
        ShopOffer gold = shop.getEntries().getEntryMap().get(ShopHost.GOLD);
        // Gold's name is swapped for "Shiny Bars", so the later searches for gold can only match
        // through the reward's name or item id.
        gold.removeComponent(gold.getComponent(NameComponent.class).orElseThrow());
        gold.addComponent(new NameComponent("Shiny Bars"));
        host.sendShop(shop);
        host.tick();

        // Upper case still finds "Day Time", so matching ignores case.
        assertEquals(List.of("Day Time"), search("DAY"));
        assertEquals(List.of("Shiny Bars"), search("gold ingot"));
        assertEquals(List.of("Shiny Bars"), search("gold_ingot"));
        assertEquals(List.of(), search("emerald"));
        host.find("Label \"No offers here\"");
        // An empty search shows all four offers again.
        assertEquals(4, search("").size());
    }

    @Test
    void currencyPanelShowsEachCurrencyWithItsBalance() {
        class_2960 gem = new class_2960("sdm", "gem");
        // Gems is announced with no balance entry, and Coins with a balance of 75.50.
        host.send(ShopNetworkManager.SYNC_ECONOMY, buf -> SDMEconomyServiceClient.toNetwork(buf,
                List.of(new ClientCurrency(ShopHost.COIN, "Coins", IconType.TEXT, "¢", "¢"),
                        new ClientCurrency(gem, "Gems", IconType.ITEM, "minecraft:diamond", "◆")),
                Map.of(ShopHost.COIN, new BigDecimal("75.50"))));
        host.tick();
        Widget panel = host.all(ShopCurrencyPanel.class).get(0);
        // An absent balance shows as "0". The value 75.50 shows as "75.5", with the trailing zero
        // dropped rather than the two decimals that format() would give.
        assertEquals(List.of("Your Money", "¢", "Coins", "75.5", "Gems", "0"), ShopHost.texts(panel));
        // The ITEM icon value minecraft:diamond becomes an item stack, while the Coins text icon
        // is the "¢" label.
        assertEquals(List.of("1 minecraft:diamond"), ShopHost.items(panel));
    }
}
