/*
 * A condition that counts matching items in the buyer's inventory through ShopItemHelper and
 * passes when that count reaches amount. It only reads the inventory. It reports itself as
 * checkable on the client, so the client may evaluate it without the server.
 */
package dev.evtetec.sdmshop2.libs.shop.components;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.ConditionComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.sdmshop2.utils.ShopItemHelper;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * The buyer must hold amount of the item; nothing is taken.
 */
public class ItemConditionComponent extends ConditionComponent {

    @ComponentField
    private class_1799 item;
    @ComponentField
    @ComponentNumberRange(intMin = 1)
    private int amount;

    public ItemConditionComponent(class_1792 item, int amount) {
        // A new class_1799 is built from the class_1792. amount is kept apart from it, and it is
        // the value isChecked compares against.
        this.item = new class_1799(item);
        this.amount = amount;
    }

    @Override
    public boolean verifiedOnClient() {
        return true;
    }

    @Override
    public boolean isChecked(class_1657 player) {
        // With amount 3, a count of 3 passes and a count of 2 fails.
        return ShopItemHelper.countItem(player.method_31548(), item, true, true) >= amount;
    }

    @Override
    public Widget createRender() {
        return ShopRenderWidgets.badge(amount + " × " + item.method_7964().getString());
    }
}
