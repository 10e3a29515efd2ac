/*
 * Covers the Money pane of the editor: editing a live currency as a draft, adding a currency from
 * the add card, copying through a card menu, deleting from the inspector, and how copies pick ids
 * that are not yet in use. moneyCards reads the pane's first GridBox and takes one Label text per
 * card. The assertions compare these as whole lists, so the order of the cards is checked as well.
 */
package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ClientCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.display.Label;

import java.io.File;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorCurrenciesTest {

    @TempDir
    File gameDir;

    @Test
    void currenciesAreCreatedDuplicatedDeletedAndEditedAsDrafts() {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.openEditor();

        // A live currency is edited as a draft.
        host.click("Label \"Coins\"");
        // The live Coins currency is not renamed directly: its card later reads Gold Coins
        // (draft).
        UiHost.type(ShopHost.field(ShopEditorScreen.getInspectorView(), "Display Name"), "Gold Coins");
        // A new currency, renamed in the inspector.
        host.click("Label \"Add Currency\"");
        host.find("Label \"Currency: New Currency\"");
        UiHost.type(ShopHost.field(ShopEditorScreen.getInspectorView(), "Display Name"), "Gems");
        // Duplicated through the card's menu, the copy deleted in the inspector.
        UiHost.press(host.find("Label \"Gems\""), PointerButton.SECONDARY, 0, 0);
        host.click("\"Duplicate\"");
        assertTrue(moneyCards(0).contains("Gems (Copy)"), () -> moneyCards(0).toString());
        // The inspector now shows the copy, so this Delete removes Gems (Copy) and leaves Gems.
        UiHost.click(ShopHost.find(ShopEditorScreen.getInspectorView(), "Button \"Delete\""));

        // The add card, the Coins draft and Gems remain, and the chat confirms the delete.
        assertEquals(List.of("+", "Gold Coins (draft)", "Gems"), moneyCards(0));
        assertTrue(host.chat().contains("Currency deleted"), host.chat()::toString);
    }

    @Test
    void copiesTakeFreeIdsAndADeletedCurrencyTakesItsDraftOffTheSelection() {
        ShopHost host = ShopHost.start(gameDir, 2);
        host.pressOpenShop();
        host.sendServerData();
        class_2960 gems = new class_2960("sdm", "gems");
        // No balances are sent; sdm:gems_copy is already held by Old Gems, so no copy may take it.
        host.sendCurrencies(Map.of(), new ClientCurrency(gems, "Gems", IconType.TEXT, "g", "g"),
                new ClientCurrency(new class_2960("sdm", "gems_copy"), "Old Gems", IconType.TEXT, "g", "g"));
        host.tick();
        host.click("Button \"Edit\"");

        // The live currency (its card then shows the draft opened for it), the draft, then one
        // copy twice: no id is taken twice, the server's gems_copy included.
        host.menu(host.find("Label \"Gems\""), "Duplicate");
        host.menu(host.find("Label \"Gems (draft)\""), "Duplicate");
        host.menu(host.find("Label \"Gems (Copy)\""), "Duplicate");
        host.menu(host.find("Label \"Gems (Copy)\""), "Duplicate");
        // A taken id gets _2, _3 and so on. Copies of gems become gems_copy_2 (gems_copy belongs
        // to the server) and gems_copy_3. The Gems (Copy) card found is gems_copy_2, so its two
        // copies become gems_copy_2_copy and gems_copy_2_copy_2. Each new card is added at the
        // end.
        assertEquals(List.of("Add Currency", "sdm:coin", "sdm:gems", "sdm:gems_copy", "sdm:gems_copy_2", "sdm:gems_copy_3",
                "sdm:gems_copy_2_copy", "sdm:gems_copy_2_copy_2"), moneyCards(1));

        // The draft opened for Gems is selected, then Gems is deleted as the live currency.
        host.click("Label \"Gems (draft)\"");
        // The currency is deleted through the state, not the UI, and the selection that pointed at
        // its draft is still cleared.
        ShopEditorState.get().deleteCurrency(SDMEconomyServiceClient.getCurrency(gems));
        assertNull(ShopEditorState.get().getSelectedTarget());
    }

    /** The first (label 0) or second text of each card on the Money pane: "+" or "Add Currency" for the add card, then each currency's name or id. */
    private static List<String> moneyCards(int label) {
        // skip(label) then findFirst takes the label-th Label of a card, or an empty string when
        // the card has fewer Labels.
        Widget grid = UiHost.walk(ShopEditorScreen.getMoneyView()).stream().filter(GridBox.class::isInstance).findFirst().orElseThrow();
        return grid.children().stream().map(card -> card.children().stream().filter(Label.class::isInstance)
                .map(l -> ((Label) l).text()).skip(label).findFirst().orElse("")).toList();
    }
}
