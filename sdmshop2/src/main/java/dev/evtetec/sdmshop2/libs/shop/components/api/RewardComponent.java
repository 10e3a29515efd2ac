package dev.evtetec.sdmshop2.libs.shop.components.api;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Something the buyer gets.
 */
public abstract class RewardComponent extends ShopComponent {

    /**
     * Names the reward; an offer without a name takes it as its title.
     */
    @Nullable
    public abstract class_2561 getDisplayTitle();
}
