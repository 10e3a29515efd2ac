/*
 * Registers the key that opens the shop screen. After each client tick it checks that key and
 * opens the shop for every pending press.
 */
package dev.evtetec.sdmshop2.libs.shop.client;

import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

@Environment(EnvType.CLIENT)
public final class SDMShopClientKeybinds {

    /** GLFW key code of B. */
    public static final class_304 OPEN_SHOP = new class_304("key.sdmshop2.open_shop", 66, "key.categories.sdmshop2");

    private SDMShopClientKeybinds() {
    }

    /**
     * Call once during client setup. Both the key mapping and the tick listener are registered
     * here.
     */
    public static void init() {
        KeyMappingRegistry.register(OPEN_SHOP);
        ClientTickEvent.CLIENT_POST.register(client -> {
            // Loops rather than using if, so openShop runs once for each time method_1436 returns
            // true in a tick.
            while (OPEN_SHOP.method_1436()) {
                ShopScreenController.openShop();
            }
        });
    }
}
