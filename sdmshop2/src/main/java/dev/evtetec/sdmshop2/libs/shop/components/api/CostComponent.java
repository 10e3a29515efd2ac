/*
 * The base for prices. Each cost reports the price of one purchase, answers whether a player can
 * pay a given amount, and carries a group id that ties costs into payment variants.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * A price. Costs with the same group form one payment variant; "" is the default group.
 */
public abstract class CostComponent extends ShopComponent {

    @ComponentField
    protected String group = "";

    @Nullable
    public String getGroupId() {
        return group;
    }

    /**
     * The price of one purchase.
     */
    public abstract double getBaseAmount();

    public abstract boolean canPay(class_1657 player, double amount);
}
