/*
 * Holds one catalog entry for the shop UI as fixed fields: title, category, render elements and
 * cost groups. The offer-based constructor derives them once through ShopOfferPresentation. The
 * other two take prepared values and leave offer null, so the deprecated getters that read the
 * offer return empty results for those entries. Favorite state is not stored; it is looked up in
 * ShopClientCache on each call.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Клиентская проекция оффера для каталога магазина.
 */
public class ShopCatalogItem implements ShopOfferView {

    /**
     * Null when built by either non-offer constructor; ShopCatalogQuery's reward search and the
     * deprecated getters depend on it.
     */
    @Nullable public final ShopOffer offer;
    @Nullable public final UUID uuid;
    public final String categoryId;
    public final String title;
    public final List<ShopRenderElement> renderElements;
    public final List<CostGroup> costGroups;

    public ShopCatalogItem(ShopOffer offer) {
        this.offer = offer;
        this.uuid = offer.getUUID();
        CatalogComponent cat = offer.getComponent(CatalogComponent.class).orElse(null);
        // Entries with no CatalogComponent or a null id fall into "ALL", the value
        // ShopCatalogQuery treats as no category filter.
        this.categoryId = cat != null && cat.getId() != null ? cat.getId() : "ALL";
        this.title = ShopOfferPresentation.resolveTitle(offer);
        this.renderElements = ShopOfferPresentation.resolveRenderElements(offer);
        this.costGroups = ShopOfferPresentation.resolveCostGroups(offer);
    }

    @Deprecated
    public ShopCatalogItem(UUID uuid, String categoryId, String title, List<class_1799> rewards, List<CostGroup> costGroups, double discountPercent) {
        this.offer = null;
        this.uuid = uuid;
        this.categoryId = categoryId;
        this.title = title;
        this.renderElements = legacyElements(rewards, discountPercent);
        this.costGroups = List.copyOf(costGroups);
    }

    public ShopCatalogItem(UUID uuid, String categoryId, String title, List<ShopRenderElement> elements,
                           List<CostGroup> costs) {
        this.offer = null;
        this.uuid = uuid;
        this.categoryId = categoryId;
        this.title = title;
        // List.copyOf keeps an unmodifiable snapshot, so later changes to the caller's list don't
        // show here; it throws on a null list or null elements.
        this.renderElements = List.copyOf(elements);
        this.costGroups = List.copyOf(costs);
    }

    @Override public List<ShopRenderElement> getRenderElements() { return renderElements; }

    /**
     * Rewards come first, one element each, then an optional badge. Each reward's method_7972
     * result is captured once, and method_7972 is called on it again at every render. A discount
     * of 15.0 gives the badge "-15.0%"; zero or negative adds no badge.
     */
    public static List<ShopRenderElement> legacyElements(List<class_1799> rewards, double discountPercent) {
        List<ShopRenderElement> elements = new ArrayList<>();
        for (class_1799 reward : rewards) {
            class_1799 snapshot = reward.method_7972();
            elements.add(() -> ShopRenderWidgets.item(snapshot.method_7972()));
        }
        if (discountPercent > 0.0) {
            elements.add(() -> ShopRenderWidgets.badge("-" + discountPercent + "%"));
        }
        return List.copyOf(elements);
    }

    public boolean isFavorite() {
        // A null uuid is reported as not favorite without touching the cache.
        return uuid != null && ShopClientCache.isFavorite(uuid);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Deprecated
    public List<class_1799> getRewards() {
        return offer != null ? ShopOfferPresentation.resolveRewardItems(offer) : List.of();
    }

    @Override
    public List<CostGroup> getCostGroups() {
        return costGroups;
    }

    @Deprecated
    public double getDiscountPercent() {
        return offer != null ? ShopOfferPresentation.resolveDiscount(offer) : 0.0;
    }
}
