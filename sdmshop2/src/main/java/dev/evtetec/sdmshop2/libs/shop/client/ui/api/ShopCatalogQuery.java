/*
 * Filters catalog items by category and a text query, and can move favorites to the front; it
 * builds a new list and leaves the input untouched.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_7923;

/**
 * Единые правила фильтрации каталога поверх клиентского кэша.
 */
public final class ShopCatalogQuery {

    private ShopCatalogQuery() {}

    public static <T extends ShopCatalogItem> List<T> select(List<T> items, String category, String search,
                                                             boolean favoritesFirst) {
        String query = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<T> result = new ArrayList<>();
        for (T item : items) {
            // A null category or "ALL" in any case lets every item through; otherwise categoryId
            // must match, ignoring case.
            if (category != null && !"ALL".equalsIgnoreCase(category)
                    && !category.equalsIgnoreCase(item.categoryId)) continue;
            if (!matches(item, query)) continue;
            result.add(item);
        }
        if (favoritesFirst) {
            // false sorts before true, so reversed puts favorites first; List.sort is stable, so
            // input order holds within each group.
            result.sort(Comparator.comparing(ShopCatalogItem::isFavorite).reversed());
        }
        return result;
    }

    private static boolean matches(ShopCatalogItem item, String query) {
        if (query.isEmpty()) return true;
        if (item.title != null && item.title.toLowerCase(Locale.ROOT).contains(query)) return true;
        // Items without an offer match only by title; for offers the search also checks each
        // reward's method_7964 text and its class_7923.field_41178 id, including the placeholder
        // that resolveRewardItems adds when there are no item rewards.
        if (item.offer == null) return false;
        for (class_1799 reward : ShopOfferPresentation.resolveRewardItems(item.offer)) {
            if (reward.method_7964().getString().toLowerCase(Locale.ROOT).contains(query)) return true;
            if (class_7923.field_41178.method_10221(reward.method_7909())
                    .toString().toLowerCase(Locale.ROOT).contains(query)) return true;
        }
        return false;
    }
}
