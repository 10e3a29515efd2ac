/*
 * Checks that an edit session's draft is a separate copy of the live shop: it starts with the same
 * serialized content and holds distinct offer objects. Edits to the draft leave the live shop's
 * serialized form unchanged, and the session keeps returning the same draft when asked under
 * another shop id.
 */
package dev.evtetec.sdmshop2.libs.shop.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonElement;

import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;

import java.util.UUID;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopEditSessionTest {

    @BeforeAll
    static void registerTypes() {
        // Runs once for the class, so component types are registered before sampleShop builds
        // components and before serialize is called.
        ShopComponentRegistry.init();
    }

    /**
     * One 'resources' category and one offer named Apple filed under it; every call gives the
     * offer a new random UUID.
     */
    private static ShopInstance sampleShop() {
        ShopInstance shop = new ShopInstance(new class_2960("sdm", "main"));
        shop.getCategories().addCategory(new CatalogComponent("resources"));
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Apple"));
        offer.addComponent(new CatalogComponent("resources"));
        shop.getEntries().addEntry(offer);
        return shop;
    }

    @Test
    void draftIsIndependentOfTheLiveShop() {
        ShopInstance live = sampleShop();
        // Baseline taken before the session exists; both equality checks below compare against it.
        JsonElement before = live.serialize();
        ShopEditSession session = ShopEditSession.forShop(live, UUID.randomUUID());
        ShopInstance draft = session.draftShop(live.getId());
        assertNotSame(live, draft);
        assertEquals(before, draft.serialize());

        // The draft holds one offer, so the first map value is its copy; the live offer is looked
        // up by that copy's UUID and must be a different object.
        ShopOffer draftOffer = draft.getEntries().getEntryMap().values().iterator().next();
        assertNotSame(live.getEntries().getEntryMap().get(draftOffer.getUUID()), draftOffer);
        // Removing the offer and adding a 'tools' category touch only the draft, so the live shop
        // must still serialize to the baseline.
        draft.getEntries().removeEntry(draftOffer.getUUID());
        draft.getCategories().addCategory(new CatalogComponent("tools"));
        assertEquals(before, live.serialize());

        // A session continued while another shop is live still hands out its own draft.
        assertSame(draft, session.draftShop(new class_2960("sdm", "other")));
    }
}
