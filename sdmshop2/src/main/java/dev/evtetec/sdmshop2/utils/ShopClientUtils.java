package dev.evtetec.sdmshop2.utils;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.evtetec.unigui.api.screen.UniScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1074;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class ShopClientUtils {

    private ShopClientUtils() {

    }

    /**
     * Finds a translation and returns a class_2561 of it.
     * Uses the key as a fallback
     *
     * @param key The translation key
     * @return The class_2561 of the translation
     */
    public static class_2561 getTranslation(final String key) {
        // A missing translation shows the raw key as literal text.
        return getTranslation(key, key);
    }

    /**
     * Finds a translation and returns a class_2561 of it
     *
     * @param key          The translation key
     * @param fallbackText The text to use as a fallback if the translation isn't found
     * @return The class_2561 of the translation
     */
    public static class_2561 getTranslation(final String key, final String fallbackText) {
        return class_1074.method_4663(key) ? class_2561.method_43471(key) : class_2561.method_43470(fallbackText);
    }

    public static void openUniGuiScreen(final UniScreen screen) {
        // Rejected here so a null fails at the caller rather than later inside the queued call.
        if (screen == null)
            throw new IllegalArgumentException("screen cannot be null");
        else {
            // Queued for the render thread, so callers on other threads may use this; the screen
            // is not open yet when it returns.
            RenderSystem.recordRenderCall(screen::openGui);
        }
    }
}
