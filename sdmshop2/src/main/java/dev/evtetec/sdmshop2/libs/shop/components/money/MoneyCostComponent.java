/*
 * A cost in a currency chosen by id. The balance check asks SDMEconomyServiceClient for the
 * currency and the player's balance, and the card shows the currency icon beside the formatted
 * amount. The stored double is returned unchanged as the base price.
 */
package dev.evtetec.sdmshop2.libs.shop.components.money;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferPresentation;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopCurrencyWidgets;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.unigui.api.widget.Widget;

import java.math.BigDecimal;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

/**
 * Takes amount of a currency from the buyer's balance.
 */
public class MoneyCostComponent extends CostComponent {

    @ComponentField(provider = "sdm:money_ids")
    private class_2960 currency;
    /**
     * doubleMin = 0 is an editor bound only; the constructor accepts any value.
     */
    @ComponentField
    @ComponentNumberRange(doubleMin = 0)
    private double amount;

    public MoneyCostComponent(class_2960 currencyId, double amount) {
        this.currency = currencyId;
        this.amount = amount;
    }

    public class_2960 getMoneyId() {
        return currency;
    }

    @Override
    public double getBaseAmount() {
        return amount;
    }

    /**
     * False for a currency the client does not know or a balance it was not sent.
     */
    @Override
    public boolean canPay(class_1657 player, double amount) {
        ICurrency known = SDMEconomyServiceClient.getCurrency(currency);
        BigDecimal balance = known != null ? SDMEconomyServiceClient.getBalance(known, player) : null;
        // BigDecimal.valueOf works from the double's decimal string, so 0.1 compares as exactly
        // 0.1. A balance of 5 passes for 5.0 and fails for 5.01.
        return balance != null && balance.compareTo(BigDecimal.valueOf(amount)) >= 0;
    }

    @Override
    public Widget createRender() {
        return ShopRenderWidgets.cost(ShopCurrencyWidgets.icon(currency), ShopOfferPresentation.formatAmount(amount));
    }
}
