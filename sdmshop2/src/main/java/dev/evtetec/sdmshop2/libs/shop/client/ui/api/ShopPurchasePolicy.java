/*
 * Decides on the client whether a player may buy one unit of an offer now. It checks limiters,
 * client-checked conditions and the balance for the selected cost group. Balances come from
 * SDMEconomyServiceClient or from ShopItemHelper item counts.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.ItemCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemTagCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ConditionComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;
import dev.evtetec.sdmshop2.libs.shop.limiter.ShopLimiters;
import dev.evtetec.sdmshop2.utils.ShopItemHelper;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class ShopPurchasePolicy {
    private ShopPurchasePolicy() {}

    /**
     * Stops at the first failure: no player, then the limiter for quantity 1, then conditions
     * marked verifiedOnClient; other conditions are skipped here. A null offer skips the limiter
     * and condition checks, so only costs are tested.
     */
    public static boolean canPurchase(@Nullable ShopOffer offer, List<ShopOfferView.CostGroup> costGroups,
                                      int activeCostGroupIndex, @Nullable class_1657 player) {
        if (player == null) return false;
        if (offer != null && !ShopLimiters.canPurchase(offer, player, 1)) return false;

        if (offer != null) {
            for (ConditionComponent condition : offer.getComponents(ConditionComponent.class)) {
                if (condition.verifiedOnClient() && !condition.isChecked(player)) return false;
            }
        }

        if (costGroups.isEmpty()) return true;
        // Clamps the index: with 3 groups, 5 selects 2 and -1 selects 0.
        int currentGroupIdx = Math.min(Math.max(0, activeCostGroupIndex), costGroups.size() - 1);
        ShopOfferView.CostGroup currentGroup = costGroups.get(currentGroupIdx);
        for (ShopOfferView.CostEntry cost : currentGroup.costs()) {
            // Entries with a component ask it through canPay with its base amount; only entries
            // without one compare the parsed amount against checkCostBalance.
            if (cost.component() != null) {
                if (!cost.component().canPay(player, cost.component().getBaseAmount())) return false;
                continue;
            }
            double needed = parseAmount(cost.amount());
            if (checkCostBalance(cost, player) < needed) return false;
        }
        return true;
    }

    /**
     * Looks for a balance in order: a money component's currency, an item or tag cost count, a
     * non-empty item icon count, then the sdm:coin currency, else 0. A money currency that isn't
     * found, or any other component type, falls through to the later steps.
     */
    public static double checkCostBalance(ShopOfferView.CostEntry cost, @Nullable class_1657 player) {
        if (player == null) return 0.0;
        if (cost.component() != null) {
            if (cost.component() instanceof MoneyCostComponent moneyCost) {
                ICurrency currency = SDMEconomyServiceClient.getCurrency(moneyCost.getMoneyId());
                if (currency != null) {
                    BigDecimal bal = SDMEconomyServiceClient.getBalance(currency, player);
                    return bal != null ? bal.doubleValue() : 0.0;
                }
            } else if (cost.component() instanceof ItemCostComponent itemCost) {
                return ShopItemHelper.countItem(player.method_31548(), itemCost.getItem(), true, true);
            }
            else if (cost.component() instanceof ItemTagCostComponent tagCost) {
                return ShopItemHelper.countItem(player.method_31548(), tagCost.getTagKey());
            }
        }

        if (cost.itemIcon() != null && !cost.itemIcon().method_7960()) {
            return ShopItemHelper.countItem(player.method_31548(), cost.itemIcon(), true, true);
        }

        ICurrency defaultCur = SDMEconomyServiceClient.getCurrency(
                new class_2960("sdm", "coin")
        );
        if (defaultCur != null) {
            BigDecimal bal = SDMEconomyServiceClient.getBalance(defaultCur, player);
            return bal != null ? bal.doubleValue() : 0.0;
        }
        return 0.0;
    }

    /**
     * Commas count as decimal points, so "2,5" gives 2.5; null or unparseable text counts as 1.
     */
    public static double parseAmount(String str) {
        if (str == null) return 1;
        try {
            return Double.parseDouble(str.replace(",", "."));
        } catch (Exception ignored) {
            return 1;
        }
    }
}
