/*
 * Keeps a shop's categories in a list whose position decides display order. It mirrors that
 * position into each category's order number.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * A shop's categories in display order. Each category's order number is its position; after a
 * removal, reindex renumbers them.
 */
public class ShopCategories {

    /**
     * Display order. Index i should match category i's order number after addCategory, reindex or
     * a move.
     */
    private final List<CatalogComponent> categories = new ArrayList<>();

    public List<CatalogComponent> getCatalogsComponents() {
        return Collections.unmodifiableList(categories);
    }

    public void addCategory(CatalogComponent category) {
        // The order number is the count before adding. The first category gets 0, the third gets
        // 2.
        category.setOrder(categories.size());
        categories.add(category);
    }

    public void removeCategory(UUID categoryUuid) {
        // Leaves the remaining order numbers as they were. For [0,1,2], removing the middle one
        // leaves [0,2] until reindex is called.
        categories.removeIf(category -> categoryUuid.equals(category.getUuid()));
    }

    public void reindex() {
        for (int i = 0; i < categories.size(); i++) categories.get(i).setOrder(i);
    }

    /**
     * Moves relative to the current place. A category at index 3 with offset -2 targets index 1.
     * An unknown UUID or a target outside the list gives false.
     */
    public boolean moveCategory(UUID categoryUuid, int offset) {
        int from = indexOf(categoryUuid);
        return from >= 0 && moveCategoryToIndex(categoryUuid, from + offset);
    }

    public boolean moveCategoryToIndex(UUID categoryUuid, int targetIndex) {
        // Renumbers only when an element actually moved, so a refused move leaves the order
        // numbers untouched.
        if (!ShopEntity.move(categories, indexOf(categoryUuid), targetIndex)) return false;
        reindex();
        return true;
    }

    private int indexOf(UUID categoryUuid) {
        for (int i = 0; i < categories.size(); i++)
            if (categoryUuid.equals(categories.get(i).getUuid())) return i;
        return -1;
    }

    void clear() {
        categories.clear();
    }

    /**
     * Appends a loaded category, keeping the order number it was saved with.
     */
    void load(CatalogComponent category) {
        categories.add(category);
    }
}
