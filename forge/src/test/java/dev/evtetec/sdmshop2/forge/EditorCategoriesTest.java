/*
 * Drives the editor's category workspace through card menus, drag and drop, and the inspector,
 * then checks the card order and an offer's catalog component. Cards are looked up by the id each
 * one shows first. cards() drops the grid's child 0, so categories() lists category cards only. A
 * tick follows each drag and inspector edit before the result is read.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopCategoryWorkspaceView;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopComponentSection;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.NumberField;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorCategoriesTest {

    @TempDir
    File gameDir;
    ShopHost host;

    @BeforeEach
    void openEditor() {
        host = ShopHost.start(gameDir, 2);
        host.openEditor();
    }

    @Test
    void categoriesAreCreatedDuplicatedReorderedAndDeletedWithTheirOffersMoved() {
        host.click("Label \"Add Category\"");
        List<String> ids = categories();
        assertEquals(3, ids.size());
        // A new category gets an id of cat_ followed by digits and is added after the two existing
        // ones.
        assertTrue(ids.get(2).matches("cat_\\d+"), ids.toString());
        host.menu(card("resources"), "Duplicate");
        // The copy takes its source's id plus _copy and is placed at the end, not next to its
        // source.
        assertEquals(List.of("resources", "specials", ids.get(2), "resources_copy"), categories());
        host.menu(card("specials"), "Move Up");
        // Move Up turned the order into specials, resources, cat_N, resources_copy; dropping
        // resources_copy on resources puts it just before resources, which gives specials,
        // resources_copy, resources, cat_N.
        UiHost.drag(card("resources_copy"), card("resources"));
        host.tick();
        assertEquals(List.of("specials", "resources_copy", "resources", ids.get(2)), categories());

        host.menu(card("specials"), "Delete");
        assertEquals(List.of("resources_copy", "resources", ids.get(2)), categories());
        // After specials is deleted, Ice Block's catalog ComboBox shows resources_copy, the first
        // category left in the order.
        host.click("TreeRowButton \"Ice Block\"");
        assertEquals("resources_copy", ((ComboBox) ShopHost.find(catalogSection(), "ComboBox")).selectedItem());
    }

    @Test
    void inspectorEditsIdOrderAndIcon() {
        // Each inspector edit is followed by a tick; the card is then found under its new id,
        // ores.
        host.click("Label \"resources\"");
        UiHost.type(ShopHost.field(host.screen(), "Category ID"), "ores");
        host.tick();
        UiHost.value((NumberField) ShopHost.find(host.find("Label \"Order\"").parent(), "NumberField"), 5);
        host.tick();
        ComboBox iconType = (ComboBox) ShopHost.find(host.find("Label \"Icon Type\"").parent(), "ComboBox");
        // Once index 2 is chosen, the card shows the typed texture as an ImageView ahead of its id
        // and order labels.
        UiHost.select(iconType, 2);
        host.tick();
        UiHost.type(ShopHost.field(host.screen(), "Icon Texture"), "sdm:textures/ores.png");
        host.tick();
        assertEquals(List.of("ImageView sdm:textures/ores.png", "Label \"ores\"", "Label \"Order: 5\""),
                card("ores").children().stream().map(UiHost::describe).toList());
    }

    /** The category cards' ids, in grid order. */
    private List<String> categories() {
        return cards().stream().map(c -> ShopHost.texts(c).get(0)).toList();
    }

    private List<Widget> cards() {
        // The workspace's first GridBox holds the cards; child 0 is cut off so that the list holds
        // category cards only.
        Widget grid = ShopHost.find(host.all(ShopCategoryWorkspaceView.class).get(0), "GridBox");
        return grid.children().subList(1, grid.children().size());
    }

    private Widget card(String id) {
        return cards().stream().filter(c -> ShopHost.texts(c).get(0).equals(id)).findFirst().orElseThrow();
    }

    private Widget catalogSection() {
        return host.all(ShopComponentSection.class).stream().filter(s -> ShopHost.texts(s).get(0).equals("sdm:catalog")).findFirst().orElseThrow();
    }
}
