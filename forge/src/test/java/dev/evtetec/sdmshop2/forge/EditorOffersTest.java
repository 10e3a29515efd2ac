/*
 * Checks offer editing in the catalog: adding, duplicating, deleting and moving offers through
 * card menus, reordering by drag, selecting by card or tree row, and renaming from the inspector.
 * The order is read both from the card titles and from the hierarchy rows between Offers and
 * Money, and the tests expect both to match.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopInspectorView;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.interaction.TextInput;
import dev.evtetec.unigui.widgets.navigation.TreeView;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorOffersTest {

    @TempDir
    File gameDir;
    ShopHost host;

    @BeforeEach
    void openEditor() {
        host = ShopHost.start(gameDir, 2);
        host.openEditor();
    }

    @Test
    void offersAreCreatedDuplicatedDeletedAndMoved() {
        host.click("Label \"Add Offer\"");
        // A new offer is placed first, ahead of the four offers the shop starts with.
        assertEquals(List.of("New Offer", "Diamond", "Gold Ingots", "Day Time", "Ice Block"), host.titles());
        host.menu(host.card("Diamond"), "Duplicate");
        // The duplicate is inserted right after its source.
        assertEquals(List.of("New Offer", "Diamond", "Diamond (Copy)", "Gold Ingots", "Day Time", "Ice Block"), host.titles());
        host.menu(host.card("New Offer"), "Delete");
        // Move Up swaps Ice Block with Day Time, the offer just above it.
        host.menu(host.card("Ice Block"), "Move Up");
        assertEquals(List.of("Diamond", "Diamond (Copy)", "Gold Ingots", "Ice Block", "Day Time"), host.titles());
        assertEquals(List.of("Diamond", "Diamond (Copy)", "Gold Ingots", "Ice Block", "Day Time"), offerRows());
    }

    @Test
    void dragReordersAndClickSelects() {
        // Dropping Ice Block on Diamond puts it in Diamond's place and shifts the rest down by
        // one.
        UiHost.drag(host.card("Ice Block"), host.card("Diamond"));
        host.tick();
        assertEquals(List.of("Ice Block", "Diamond", "Gold Ingots", "Day Time"), host.titles());

        // Selecting through a catalog label and through a tree row both load that offer's name
        // into the inspector.
        host.click("Label \"Gold Ingots\"");
        assertEquals("Gold Ingots", nameInput().text());
        host.click("TreeRowButton \"Day Time\"");
        assertEquals("Day Time", nameInput().text());
    }

    @Test
    void renamedOfferShowsItsNewName() {
        UiHost.type(nameInput(), "Shiny Diamond");
        host.tick();
        assertEquals(List.of("Shiny Diamond", "Gold Ingots", "Day Time", "Ice Block"), host.titles());
        assertEquals(List.of("Shiny Diamond", "Gold Ingots", "Day Time", "Ice Block"), offerRows());
    }

    /** The inspector's name field of the selected offer. */
    private TextInput nameInput() {
        // The first TextInput in the inspector is taken as the name field, so a field placed above
        // it would change what this returns.
        return UiHost.walk(host.all(ShopInspectorView.class).get(0)).stream()
                .filter(TextInput.class::isInstance).map(TextInput.class::cast).findFirst().orElseThrow();
    }

    /** The hierarchy's rows under Offers. */
    private List<String> offerRows() {
        List<String> rows = host.all(TreeView.TreeRowButton.class).stream().map(TreeView.TreeRowButton::text).toList();
        // These are the rows after the Offers heading, up to but not including Money; if Money is
        // missing, indexOf gives -1 and subList throws.
        return rows.subList(rows.indexOf("Offers") + 1, rows.indexOf("Money"));
    }
}
