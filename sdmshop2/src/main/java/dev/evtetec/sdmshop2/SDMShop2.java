/*
 * Holds the mod's id and logger, the common setup that registers sounds, shop component types and
 * network handling in that order, and a helper for texture ids in the mod's namespace.
 */
package dev.evtetec.sdmshop2;

import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;
import dev.evtetec.sdmshop2.libs.shop.sound.ShopSounds;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SDMShop2 {

    public static final String MOD_ID = "sdmshop2";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private SDMShop2() {
    }

    /**
     * Common setup, run once from the loader's entry.
     */
    public static void init() {
        ShopSounds.init();
        ShopComponentRegistry.init();
        ShopNetworkManager.init();
    }

    /**
     * A texture of this mod; the path is relative to its textures folder.
     */
    public static class_2960 resourceTexture(String path) {
        // For example, "gui/panel.png" gives the id sdmshop2:textures/gui/panel.png.
        return new class_2960(MOD_ID, "textures/" + path);
    }
}
