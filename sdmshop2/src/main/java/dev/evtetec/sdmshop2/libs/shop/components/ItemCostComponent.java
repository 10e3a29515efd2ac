/*
 * A cost priced in items. getBaseAmount reports the stored amount, but canPay compares the
 * inventory count with the amount the caller passes in, which need not be the stored one. The card
 * pairs a size-12 item widget with the amount as text.
 */
package dev.evtetec.sdmshop2.libs.shop.components;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.sdmshop2.utils.ShopItemHelper;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/**
 * Takes amount of the item from the buyer's inventory.
 */
public class ItemCostComponent extends CostComponent {

    @ComponentField
    private class_1799 item;
    @ComponentField
    @ComponentNumberRange(intMin = 1)
    private int amount;

    public ItemCostComponent(class_1792 item, int amount) {
        this.item = new class_1799(item);
        this.amount = amount;
    }

    public class_1799 getItem() {
        return item;
    }

    @Override
    public double getBaseAmount() {
        // The int amount is widened to double to fit the CostComponent contract.
        return amount;
    }

    @Override
    public boolean canPay(class_1657 player, double amount) {
        // Compares against the parameter, not the field. With 4 items held, a requested 4.0 passes
        // and 4.5 fails.
        return ShopItemHelper.countItem(player.method_31548(), item, true, true) >= amount;
    }

    @Override
    public Widget createRender() {
        return ShopRenderWidgets.cost(new ShopItemWidget(item, 12), String.valueOf(amount));
    }
}
