/*
 * Exercises the component side of the editor for the selected offer: the picker modal's search,
 * category filter and favourites, the inspector rows inside component sections, and each section
 * header's menu. Sections are found by the title they show first, rows by the label inside a
 * section, and picker cards by a Label as their third child. A tick comes before any card or the
 * draft is read after an edit. The last test shows that sdm:name and sdm:catalog carry only a menu
 * button and stay through Remove Component.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopComponentPickerModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopComponentSection;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopItemPickerModal;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.NumberField;
import dev.evtetec.unigui.widgets.interaction.TextField;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Diamond offer is selected when the editor opens. */
class EditorComponentsTest {

    @TempDir
    File gameDir;
    ShopHost host;

    @BeforeEach
    void openEditor() {
        host = ShopHost.start(gameDir, 2);
        host.openEditor();
    }

    @Test
    void pickerSearchesFiltersByCategoryAndFavouritesThenAdds() {
        host.click("Button \"Add Component\"");
        Widget picker = host.all(ShopComponentPickerModal.class).get(0);
        TextField search = (TextField) ShopHost.find(picker, "TextField");
        UiHost.type(search, "command");
        // Searching for command leaves just the command_reward card.
        assertEquals(List.of("command_reward"), List.copyOf(pickerCards(picker).keySet()));
        // The search is cleared first so that only the category ComboBox narrows the list; index 2
        // leaves the three cost components.
        UiHost.type(search, "");
        UiHost.select((ComboBox) ShopHost.find(picker, "ComboBox"), 2);
        assertEquals(List.of("money_cost", "item_cost", "item_tag_cost"), List.copyOf(pickerCards(picker).keySet()));

        // The star is child 2 of the card's first child; once item_cost is starred, the Favorites
        // view leaves it as the only card.
        host.click(pickerCards(picker).get("item_cost").children().get(0).children().get(2)); // the card's star
        host.click(ShopHost.find(picker, "Button \"Favorites\""));
        Widget card = pickerCards(picker).get("item_cost");
        assertEquals(1, pickerCards(picker).size());

        // Clicked off the star's (unlaid, zero) bounds, as a player clicks the card's text.
        UiHost.press(card.children().get(2), PointerButton.PRIMARY, 5, 5);
        // Press and release land on the same child at (5, 5); after the tick the picker is closed
        // and item_cost is added as the last section.
        UiHost.release(card.children().get(2), PointerButton.PRIMARY, 5, 5);
        host.tick();
        assertTrue(host.all(ShopComponentPickerModal.class).isEmpty());
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:item_reward", "sdm:money_cost", "sdm:item_cost"), sections());
    }

    @Test
    void inspectorEditsANumberInItsRangeAnItemAndAnOption() {
        // -5 is below the Amount range; after the tick the card shows 0 rather than -5.
        UiHost.value((NumberField) row("sdm:money_cost", "Amount", "NumberField"), -5);
        host.tick();
        assertEquals(List.of("Diamond", "¢", "0"), ShopHost.texts(host.card("Diamond")));

        // Clicking the row's ShopItemWidget opens an item picker. Typing gold filters it, and
        // clicking the gold ingot closes it and writes the id into the row's TextInput and onto
        // the card.
        host.click(row("sdm:item_reward", "Item", "ShopItemWidget"));
        Widget picker = host.all(ShopItemPickerModal.class).get(0);
        UiHost.type((TextField) ShopHost.find(picker, "TextField"), "gold");
        host.click(UiHost.walk(picker).stream().filter(w -> w instanceof ShopItemWidget s
                && s.item().toString().endsWith("minecraft:gold_ingot")).findFirst().orElseThrow());
        assertTrue(host.all(ShopItemPickerModal.class).isEmpty());
        assertEquals("minecraft:gold_ingot", ((TextField) row("sdm:item_reward", "Item", "TextInput")).text());
        assertEquals(List.of("1 minecraft:gold_ingot"), ShopHost.items(host.card("Diamond")));

        // Index 1 of the category ComboBox is specials; the row is looked up again after the tick,
        // and it reads specials back.
        UiHost.select((ComboBox) row("sdm:catalog", "Category ID", "ComboBox"), 1);
        host.tick();
        assertEquals("specials", ((ComboBox) row("sdm:catalog", "Category ID", "ComboBox")).selectedItem());
    }

