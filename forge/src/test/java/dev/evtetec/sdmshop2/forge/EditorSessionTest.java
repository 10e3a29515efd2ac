/*
 * Covers the life of an edit session: unsent edits survive a restart and can be reset to the
 * server's shop, sent changes are answered per request, and Close returns to the shop screen.
 * reply plays the server: it reads the last SHOP_CHANGES and CURRENCY_CHANGES packets the client
 * recorded and answers each one with its request number and a flag. The edit_session entry of
 * client_cache.json holds the unsent session, and it is gone after a reset or an accepted send.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopResetSessionModal;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.display.Label;

import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorSessionTest {

    @TempDir
    File gameDir;

    @Test
    void sessionResumesAfterRestartAndResets() throws Exception {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.openEditor();
        host.click("Label \"Add Offer\"");

        // The game directory is kept across the restart, so the session is read back and the
        // editor shows 1 change.
        host.restart();
        host.openEditor();
        assertTrue(catalog().contains("New Offer"), catalog()::toString);
        host.find("Label \"1 change\"");

        host.click("Button \"Reset Session\"");
        // The first click only opens the modal; the modal's own Reset Session button carries out
        // the reset.
        UiHost.click(ShopHost.find(host.all(ShopResetSessionModal.class).get(0), "Button \"Reset Session\""));
        host.tick();
        assertFalse(catalog().contains("New Offer"), catalog()::toString);
        assertTrue(host.chat().contains("Edit session reset to the server's shop"), host.chat()::toString);
        assertFalse(Files.readString(gameDir.toPath().resolve("sdmshop2/client_cache.json")).contains("edit_session"));
    }

    @Test
    void sentChangesAreRejectedThenAccepted() throws Exception {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.openEditor();
        host.click("Label \"Add Offer\"");
        host.click("Label \"Add Currency\"");

        host.click("Button \"Send Changes\"");
        // Both requests are rejected, and the new offer is still in the catalog afterwards.
        reply(host, false);
        assertTrue(host.chat().containsAll(List.of("Sending changes...", "✕ The server rejected the shop changes",
                "✕ The server rejected the currency changes")), host.chat()::toString);
        assertTrue(catalog().contains("New Offer"), catalog()::toString);

        host.click("Button \"Send Changes\"");
        ShopInstance accepted = reply(host, true);
        assertTrue(host.chat().containsAll(List.of("✔ Shop changes saved", "✔ Currency changes saved")), host.chat()::toString);
        // Once both sides are accepted the saved session is cleared; sending the accepted shop
        // back and ticking then shows New Offer on the shop screen.
        assertFalse(Files.readString(gameDir.toPath().resolve("sdmshop2/client_cache.json")).contains("edit_session"));
        host.sendShop(accepted);
        host.tick();
        host.find("Label \"ALL\"");
        host.find("Label \"New Offer\"");
    }

    @Test
    void closeReturnsToTheShop() {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.openEditor();
        host.click("Button \"Close\"");
        host.find("Label \"ALL\"");
        host.find("Button \"Edit\"");
        assertTrue(host.all(Label.class).stream().noneMatch(l -> l.text().startsWith("Shop Editor")));
    }

    /** Plays the server: reads the last shop and currency requests and replies to both; returns the shop sent. */
    private static ShopInstance reply(ShopHost host, boolean accepted) {
        class_2540 shop = last(host, ShopNetworkManager.SHOP_CHANGES);
        class_2540 currencies = last(host, ShopNetworkManager.CURRENCY_CHANGES);
        // Read in the order the packets were written: the shop packet holds its request number and
        // then the shop; the currency packet holds its request number, then a 1, then the one
        // draft, named New Currency.
        int shopRequest = shop.method_10816();
        ShopInstance sent = ShopInstance.fromNetwork(shop);
        int currencyRequest = currencies.method_10816();
        assertEquals(1, currencies.method_10816());
        assertEquals("New Currency", CurrencyDraft.fromNetwork(currencies).displayName());
        // 5 entries: the four offers the shop starts with plus New Offer.
        assertEquals(5, sent.getEntries().getEntryMap().size());
        // Each reply carries the request number read from its own packet, and two ticks follow
        // before the caller reads the chat.
        send(host, ShopNetworkManager.SHOP_CHANGES_REPLY, shopRequest, accepted);
        send(host, ShopNetworkManager.CURRENCY_CHANGES_REPLY, currencyRequest, accepted);
        host.tick();
        host.tick();
        return sent;
    }

    private static class_2540 last(ShopHost host, class_2960 id) {
        List<byte[]> sent = host.sent(id);
        // Wraps the most recently recorded bytes for id; with none recorded, get(-1) throws.
        return new class_2540(Unpooled.wrappedBuffer(sent.get(sent.size() - 1)));
    }

    private static void send(ShopHost host, class_2960 id, int request, boolean accepted) {
        host.send(id, buf -> {
            // The request number first, then the accepted flag.
            buf.method_10804(request);
            buf.writeBoolean(accepted);
        });
    }

    private static List<String> catalog() {
        return ShopHost.texts(ShopEditorScreen.getCatalogView());
    }
}
