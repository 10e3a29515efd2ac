/*
 * A cost paid with any items under an item tag. Each call turns the stored id into a tag key in
 * the item registry, and the inventory count for that key must reach the requested amount. The
 * defaults come from field initialisers, so the no-argument constructor the registry uses gives
 * the planks tag and an amount of 1.
 */
package dev.evtetec.sdmshop2.libs.shop.components;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.sdmshop2.utils.ShopItemHelper;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Takes amount of any items of an item tag from the buyer's inventory.
 */
public class ItemTagCostComponent extends CostComponent {

    /**
     * Null while the editor holds text that is no valid id.
     */
    @ComponentField
    @Nullable
    private class_2960 tag = new class_2960("minecraft", "planks");
    @ComponentField
    @ComponentNumberRange(intMin = 1)
    private int amount = 1;

    @Nullable
    public class_6862<class_1792> getTagKey() {
        // Builds a new key on every call from class_7924.field_41197 and the id. A null id gives a
        // null key.
        return tag != null ? class_6862.method_40092(class_7924.field_41197, tag) : null;
    }

    @Override
    public double getBaseAmount() {
        return amount;
    }

    @Override
    public boolean canPay(class_1657 player, double amount) {
        // A null tag fails at once, before any count is taken.
        return tag != null && ShopItemHelper.countItem(player.method_31548(), getTagKey()) >= amount;
    }

    @Override
    public Widget createRender() {
        return ShopRenderWidgets.cost(ShopRenderWidgets.text("#" + tag), String.valueOf(amount));
    }
}
