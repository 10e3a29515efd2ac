/*
 * Drives the purchase dialog of an open shop screen from start to finish. A card's Buy button
 * opens a ShopPurchaseModal, and the helpers read its cost lines and click inside it. The test
 * then checks the purchase packet that was sent and the sounds played for the server's answers.
 * The dialog field holds the modal opened last, so the helpers that read or click it only work
 * after open and until another one opens.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.shop.client.ui.modal.ShopPurchaseModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.modal.ShopPurchaseModal.CostStatusBadge;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.interaction.Button;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PurchaseDialogTest {

    @TempDir
    File gameDir;
    ShopHost host;
    Widget dialog;

    /**
     * Clicks the Buy button of the card whose title matches exactly, then keeps the first modal
     * found. It throws if no such card exists or no modal opened.
     */
    private void open(String title) {
        host.click(ShopHost.find(host.card(title), "Button \"Buy\""));
        dialog = host.all(ShopPurchaseModal.class).get(0);
    }

    /**
     * Searches only inside the dialog, so a matching button elsewhere on the screen is never hit.
     * The first widget in tree order whose description contains the text wins.
     */
    private void click(String text) {
        host.click(ShopHost.find(dialog, text));
    }

    /** The cost lines and their badges, then the buy button, as the player sees them. */
    private List<String> costs() {
        List<String> texts = ShopHost.texts(dialog);
        // Labels up to and including the "Cost and Balance" heading are dropped. Without the
        // heading, indexOf gives -1, the start index becomes 0 and every label is kept.
        List<String> shown = new ArrayList<>(texts.subList(texts.indexOf("Cost and Balance") + 1, texts.size()));
        UiHost.walk(dialog).stream().filter(CostStatusBadge.class::isInstance).forEach(b -> shown.add("[" + ((CostStatusBadge) b).getText() + "]"));
        List<Button> buttons = UiHost.walk(dialog).stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
        // The last button in tree order is taken as the buy button, so costs() reads e.g. ["¢",
        // "100", "x1 = 100", "[Enough]", "Button \"Buy x1\""].
        shown.add(UiHost.describe(buttons.get(buttons.size() - 1)));
        return shown;
    }

    private List<String> sounds() {
        return Minecraft.m_91087_().m_91106_().played().stream().map(s -> s.m_7904_().toString()).toList();
    }

    /**
     * The offer id is written before the flag, and the tick lets the client act on the packet
     * before the test reads anything.
     */
    private void result(UUID offer, boolean success) {
        host.send(ShopNetworkManager.PURCHASE_RESULT, buf -> buf.method_10797(offer).writeBoolean(success));
        host.tick();
    }

    @Test
    void dialogPaysWithTheChosenGroupWithinTheLimitAndPlaysTheResult() {
        // The shop opens before any data arrives, so the sync has to refresh a screen that is
        // already showing.
        host = ShopHost.start(gameDir, 0);
        host.pressOpenShop();
        host.sendServerData();
        open("Day Time");
        assertEquals(List.of("Button \"Variant 1\"", "Button \"Variant 2\"", "Button \"Variant 3\""),
                UiHost.walk(dialog).stream().map(UiHost::describe).filter(d -> d.contains("Variant")).toList());
        // Variant 1 is selected at first and costs 100 against the 120 coins synced by
        // sendServerData, so the badge reads Enough.
        assertEquals(List.of("¢", "100", "x1 = 100", "[Enough]", "Button \"Buy x1\""), costs());
        click("Variant 2");
        // Variant 2 costs 4 of something the player holds none of, so 4 is missing and the buy
        // button turns disabled.
        assertEquals(List.of("4", "x1 = 4", "[Missing 4]", "Button \"Not enough funds\" (disabled)"), costs());
        click("✕");
        assertEquals(List.of(), host.all(ShopPurchaseModal.class));

        // The stack put in slot 0 is what lets Ice Block's condition pass, so the dialog lists the
        // requirement and keeps Buy enabled.
        host.player.method_31548().field_7547.set(0, new class_1799(class_1802.field_8557));
        host.sendCoins("120"); // an economy sync re-checks the cards' buy buttons
        host.tick();
        open("Ice Block");
        assertTrue(ShopHost.texts(dialog).contains("1 × Clock"));
        assertEquals("Button \"Buy x1\"", costs().get(costs().size() - 1));
        // Emptying the slot alone changes nothing on screen; the + click makes the dialog check
        // its conditions again.
        host.player.method_31548().field_7547.set(0, class_1799.field_8037);
        click("Button \"+\"");
        assertEquals("Button \"Conditions not met\" (disabled)", costs().get(costs().size() - 1));
        click("✕");

        open("Diamond");
        // sendServerData set a limit of 3 on this offer with 1 already bought.
        assertTrue(ShopHost.texts(dialog).contains("Limit: 2 / 3"));
        // Three clicks from 1 would reach 4, but the quantity stops at 2, and 2 × 50 = 100 still
        // fits the 120 balance.
        for (int i = 0; i < 3; i++) click("Button \"+\"");
        ShopHost.find(dialog, "NumberField = 2.0");
        assertEquals(List.of("¢", "50", "x2 = 100", "[Enough]", "Button \"Buy x2\""), costs());
        click("Buy x2");
        assertEquals(List.of(), host.all(ShopPurchaseModal.class));
        // The purchase packet is read back in its write order: the offer id, a string, then the
        // quantity.
        class_2540 sent = new class_2540(Unpooled.wrappedBuffer(host.sent(ShopNetworkManager.PURCHASE).get(0)));
        assertEquals(List.of(ShopHost.DIAMOND, "", 2), List.of(sent.method_10790(), sent.method_19772(), sent.method_10816()));

        // A success and then a failure play their two sounds in that order.
        result(ShopHost.DIAMOND, true);
        result(ShopHost.DIAMOND, false);
        assertEquals(List.of("sdmshop2:buy_success", "sdmshop2:buy_fail"), sounds());
    }
}
