/*
 * Checks what starting the mod leaves behind and what the open-shop key brings up. Each test gets
 * a new host over its own temp directory. The mod entry runs only for the first host in the JVM,
 * so these checks see registrations that persist from then on.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.sound.ShopSounds;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.widgets.interaction.TextField;

import java.io.File;

import net.minecraft.class_2960;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    File gameDir;
    ShopHost host;

    @BeforeEach
    void start() {
        // Every test here uses permission level 0.
        host = ShopHost.start(gameDir, 0);
    }

    @Test
    void startRegistersCommonContentAndTheOpenShopKey() {
        assertTrue(KeyMappingRegistry.registered().stream().anyMatch(k -> k.method_1431().equals("key.sdmshop2.open_shop")));
        assertEquals("sdmshop2:buy_success", ShopSounds.BUY_SUCCESS.get().m_11660_().toString());
        assertTrue(ShopComponentRegistry.getTypes().containsKey(new class_2960("sdm", "catalog")));
        // Delivering the whole server sync with no shop screen open must not throw.
        host.sendServerData();
    }

    @Test
    void openShopKeyShowsToolPanelAndRootPanel() {
        host.pressOpenShop();
        assertInstanceOf(UniScreen.class, host.client.field_1755);
        // Before any server data arrives, the screen already holds exactly one text field, the one
        // StorefrontTest types its searches into.
        assertEquals(1, host.all(TextField.class).size());
        host.find("Button \"★\"");
        host.find("Label \"ALL\"");
    }

    @Test
    void serverDataRefreshesTheOpenScreen() {
        host.pressOpenShop();
        host.sendServerData();
        host.find("Label \"Diamond\"");
        host.find("Label \"Ice Block\"");
        // "120" is the coin balance that sendServerData syncs.
        host.find("Label \"120\"");
    }
}
