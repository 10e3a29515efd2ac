/*
 * Holds a single static check that asks a possibly null player for permission level 2.
 */
package dev.evtetec.sdmshop2.utils;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

public final class ShopUtils {

    private ShopUtils() {

    }

    /**
     * True for a player with the game's operator permission (level 2); false for no player.
     */
    public static boolean isPlayerAdmin(@Nullable class_1657 player) {
        // A null player short-circuits to false before method_5687 is called.
        return player != null && player.method_5687(2);
    }
}
