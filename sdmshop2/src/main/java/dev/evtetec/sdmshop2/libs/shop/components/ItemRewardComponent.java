/*
 * A reward of a set count of one item. The stored class_1799 supplies the offer title, and
 * together with amount it supplies the card widget.
 */
package dev.evtetec.sdmshop2.libs.shop.components;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.RewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

/**
 * Gives amount of the item.
 */
public class ItemRewardComponent extends RewardComponent {

    @ComponentField
    private class_1799 item;
    @ComponentField
    @ComponentNumberRange(intMin = 1)
    private int amount;

    public ItemRewardComponent(class_1792 item, int amount) {
        this.item = new class_1799(item);
        this.amount = amount;
    }

    public class_1799 getRewardItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public class_2561 getDisplayTitle() {
        // Returns null when method_7960 is true for the stored stack, so this reward then gives
        // the offer no title.
        return item.method_7960() ? null : item.method_7964();
    }

    @Override
    public Widget createRender() {
        // amount is handed to method_46651 on every render, so the widget follows the current
        // amount field.
        return ShopRenderWidgets.item(item.method_46651(amount));
    }
}
