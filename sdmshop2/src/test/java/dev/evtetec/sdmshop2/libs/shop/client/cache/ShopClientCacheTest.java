/*
 * Checks what ShopClientCache keeps across game restarts. A restart is simulated by building a new
 * client instance on the same temporary directory. Favorite offers and component types, and a
 * saved edit session with its draft, history and currency drafts, must read back after a restart.
 * Turning a favorite off and clearing the session must persist too.
 */
package dev.evtetec.sdmshop2.libs.shop.client.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.editor.ShopEditSession;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopClientCacheTest {

    /**
     * JUnit gives each test a fresh directory, so the tests never see each other's saved files.
     */
    @TempDir
    Path gameDir;

    @BeforeAll
    static void registerTypes() {
        ShopComponentRegistry.init();
    }

    /** A new client instance with the same game directory: a restart of the game. */
    private void startGame() {
        new class_310(gameDir.toFile(), new class_746(UUID.randomUUID(), "Admin", 4));
    }

    @Test
    void favoritesSurviveARestart() {
        startGame();
        UUID offer = UUID.randomUUID();
        class_2960 type = new class_2960("sdm", "item_reward");
        // toggleFavorite returns the new state: true when the offer is added.
        assertTrue(ShopClientCache.toggleFavorite(offer));
        ShopClientCache.toggleFavoriteComponent(type);

        startGame();
        assertTrue(ShopClientCache.isFavorite(offer));
        assertTrue(ShopClientCache.isFavoriteComponent(type));
        // A second toggle returns false, and the restart after it checks that the removal was also
        // saved.
        assertFalse(ShopClientCache.toggleFavorite(offer));

        startGame();
        assertFalse(ShopClientCache.isFavorite(offer));
    }

    @Test
    void editSessionSurvivesARestart() {
        startGame();
        ShopInstance live = new ShopInstance(new class_2960("sdm", "main"));
        live.getCategories().addCategory(new CatalogComponent("resources"));
        ShopEditSession session = ShopEditSession.forShop(live, UUID.randomUUID());
        // The offer is added only to the draft, not to live, so what comes back must be the
        // draft's content.
        ShopInstance draft = session.draftShop(live.getId());
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Apple"));
        draft.getEntries().addEntry(offer);
        // One history record, so the restored session should report a history size of 1 and be
        // dirty.
        session.recordHistory("offer.create", "ShopOffer", offer.getUUID(), null, "Created offer");
        // One draft of each kind, a text currency and a deletion, so both must survive the round
        // trip.
        List<CurrencyDraft> drafts = List.of(CurrencyDraft.text(new class_2960("sdm", "gem"), "Gem", "G"),
                CurrencyDraft.delete(new class_2960("sdm", "old")));
        session.setCurrencyDrafts(drafts);
        ShopClientCache.saveEditSession(session, draft);

        startGame();
        PersistentEditSession saved = ShopClientCache.getEditSession();
        assertEquals(live.getId(), saved.shopId());
        ShopEditSession restored = saved.restoreSession();
        assertEquals(1, restored.historySize());
        assertTrue(restored.dirty());
        assertEquals(drafts, restored.currencyDrafts());
        // Draft content is compared through serialize, not by object identity.
        assertEquals(draft.serialize(), restored.draftShop(live.getId()).serialize());

        ShopClientCache.clearEditSession();
        // After clearing and restarting, no session is read back.
        startGame();
        assertNull(ShopClientCache.getEditSession());
    }
}
