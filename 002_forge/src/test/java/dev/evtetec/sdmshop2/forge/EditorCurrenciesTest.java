package dev.evtetec.sdmshop2.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorScreen;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.host.UiHost;
import dev.evtetec.unigui.widgets.containers.GridBox;
import dev.evtetec.unigui.widgets.display.Label;

import java.io.File;
import java.util.List;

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
        UiHost.type(ShopHost.field(ShopEditorScreen.getInspectorView(), "Display Name"), "Gold Coins");
        // A new currency, renamed in the inspector.
        host.click("Label \"Add Currency\"");
        host.find("Label \"Currency: New Currency\"");
        UiHost.type(ShopHost.field(ShopEditorScreen.getInspectorView(), "Display Name"), "Gems");
        // Duplicated through the card's menu, the copy deleted in the inspector.
        UiHost.press(host.find("Label \"Gems\""), PointerButton.SECONDARY, 0, 0);
        host.click("\"Duplicate\"");
        assertTrue(moneyCards().contains("Gems (Copy)"), moneyCards()::toString);
        UiHost.click(ShopHost.find(ShopEditorScreen.getInspectorView(), "Button \"Delete\""));

        assertEquals(List.of("+", "Gold Coins (draft)", "Gems"), moneyCards());
        assertTrue(host.chat().contains("Currency deleted"), host.chat()::toString);
    }

    /** The first text of each card on the Money pane: "+" for the add card, then each currency's name. */
    private static List<String> moneyCards() {
        Widget grid = UiHost.walk(ShopEditorScreen.getMoneyView()).stream().filter(GridBox.class::isInstance).findFirst().orElseThrow();
        return grid.children().stream().map(card -> card.children().stream().filter(Label.class::isInstance)
                .map(l -> ((Label) l).text()).findFirst().orElse("")).toList();
    }
}
