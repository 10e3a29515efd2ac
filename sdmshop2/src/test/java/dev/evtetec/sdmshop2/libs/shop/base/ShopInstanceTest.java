/*
 * Checks that a shop survives JSON and network round trips, and that moving entries or categories
 * refuses moves past either end. sampleShop builds two categories and three offers that differ
 * only in name. assertSameContent compares the id, the full serialized JSON and the entry order.
 * It also checks that every offer is a new object whose parent is the copy.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopInstanceTest {

    @BeforeAll
    static void registerTypes() {
        // Runs once for the class, before any test builds or reads components.
        ShopComponentRegistry.init();
    }

    private static ShopInstance sampleShop() {
        ShopInstance shop = new ShopInstance(new class_2960("sdm", "main"));
        shop.getCategories().addCategory(new CatalogComponent("resources"));
        shop.getCategories().addCategory(new CatalogComponent("specials"));
        for (String name : List.of("A", "B", "C")) {
            // The uuids are random, so the order checks compare against keys read back from the
            // shop rather than fixed values.
            ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
            offer.addComponent(new NameComponent(name));
            offer.addComponent(new CatalogComponent("resources"));
            offer.addComponent(new ItemRewardComponent(class_1802.field_8477, 2));
            offer.addComponent(new MoneyCostComponent(new class_2960("sdm", "coin"), 12.5));
            shop.getEntries().addEntry(offer);
        }
        return shop;
    }

    private static void assertSameContent(ShopInstance expected, ShopInstance actual) {
        assertEquals(expected.getId(), actual.getId());
        // Comparing serialize output checks all content at once. The key lists are compared next,
        // because entry order must survive as well.
        assertEquals(expected.serialize(), actual.serialize());
        assertEquals(List.copyOf(expected.getEntries().getEntryMap().keySet()),
                List.copyOf(actual.getEntries().getEntryMap().keySet()));
        for (ShopOffer offer : actual.getEntries().getEntryMap().values()) {
            assertSame(actual, offer.getParentShop());
            // The copy must hold new offer objects, not the originals.
            assertNotSame(expected.getEntries().getEntryMap().get(offer.getUUID()), offer);
        }
    }

    @Test
    void jsonRoundTrip() {
        ShopInstance shop = sampleShop();
        // Starts without an id. deserialize must supply it, which assertSameContent checks.
        ShopInstance copy = new ShopInstance(null);
        copy.deserialize(shop.serialize());
        assertSameContent(shop, copy);
    }

    @Test
    void networkRoundTrip() {
        ShopInstance shop = sampleShop();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        shop.serializeNetwork(buf);
        assertSameContent(shop, ShopInstance.fromNetwork(buf));
        // The reader must consume exactly what the writer wrote, leaving no bytes behind.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void entryMovesStopAtTheEnds() {
        ShopEntries entries = sampleShop().getEntries();
        List<UUID> ids = List.copyOf(entries.getEntryMap().keySet());
        // Moving the first entry up, moving the last entry down, or moving to index 3 (which
        // equals the size) all fail and leave the order unchanged.
        assertFalse(entries.moveEntry(ids.get(0), -1));
        assertFalse(entries.moveEntry(ids.get(2), 1));
        assertFalse(entries.moveEntryToIndex(ids.get(0), 3));
        assertEquals(ids, List.copyOf(entries.getEntryMap().keySet()));

        // Trace from [0,1,2]: moving entry 2 up gives [0,2,1], and moving entry 0 to index 2 gives
        // [2,1,0].
        assertTrue(entries.moveEntry(ids.get(2), -1));
        assertTrue(entries.moveEntryToIndex(ids.get(0), 2));
        assertEquals(List.of(ids.get(2), ids.get(1), ids.get(0)), List.copyOf(entries.getEntryMap().keySet()));
    }

    @Test
    void categoryMovesStopAtTheEnds() {
        ShopCategories categories = sampleShop().getCategories();
        // Categories keep insertion order: "resources", then "specials".
        CatalogComponent first = categories.getCatalogsComponents().get(0);
        CatalogComponent last = categories.getCatalogsComponents().get(1);
        assertFalse(categories.moveCategory(first.getUuid(), -1));
        assertFalse(categories.moveCategory(last.getUuid(), 1));
        // Index 2 equals the number of categories, so it is out of range.
        assertFalse(categories.moveCategoryToIndex(first.getUuid(), 2));

        // Moving the last category to the front gives [last, first], and each getOrder is
        // rewritten to match its new position.
        assertTrue(categories.moveCategoryToIndex(last.getUuid(), 0));
        assertEquals(List.of(last, first), categories.getCatalogsComponents());
        assertEquals(0, last.getOrder());
        assertEquals(1, first.getOrder());
    }
}
