/*
 * A reward in a currency. The title joins the formatted amount with the currency's display name as
 * the client knows it. The card widget is the same icon and amount pair that MoneyCostComponent
 * builds through ShopRenderWidgets.cost.
 */
package dev.evtetec.sdmshop2.libs.shop.components.money;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferPresentation;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopCurrencyWidgets;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.RewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Adds amount of a currency to the buyer's balance.
 */
public class MoneyRewardComponent extends RewardComponent {

    @ComponentField(provider = "sdm:money_ids")
    private class_2960 currency;
    @ComponentField
    @ComponentNumberRange(doubleMin = 0)
    private double amount;

    public MoneyRewardComponent(class_2960 currencyId, double amount) {
        this.currency = currencyId;
        this.amount = amount;
    }

    /**
     * The amount and the currency's name, e.g. "5 Coins"; the id stands in for an unknown currency.
     */
    @Override
    public class_2561 getDisplayTitle() {
        ICurrency known = SDMEconomyServiceClient.getCurrency(currency);
        // When the client does not know the currency, the id's text takes the place of the name,
        // for example sdm:coin for the registry's default. String.valueOf also covers a null id.
        String name = known != null ? known.getDisplayName().getString() : String.valueOf(currency);
        return class_2561.method_43470(ShopOfferPresentation.formatAmount(amount) + " " + name);
    }

    @Override
    public Widget createRender() {
        // Built with the cost widget, so a reward and a cost in the same currency look alike on
        // the card.
        return ShopRenderWidgets.cost(ShopCurrencyWidgets.icon(currency), ShopOfferPresentation.formatAmount(amount));
    }
}
