/*
 * Checks that components go to JSON with a "type" key and come back through the registry as new
 * objects of the same class with the same fields. It covers a money cost and a catalog category.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopComponentRegistryTest {

    @BeforeAll
    static void registerTypes() {
        ShopComponentRegistry.init();
    }

    @Test
    void moneyCostThroughJson() {
        MoneyCostComponent cost = new MoneyCostComponent(new class_2960("sdm", "gem"), 7.5);
        JsonObject json = ShopComponentRegistry.toJson(cost);
        // "type" holds the registered id under which fromJson finds the component's class.
        assertEquals("sdm:money_cost", json.get("type").getAsString());

        MoneyCostComponent copy = assertInstanceOf(MoneyCostComponent.class, ShopComponentRegistry.fromJson(json));
        assertNotSame(cost, copy);
        assertEquals(new class_2960("sdm", "gem"), copy.getMoneyId());
        assertEquals(7.5, copy.getBaseAmount());
        // The group id was never set, and it reads back as an empty string.
        assertEquals("", copy.getGroupId());
        // Writing the copy again gives equal JSON, so the round trip neither loses nor adds
        // fields.
        assertEquals(json, ShopComponentRegistry.toJson(copy));
    }

    @Test
    void catalogThroughJson() {
        CatalogComponent category = new CatalogComponent("ores");
        category.setOrder(4);
        category.setIconType(CatalogComponent.IconType.ITEM);
        category.setIconItem(new class_1799(class_1802.field_8477, 3));
        // The texture is set to null to check that a null survives the round trip.
        category.setIconTexture(null);

        CatalogComponent copy = assertInstanceOf(CatalogComponent.class,
                ShopComponentRegistry.fromJson(ShopComponentRegistry.toJson(category)));
        // The uuid is kept, so the copy is the same category rather than a new one.
        assertEquals(category.getUuid(), copy.getUuid());
        assertEquals("ores", copy.getId());
        assertEquals(4, copy.getOrder());
        assertEquals(CatalogComponent.IconType.ITEM, copy.getIconType());
        // The item is compared by identity and the stack count separately, which must be 3.
        assertSame(class_1802.field_8477, copy.getIconItem().method_7909());
        assertEquals(3, copy.getIconItem().method_7947());
        assertNull(copy.getIconTexture());
    }
}
