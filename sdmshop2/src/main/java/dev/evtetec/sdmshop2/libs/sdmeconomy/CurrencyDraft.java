/*
 * Carries one currency edit between the editor and the server. Which fields are set depends on the
 * kind. fromCurrency seeds a draft from an announced currency, and toNetwork and fromNetwork
 * mirror each other with a presence flag before each optional value. Only the id and the kind are
 * always present; a DELETE draft carries nothing else.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy;

import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;

import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A currency change made in the editor. A DELETE draft marks the currency with its id as deleted.
 */
public record CurrencyDraft(class_2960 id, Kind kind, @Nullable String displayName, @Nullable String iconText,
                            @Nullable class_1799 itemStack, @Nullable class_2960 iconTexture) {

    /**
     * Sent by ordinal, so both sides need these constants in the same order.
     */
    public enum Kind {
        TEXT,
        ITEM,
        TEXTURE,
        DELETE
    }

    public static CurrencyDraft text(class_2960 id, String displayName, String iconText) {
        // No item stack or texture is kept, since a TEXT currency shows its icon text.
        return new CurrencyDraft(id, Kind.TEXT, displayName, iconText, null, null);
    }

    public static CurrencyDraft delete(class_2960 id) {
        return new CurrencyDraft(id, Kind.DELETE, null, null, null, null);
    }

    /**
     * A draft mirroring an announced currency, or null for a currency of another kind.
     */
    @Nullable
    public static CurrencyDraft fromCurrency(ICurrency currency) {
        if (!(currency instanceof ClientCurrency cc)) return null;
        String name = cc.getDisplayName().getString();
        // Checked before the icon because an item currency's stack comes from getItemType, not
        // from the icon; its symbol goes into iconText.
        if (cc instanceof ExternalItemCurrency eic) {
            return new CurrencyDraft(cc.getId(), Kind.ITEM, name, cc.getSymbol(), eic.getItemType(), null);
        }
        CurrencyIcon icon = cc.getIcon();
        return switch (icon.type()) {
            // For ITEM and TEXTURE the symbol fills iconText. ClientCurrency.getIcon puts a
            // class_1799 into an ITEM icon, which is why the cast holds.
            case ITEM -> new CurrencyDraft(cc.getId(), Kind.ITEM, name, cc.getSymbol(), (class_1799) icon.icon(), null);
            case TEXTURE -> new CurrencyDraft(cc.getId(), Kind.TEXTURE, name, cc.getSymbol(), null,
                    icon.icon() instanceof class_2960 texture ? texture : null);
            // For TEXT the icon text itself fills iconText, and the symbol is not kept.
            case TEXT -> new CurrencyDraft(cc.getId(), Kind.TEXT, name, (String) icon.icon(), null, null);
        };
    }

    /**
     * Written in the order fromNetwork reads; an absent value is a false flag, an empty stack is absent.
     */
    public void toNetwork(class_2540 buf) {
        buf.method_10812(id);
        buf.method_10804(kind.ordinal());
        writeOptional(buf, displayName);
        writeOptional(buf, iconText);
        // An empty stack is written like a missing one and reads back as null.
        boolean hasItem = itemStack != null && !itemStack.method_7960();
        buf.writeBoolean(hasItem);
        // Only the item's id is written, not the rest of the stack; fromNetwork builds a new stack
        // of that item.
        if (hasItem) buf.method_10812(class_7923.field_41178.method_10221(itemStack.method_7909()));
        buf.writeBoolean(iconTexture != null);
        if (iconTexture != null) buf.method_10812(iconTexture);
    }

    public static CurrencyDraft fromNetwork(class_2540 buf) {
        class_2960 id = buf.method_10810();
        // An ordinal outside Kind throws ArrayIndexOutOfBoundsException.
        Kind kind = Kind.values()[buf.method_10816()];
        String displayName = readOptional(buf);
        String iconText = readOptional(buf);
        // Each flag is read right before its value, so a false flag consumes only the boolean.
        class_1799 stack = buf.readBoolean() ? new class_1799(class_7923.field_41178.method_10223(buf.method_10810())) : null;
        class_2960 texture = buf.readBoolean() ? buf.method_10810() : null;
        return new CurrencyDraft(id, kind, displayName, iconText, stack, texture);
    }

    private static void writeOptional(class_2540 buf, @Nullable String value) {
        buf.writeBoolean(value != null);
        if (value != null) buf.method_10814(value);
    }

    @Nullable
    private static String readOptional(class_2540 buf) {
        return buf.readBoolean() ? buf.method_19772() : null;
    }
}
