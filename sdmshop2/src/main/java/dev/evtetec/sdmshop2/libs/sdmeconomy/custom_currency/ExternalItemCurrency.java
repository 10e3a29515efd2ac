/*
 * Models a currency whose balance is counted in one item. It adds that item to the id, name, icon
 * and symbol data kept by ClientCurrency, and includes it in equality and hashing.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ClientCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

/**
 * A currency counted in an item: a player's balance is how many of it the inventory holds.
 */
public class ExternalItemCurrency extends ClientCurrency {

    /**
     * The item this currency counts. It is fixed at construction and compared by reference in
     * equals.
     */
    private final class_1792 item;

    public ExternalItemCurrency(class_2960 id, String displayName, IconType iconType, String iconValue, String symbol, class_1792 item) {
        super(id, displayName, iconType, iconValue, symbol);
        this.item = item;
    }

    public class_1792 getItem() {
        return item;
    }

    /**
     * Builds a new class_1799 from item on every call, so callers each get their own stack.
     */
    public class_1799 getItemType() {
        return new class_1799(item);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the base currency data matches and both hold the very same item object.
        return super.equals(o) && item == ((ExternalItemCurrency) o).item;
    }

    @Override
    public int hashCode() {
        // Mixes the item's hash into the base hash, so currencies that are equal also hash alike.
        return 31 * super.hashCode() + item.hashCode();
    }
}
