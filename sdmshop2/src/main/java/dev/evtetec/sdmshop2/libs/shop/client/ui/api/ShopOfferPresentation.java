/*
 * Turns a ShopOffer's components into the plain values the catalog UI shows: title, render
 * elements, reward items, cost groups and discount. It also formats text for cost groups and
 * amounts. Each method reads only what is passed in, builds new lists, and keeps the order in
 * which the offer returns its components.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.RewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.components.promo.effects.DiscountComponent;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

/**
 * Shared pure projection from SDM components to stable UI-friendly shapes.
 */
public final class ShopOfferPresentation {

    private ShopOfferPresentation() {}

    /**
     * Every component except costs becomes an element that defers to the component's createRender;
     * costs are shown through cost groups instead.
     */
    public static List<ShopRenderElement> resolveRenderElements(ShopOffer offer) {
        List<ShopRenderElement> elements = new ArrayList<>();
        for (ShopComponent component : offer.getComponents()) {
            if (!(component instanceof CostComponent)) {
                elements.add(component::createRender);
            }
        }
        return List.copyOf(elements);
    }

    /**
     * Each entry is named from its first available source: a non-empty item icon's name, a texture
     * id's path, non-blank icon text, or else "Coins". Entries from resolveCostEntry carry no
     * icons, so they show as "Coins". Example: index 0 with "5" of item X and "2" with text "Gold"
     * gives "1. 5x X + 2x Gold". An empty group gives the translated variant label with "1".
     */
    public static String formatCostGroupTitle(ShopOfferView.CostGroup group, int index) {
        List<String> parts = new ArrayList<>();
        for (ShopOfferView.CostEntry cost : group.costs()) {
            String name;
            if (cost.itemIcon() != null && !cost.itemIcon().method_7960()) {
                name = cost.itemIcon().method_7964().getString();
            } else if (cost.textureIcon() != null) {
                name = cost.textureIcon().method_12832();
            } else if (cost.textIcon() != null && !cost.textIcon().isBlank()) {
                name = cost.textIcon();
            } else {
                name = "Coins";
            }
            parts.add(cost.amount() + "x " + name);
        }
        if (parts.isEmpty()) {
            return class_1074.method_4662("shop.ui.purchase.variant", String.valueOf(index + 1));
        }
        return (index + 1) + ". " + String.join(" + ", parts);
    }

    /**
     * A non-blank NameComponent name is used first, translated when class_1074.method_4663 accepts
     * it. Otherwise the first non-null, non-blank reward display title is used, and failing that
     * the offer UUID as text.
     */
    public static String resolveTitle(ShopOffer offer) {
        return offer.getComponent(NameComponent.class)
                .map(NameComponent::getName)
                .filter(name -> !name.isBlank())
                .map(name -> class_1074.method_4663(name)
                        ? class_2561.method_43471(name).getString() : name)
                .orElseGet(() -> offer.getComponents(RewardComponent.class).stream()
                        .map(RewardComponent::getDisplayTitle)
                        .filter(Objects::nonNull)
                        .map(class_2561::getString)
                        .filter(title -> !title.isBlank())
                        .findFirst()
                        .orElse(offer.getUUID().toString()));
    }

    /**
     * One entry per ItemRewardComponent, with method_46651 applied using its amount; other reward
     * types are skipped. With no item rewards the list holds a single placeholder from
     * class_1802.field_8077, so it is never empty.
     */
    public static List<class_1799> resolveRewardItems(ShopOffer offer) {
        List<class_1799> list = new ObjectArrayList<>();
        for (RewardComponent reward : offer.getComponents(RewardComponent.class)) {
            if (reward instanceof ItemRewardComponent itemReward) {
                list.add(itemReward.getRewardItem().method_46651(itemReward.getAmount()));
            }
        }
        if (list.isEmpty()) list.add(class_1802.field_8077.method_7854());
        return list;
    }

    /**
     * Groups keep first-seen order, and a null groupId joins the "" group. Example: A(g1),
     * B(null), C(g1) give [g1: A, C] then ["": B].
     */
    public static List<ShopOfferView.CostGroup> resolveCostGroups(ShopOffer offer) {
        Map<String, List<ShopOfferView.CostEntry>> groups = new LinkedHashMap<>();
        for (CostComponent cost : offer.getComponents(CostComponent.class)) {
            String groupId = cost.getGroupId() == null ? "" : cost.getGroupId();
            ShopOfferView.CostEntry entry = resolveCostEntry(cost);
            groups.computeIfAbsent(groupId, k -> new ArrayList<>()).add(entry);
        }
        List<ShopOfferView.CostGroup> result = new ArrayList<>();
        for (Map.Entry<String, List<ShopOfferView.CostEntry>> entry : groups.entrySet()) {
            result.add(new ShopOfferView.CostGroup(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * Only the amount and the component are set, so rendering and payment checks for this entry go
     * through the component.
     */
    public static ShopOfferView.CostEntry resolveCostEntry(CostComponent cost) {
        return new ShopOfferView.CostEntry(
                null,
                null,
                null,
                formatAmount(cost.getBaseAmount()),
                cost
        );
    }

    public static double resolveDiscount(ShopOffer offer) {
        return offer.getComponent(DiscountComponent.class)
                .map(DiscountComponent::getDiscount)
                .orElse(0.0);
    }

    /**
     * Whole values drop the fraction, so 5.0 gives "5". Other values are rounded to two places
     * with a dot, and only an exact ".00" is stripped: 2.5 gives "2.50", while 2.999 becomes
     * "3.00" and then "3".
     */
    public static String formatAmount(double amount) {
        if (amount == (long) amount) return String.valueOf((long) amount);
        return String.format(Locale.ROOT, "%.2f", amount).replaceAll("\\.00$", "");
    }
}
