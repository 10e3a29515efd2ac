/*
 * Holds one currency as the client receives it and writes it back to the same bytes. toNetwork and
 * fromNetwork mirror each other, and a trailing flag tells fromNetwork to build an
 * ExternalItemCurrency with its item instead of a plain one. getIcon resolves the stored icon
 * string by its type only when asked, and format renders amounts for display. Equality covers the
 * five announced fields.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy;

import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * A currency as the server announces it. The icon value is an item id (ITEM), a texture id
 * (TEXTURE) or the text itself (TEXT); the symbol follows formatted amounts.
 */
public class ClientCurrency implements ICurrency {

    private final class_2960 id;
    private final String displayName;
    private final IconType iconType;
    private final String iconValue;
    private final String symbol;

    public ClientCurrency(class_2960 id, String displayName, IconType iconType, String iconValue, String symbol) {
        this.id = id;
        this.displayName = displayName;
        this.iconType = iconType;
        this.iconValue = iconValue;
        this.symbol = symbol;
    }

    @Override
    public class_2960 getId() {
        return id;
    }

    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43470(displayName);
    }

    @Override
    public CurrencyIcon getIcon() {
        return switch (iconType) {
            case ITEM -> {
                // An item id that does not parse yields the icon with class_1799.field_8037
                // instead of failing.
                class_2960 itemId = class_2960.method_12829(iconValue);
                yield new CurrencyIcon(IconType.ITEM, itemId != null ? new class_1799(item(itemId)) : class_1799.field_8037);
            }
            case TEXTURE -> {
                // A value that does not parse as an id is kept as the raw string, so a TEXTURE
                // icon may hold either type; CurrencyDraft.fromCurrency checks which one it got.
                class_2960 texture = class_2960.method_12829(iconValue);
                yield new CurrencyIcon(IconType.TEXTURE, texture != null ? texture : iconValue);
            }
            case TEXT -> new CurrencyIcon(IconType.TEXT, iconValue);
        };
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public String format(BigDecimal amount) {
        // Always two decimals, rounding half up: 75.5 becomes "75.50" and 2.005 becomes "2.01".
        // toPlainString keeps large values free of exponents.
        String number = amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
        // With the symbol "¢" the result is "75.50 ¢"; an empty symbol leaves the bare number.
        return symbol.isEmpty() ? number : number + " " + symbol;
    }

    /**
     * Written in the order fromNetwork reads: id, name, icon type and value, symbol, then whether
     * it is an item currency and, if so, its item.
     */
    public void toNetwork(class_2540 buf) {
        buf.method_10812(id);
        buf.method_10814(displayName);
        // The type is sent by ordinal, so both sides need the same IconType order; reordering its
        // constants changes what a received value means.
        buf.method_10804(iconType.ordinal());
        buf.method_10814(iconValue);
        buf.method_10814(symbol);
        boolean itemCurrency = this instanceof ExternalItemCurrency;
        buf.writeBoolean(itemCurrency);
        // Only the item's registry id is written, and it is looked up in the registry again on
        // read.
        if (itemCurrency) buf.method_10812(class_7923.field_41178.method_10221(((ExternalItemCurrency) this).getItem()));
    }

    public static ClientCurrency fromNetwork(class_2540 buf) {
        class_2960 id = buf.method_10810();
        String name = buf.method_19772();
        // An ordinal outside IconType throws ArrayIndexOutOfBoundsException.
        IconType type = IconType.values()[buf.method_10816()];
        String value = buf.method_19772();
        String symbol = buf.method_19772();
        // The subclass is chosen by the flag alone; the item id is read only when the flag is
        // true.
        if (buf.readBoolean()) return new ExternalItemCurrency(id, name, type, value, symbol, item(buf.method_10810()));
        return new ClientCurrency(id, name, type, value, symbol);
    }

    private static class_1792 item(class_2960 id) {
        return class_7923.field_41178.method_10223(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof keeps a plain currency from being equal
        // to an ExternalItemCurrency with the same fields.
        if (o == null || o.getClass() != getClass()) return false;
        ClientCurrency other = (ClientCurrency) o;
        return id.equals(other.id) && displayName.equals(other.displayName) && iconType == other.iconType
                && iconValue.equals(other.iconValue) && symbol.equals(other.symbol);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, displayName, iconType, iconValue, symbol);
    }
}
