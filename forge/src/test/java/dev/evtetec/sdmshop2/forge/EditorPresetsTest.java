/*
 * Follows one preset from saving to deletion. The selected Diamond offer is saved under a new name
 * in ShopCreatePresetModal and used from the modal. The preset is then listed in the Add Offer
 * context menu next to the built-in presets, and finally deleted from the Preset Manager. Chat
 * messages record each step, and the cache file in the game directory must end with an empty
 * offer_presets array.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopCreatePresetModal;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorPresetsTest {

    @TempDir
    File gameDir;

    @Test
    void selectedOfferIsSavedListedUsedAndDeletedAsPreset() throws Exception {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.openEditor();

        // The first offer, Diamond, is selected: save it as a preset.
        openPresetMenu(host);
        host.click("\"Save Selected as Preset...\"");
        Widget modal = host.all(ShopCreatePresetModal.class).get(0);
        // The modal fills in the selected offer's name as the default.
        assertEquals("Diamond", ShopHost.field(modal, "Name").text());
        UiHost.type(ShopHost.field(modal, "Name"), "Cheap Diamond");
        UiHost.click(ShopHost.find(modal, "Button \"Save Preset\""));
        // These finds only check that the heading, with its count of 1, and the saved name are
        // present.
        ShopHost.find(modal, "Label \"Saved Presets (1)\"");
        ShopHost.find(modal, "Label \"Cheap Diamond\"");
        UiHost.click(ShopHost.find(modal, "Button \"Use\""));
        // Using the preset adds an offer titled Diamond, so two catalog texts read Diamond.
        assertEquals(2, titles().stream().filter("Diamond"::equals).count(), titles()::toString);

        // The menu lists the built-ins and the saved preset.
        openPresetMenu(host);
        host.find("\"Cheap Diamond\"");
        // Diamond for Coins is a built-in preset, and the offer it creates is titled Diamond
        // Offer.
        host.click("\"Diamond for Coins\"");
        assertTrue(titles().contains("Diamond Offer"), titles()::toString);

        openPresetMenu(host);
        host.click("\"Preset Manager...\"");
        modal = host.all(ShopCreatePresetModal.class).get(0);
        UiHost.click(ShopHost.find(modal, "Button \"Delete\""));
        ShopHost.find(modal, "Label \"No saved presets\"");
        assertTrue(host.chat().containsAll(List.of("✔ Preset saved: Cheap Diamond", "✔ Offer created from preset: Cheap Diamond",
                "✔ Offer created from preset: Diamond for Coins", "Preset deleted: Cheap Diamond")), host.chat()::toString);
        // The file is read right after the delete, and offer_presets must already be empty.
        assertTrue(JsonParser.parseString(Files.readString(gameDir.toPath().resolve("sdmshop2/client_cache.json")))
                .getAsJsonObject().getAsJsonArray("offer_presets").isEmpty());
    }

    private static void openPresetMenu(ShopHost host) {
        // A secondary press on Add Offer opens the preset menu instead of adding an offer.
        UiHost.press(host.find("Label \"Add Offer\""), PointerButton.SECONDARY, 0, 0);
    }

    /** The texts on the catalog pane. */
    private static List<String> titles() {
        return ShopHost.texts(ShopEditorScreen.getCatalogView());
    }
}