    @Test
    void typedFieldRowsStayInTheScreenAndReachTheDraft() {
        // Selecting Day Time in the tree switches the inspector to that offer's sections, which
        // include sdm:command_reward.
        host.click("TreeRowButton \"Day Time\"");
        TextField command = (TextField) row("sdm:command_reward", "Command", "TextInput");
        UiHost.type(command, "/time set night");
        NumberField amount = (NumberField) row("sdm:money_cost", "Amount", "NumberField");
        UiHost.value(amount, 250);
        host.tick();
        // After the tick the same two widget objects are still in the screen's tree; they have not
        // been replaced.
        List<Widget> open = UiHost.walk(host.screen());
        assertTrue(open.contains(command) && open.contains(amount));
        String draft = ShopEditorState.get().getDraftShop().serialize().toString();
        // The serialised draft holds the typed command and the amount 250 as a JSON number, not as
        // text.
        assertTrue(draft.contains("\"command\":\"/time set night\"") && draft.contains("\"amount\":250"), draft);
    }

    @Test
    void sectionsMoveDuplicateAndRemoveButDefaultsStay() {
        sectionMenu("sdm:money_cost", "Move Up");
        // Move Up swaps money_cost with item_reward, the section just above it.
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:money_cost", "sdm:item_reward"), sections());
        sectionMenu("sdm:item_reward", "Duplicate Component");
        // The duplicate is inserted right after its original.
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:money_cost", "sdm:item_reward", "sdm:item_reward"), sections());
        // Indices count the children of the sections' shared parent, which here match the sections
        // list: index 2 is money_cost, and moving it to 4 puts it last.
        UiHost.reorder(section("sdm:money_cost").parent(), 2, 4);
        host.tick();
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:item_reward", "sdm:item_reward", "sdm:money_cost"), sections());
        // Button 1 of the first item_reward header is its remove button, and it takes that section
        // out.
        host.click(headerButtons("sdm:item_reward").get(1));
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:item_reward", "sdm:money_cost"), sections());

        // The two default sections have only the menu button, and Remove Component in the name
        // section's menu leaves the list unchanged.
        assertEquals(1, headerButtons("sdm:name").size());
        assertEquals(1, headerButtons("sdm:catalog").size());
        sectionMenu("sdm:name", "Remove Component");
        assertEquals(List.of("sdm:name", "sdm:catalog", "sdm:item_reward", "sdm:money_cost"), sections());
    }

    /** The component sections' titles, top to bottom. */
    private List<String> sections() {
        return host.all(ShopComponentSection.class).stream().map(s -> ShopHost.texts(s).get(0)).toList();
    }

    private Widget section(String title) {
        return host.all(ShopComponentSection.class).stream().filter(s -> ShopHost.texts(s).get(0).equals(title)).findFirst().orElseThrow();
    }

    /** The widget described so in the section's row with the label. */
    private Widget row(String section, String label, String widget) {
        // A row is the label's parent, so the widget searched for must sit beside the label in
        // that parent.
        return ShopHost.find(ShopHost.find(section(section), "Label \"" + label + "\"").parent(), widget);
    }

    /** The menu button, then the remove button where there is one. */
    private List<Button> headerButtons(String section) {
        // Only the header (child 0) is walked, so buttons in the section body are never counted.
        return UiHost.walk(section(section).children().get(0)).stream().filter(Button.class::isInstance).map(Button.class::cast).toList();
    }

    private void sectionMenu(String section, String item) {
        // Button 0 opens the header menu, and the item is then clicked by its described text.
        host.click(headerButtons(section).get(0));
        host.click("UnityContextMenuItem \"" + item + "\"");
    }

    /** The picker's cards by the id path they show. */
    private static Map<String, Widget> pickerCards(Widget picker) {
        // A LinkedHashMap keeps the picker's walk order, which the list assertions depend on; a
        // later card that shows the same text replaces the earlier card's widget but keeps its
        // position.
        Map<String, Widget> cards = new LinkedHashMap<>();
        for (Widget w : UiHost.walk(picker))
            if (w instanceof VBox && w.children().size() == 3 && w.children().get(2) instanceof Label id) cards.put(id.text(), w);
        return cards;
    }
}
