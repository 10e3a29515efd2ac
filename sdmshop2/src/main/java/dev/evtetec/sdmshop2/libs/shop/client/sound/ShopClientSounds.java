/*
 * Plays the shop's purchase success and failure sounds on the client only. Each public method
 * resolves its registered sound event and hands it to a shared helper that plays it as a UI sound.
 */
package dev.evtetec.sdmshop2.libs.shop.client.sound;

import dev.evtetec.sdmshop2.libs.shop.sound.ShopSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ShopClientSounds {

    private ShopClientSounds() {
    }

    public static void playPurchaseSuccess() {
        playUi(ShopSounds.BUY_SUCCESS.get());
    }

    public static void playPurchaseFail() {
        playUi(ShopSounds.BUY_FAIL.get());
    }

    private static void playUi(SoundEvent sound) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no client instance available, the sound is skipped instead of failing.
        if (minecraft == null) {
            return;
        }

        minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(sound, 1.0F));
    }
}
