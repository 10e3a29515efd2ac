/*
 * The base for requirements. Each condition says whether the client may evaluate it, and it tests
 * a given player.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import net.minecraft.class_1657;

/**
 * A requirement the buyer must meet.
 */
public abstract class ConditionComponent extends ShopComponent {

    /**
     * Whether the client can check the condition itself; the others are left to the server.
     */
    public abstract boolean verifiedOnClient();

    public abstract boolean isChecked(class_1657 player);
}
