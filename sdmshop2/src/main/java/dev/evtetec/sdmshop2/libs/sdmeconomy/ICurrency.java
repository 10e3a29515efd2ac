/*
 * Declares what the shop needs of a currency: its id, its display name, an icon that may be null,
 * and a way to format an amount for display.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy;

import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;

import java.math.BigDecimal;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A currency of the economy. Implementations are equal by value.
 */
public interface ICurrency {

    /**
     * The key under which the client economy stores both the currency and its balance.
     */
    class_2960 getId();

    class_2561 getDisplayName();

    @Nullable
    CurrencyIcon getIcon();

    /**
     * The amount with the currency's symbol, e.g. "1.00 $".
     */
    String format(BigDecimal amount);
}
