/*
 * Declares the shop's two sound events in a deferred register under SDMShop2.MOD_ID. init hands
 * SOUNDS to the platform registry, so it must run during setup before the suppliers are read.
 */
package dev.evtetec.sdmshop2.libs.shop.sound;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import dev.evtetec.sdmshop2.SDMShop2;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ShopSounds {

    /**
     * Must stay declared above the register calls. Static fields initialize in order, and register
     * would otherwise find SOUNDS null.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(SDMShop2.MOD_ID, Registries.f_256840_);

    public static final RegistrySupplier<SoundEvent> BUY_SUCCESS = register("buy_success");
    public static final RegistrySupplier<SoundEvent> BUY_FAIL = register("buy_fail");

    private ShopSounds() {
    }

    private static RegistrySupplier<SoundEvent> register(String name) {
        // The event id equals the register name under the mod id, for example MOD_ID with path
        // "buy_success". It is built only when the supplier is invoked.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(SDMShop2.MOD_ID, name)));
    }

    public static void init() {
        SOUNDS.register();
    }
}
