/*
 * Checks how an offer card's footer follows the chosen cost group. An offer with two groups cycles
 * them with a ⇄ button; one with three opens a menu of CostOptionButton entries. Buy is enabled or
 * disabled by what the player holds. footer joins the texts, the items and the button descriptions
 * of the card's fourth child into one string.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement.CostOptionButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;

import java.io.File;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CostGroupsTest {

    @TempDir
    File gameDir;
    ShopHost host;

    /** What the card's footer shows: the price texts and items, the switch and whether buy is enabled. */
    private String footer(String title) {
        // The footer is child 3 of the card, so a change in the card's layout moves this index.
        Widget footer = host.card(title).children().get(3);
        return ShopHost.texts(footer) + " " + ShopHost.items(footer) + " "
                + UiHost.walk(footer).stream().filter(w -> UiHost.describe(w).startsWith("Button")).map(UiHost::describe).toList();
    }

    @Test
    void twoGroupsToggleThreeOrMoreDropDownAndBuyFollowsWhatThePlayerCanPay() {
        host = ShopHost.start(gameDir, 0);
        host.pressOpenShop();
        host.sendServerData();
        // Slot 0 is set to a stack of 8 after the server data arrives, and every footer below is
        // read with that stack in place.
        host.player.method_31548().field_7547.set(0, new class_1799(class_1802.field_8620, 8));
        assertEquals("[¢, 30] [] [Button \"⇄ 1/2\", Button \"Buy\"]", footer("Gold Ingots"));
        host.click(ShopHost.find(host.card("Gold Ingots"), "⇄"));
        assertEquals("[8] [1 minecraft:iron_ingot] [Button \"⇄ 2/2\", Button \"Buy\"]", footer("Gold Ingots"));
        // A second click brings the switch back to 1/2, so two groups wrap around instead of
        // stopping at the last one.
        host.click(ShopHost.find(host.card("Gold Ingots"), "⇄"));
        assertEquals("[¢, 30] [] [Button \"⇄ 1/2\", Button \"Buy\"]", footer("Gold Ingots"));

        // With three groups the switch label ends in ▾ and opens a menu in which the current
        // option is marked ✔.
        host.click(ShopHost.find(host.card("Day Time"), "⇄ 1/3 ▾"));
        List<CostOptionButton> options = host.all(CostOptionButton.class);
        assertEquals(List.of("[✔, ¢, 100]", "[4] [1 minecraft:gold_ingot]", "[1] [1 minecraft:diamond]"), List.of(
                ShopHost.texts(options.get(0)).toString(),
                ShopHost.texts(options.get(1)) + " " + ShopHost.items(options.get(1)),
                ShopHost.texts(options.get(2)) + " " + ShopHost.items(options.get(2))));
        // Picking the third option closes the menu and shows 3/3, and with that option Buy is
        // disabled.
        host.click(options.get(2));
        assertEquals(List.of(), host.all(ContextMenu.class));
        assertEquals("[1] [1 minecraft:diamond] [Button \"⇄ 3/3 ▾\", Button \"Buy\" (disabled)]", footer("Day Time"));
    }
}
