/*
 * Keeps the client's copy of the economy in two static maps that each sync packet replaces
 * wholesale. One holds the currencies in announced order, the other the local player's balances by
 * currency id. toNetwork writes the server's side of that packet and fromNetwork reads it.
 * getBalance joins the two, counting item currencies in the player's inventory instead.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy;

import dev.evtetec.sdmshop2.libs.sdmeconomy.custom_currency.ExternalItemCurrency;
import dev.evtetec.sdmshop2.utils.ShopItemHelper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The client's view of the server's economy: the announced currencies, in the order sent, and the
 * local player's balances.
 */
public final class SDMEconomyServiceClient {

    /**
     * Reassigned by fromNetwork, never cleared; the LinkedHashMap keeps the order the server
     * listed.
     */
    private static Map<class_2960, ICurrency> currencies = new LinkedHashMap<>();
    private static Map<class_2960, BigDecimal> balances = new HashMap<>();

    private SDMEconomyServiceClient() {
    }

    @Nullable
    public static ICurrency getCurrency(class_2960 id) {
        return currencies.get(id);
    }

    public static Map<class_2960, ICurrency> getAllCurrencies() {
        // A read-only view of the map currently in place. After a later sync replaces the map, a
        // view taken earlier still shows the old currencies.
        return Collections.unmodifiableMap(currencies);
    }

    /**
     * An item currency is counted in the player's inventory; any other gives the balance the server
     * sent, or null where it sent none. A currency the server did not announce gives null.
     */
    @Nullable
    public static BigDecimal getBalance(ICurrency currency, class_1657 player) {
        // Looked up by id, so any currency carrying an announced id passes, even if it is not the
        // announced object.
        if (!currencies.containsKey(currency.getId())) return null;
        if (currency instanceof ExternalItemCurrency eic) {
            // An item currency's amount is the count of its item in the player's inventory; any
            // balance the server sent for it is ignored.
            return BigDecimal.valueOf(ShopItemHelper.countItem(player.method_31548(), eic.getItemType(), true, true));
        }
        return balances.get(currency.getId());
    }

    /**
     * Replaces the client's data with what toNetwork wrote.
     */
    public static void fromNetwork(class_2540 buf) {
        // Both maps are built fully before being swapped in, so a read that throws midway leaves
        // the old data untouched.
        Map<class_2960, ICurrency> newCurrencies = new LinkedHashMap<>();
        for (int i = buf.method_10816(); i > 0; i--) {
            ClientCurrency currency = ClientCurrency.fromNetwork(buf);
            // A duplicate id overwrites the earlier entry but keeps that entry's first position.
            newCurrencies.put(currency.getId(), currency);
        }
        Map<class_2960, BigDecimal> newBalances = new HashMap<>();
        for (int i = buf.method_10816(); i > 0; i--) {
            // Amounts travel as plain decimal strings, e.g. "75.50", and are parsed back with
            // their scale intact.
            newBalances.put(buf.method_10810(), new BigDecimal(buf.method_19772()));
        }
        currencies = newCurrencies;
        balances = newBalances;
    }

    /**
     * The server's side: the currencies in order, then one player's balances.
     */
    public static void toNetwork(class_2540 buf, Collection<? extends ClientCurrency> currencies, Map<class_2960, BigDecimal> balances) {
        buf.method_10804(currencies.size());
        for (ClientCurrency currency : currencies) currency.toNetwork(buf);
        buf.method_10804(balances.size());
        balances.forEach((id, amount) -> {
            buf.method_10812(id);
            // toPlainString writes 1E+3 as "1000", so the reader never sees exponent notation.
            buf.method_10814(amount.toPlainString());
        });
    }
}
