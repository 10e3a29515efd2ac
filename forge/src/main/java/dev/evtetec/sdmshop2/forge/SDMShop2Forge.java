package dev.evtetec.sdmshop2.forge;

import dev.architectury.platform.forge.EventBuses;
import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClientKeybinds;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * This mod id must match the id passed to registerModEventBus below.
 */
@Mod("sdmshop2")
public final class SDMShop2Forge {

    public SDMShop2Forge() {
        // Submit our event bus to let Architectury API register our content on the right time.
        EventBuses.registerModEventBus("sdmshop2", FMLJavaModLoadingContext.get().getModEventBus());

        // Run our common setup.
        SDMShop2.init();
        // Keybinds are set up only on the physical client; the nested supplier keeps a dedicated
        // server from loading the client-only class.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> SDMShopClientKeybinds::init);
    }
}
