/*
 * Creates, deletes, duplicates and reorders categories in the editable shop held by a shared
 * ShopEditorState. Each change is recorded in the session history and marks the state dirty. Every
 * public method first checks that an editable shop and a session exist, and otherwise returns null
 * or false or does nothing. New and duplicated categories get ids that no existing id matches
 * case-insensitively, and they become the selected target. Deleting a category moves its offers to
 * a fallback category. Moves are handed to the category list and recorded only when that list
 * reports a change.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;

import java.util.UUID;

import net.minecraft.class_1802;
import net.minecraft.class_2561;

/**
 * Entity editor (create/delete/duplicate/move) for Categories.
 */
public final class ShopCategoryEditor {

    /**
     * Shared editor state that supplies the editable shop, history session, selection and dirty
     * flag; every method reads the shop from it afresh on each call.
     */
    private final ShopEditorState state;

    /**
     * Package-private, so only code in this package can build the editor around a state.
     */
    ShopCategoryEditor(ShopEditorState state) {
        this.state = state;
    }

    // --- API ---

    public CatalogComponent createNewCategory() {
        if (state.editableShop() == null || state.getSession() == null) return null;

        // The id is "cat_" plus the last four digits of the clock in milliseconds, so it runs from
        // cat_0 to cat_9999. For example, 1700000012345 ms gives "cat_2345", or "cat_2345_2",
        // "cat_2345_3" and so on when that id is taken.
        String baseId = "cat_" + (System.currentTimeMillis() % 10000L);
        String catId = baseId;
        // The suffix starts at 2 because the plain base id counts as the first candidate.
        int suffix = 2;
        while (isCategoryIdTaken(catId)) {
            catId = baseId + "_" + (suffix++);
        }
        CatalogComponent cat = new CatalogComponent(catId);
        cat.setIconType(CatalogComponent.IconType.ITEM);
        // New categories start with an ITEM icon holding the default stack of a fixed item.
        cat.setIconItem(class_1802.field_8106.method_7854());

        state.editableShop().getCategories().addCategory(cat);

        state.getSession().recordHistory(
                "category.create",
                "CatalogComponent",
                cat.getUuid(),
                cat.getType().getId(),
                "Created category " + catId
        );

        // Returns the added instance, which is now the selected target; null comes back only when
        // the shop or session is missing.
        state.selectTarget(cat);
        state.markDirty();
        return cat;
    }

    public void deleteCategory(CatalogComponent cat) {
        if (state.editableShop() == null || state.getSession() == null || cat == null) return;

        // The UUID and id are read before removal because both are still needed afterwards, to
        // match offers and to write the history entry.
        UUID catUuid = cat.getUuid();
        String catId = cat.getId();

        state.editableShop().getCategories().removeCategory(catUuid);

        // Reset any entries that belonged to the deleted category to a fallback category.
        if (state.editableShop().getEntries() != null) {
            String fallbackCatId = "resources";
            UUID fallbackCatUuid = null;

            if (state.editableShop().getCategories() != null &&
                    !state.editableShop().getCategories().getCatalogsComponents().isEmpty()) {
                // The fallback is the first category left after removal. When none is left, offers
                // get the id "resources" and, below, a new random UUID each.
                CatalogComponent fallback = state.editableShop().getCategories().getCatalogsComponents().get(0);
                fallbackCatId = fallback.getId();
                fallbackCatUuid = fallback.getUuid();
            }

            for (ShopOffer offer : state.editableShop().getEntries().getEntryMap().values()) {
                CatalogComponent oCat = offer.getComponent(CatalogComponent.class).orElse(null);
                if (oCat == null) continue;

                // An offer matches by UUID, or by case-insensitive id when the id is not blank.
                // For example, deleting "Tools" also moves an offer whose category id is "tools",
                // even if its UUID differs.
                boolean match = catUuid != null && catUuid.equals(oCat.getUuid())
                        || catId != null && !catId.isBlank() && catId.equalsIgnoreCase(oCat.getId());
                if (!match) continue;

                oCat.setId(fallbackCatId);
                oCat.setUuid(fallbackCatUuid != null ? fallbackCatUuid : UUID.randomUUID());
            }
        }

        state.editableShop().getCategories().reindex();
        state.getSession().recordHistory(
                "category.delete",
                "CatalogComponent",
                catUuid,
                cat.getType().getId(),
                "Deleted category " + catId
        );

        // Selection is cleared only when it is this exact instance, through setSelectionSilently
        // rather than selectTarget.
        if (state.getSelectedTarget() == cat) {
            state.setSelectionSilently(null);
        }

        state.markDirty();
    }

    public CatalogComponent duplicateCategory(CatalogComponent cat) {
        if (state.editableShop() == null || state.getSession() == null || cat == null) return null;

        CatalogComponent copy = CatalogComponent.copyOf(cat);
        // The copy gets a new UUID, so the history entry and later UUID lookups point at the copy,
        // not the original.
        copy.setUuid(UUID.randomUUID());
        String baseId = cat.getId() != null ? cat.getId() : "cat";
        // For example, duplicating "tools" gives "tools_copy", or "tools_copy_2", "tools_copy_3"
        // and so on when that is taken; a null id uses the base "cat".
        String copyId = baseId + "_copy";
        int suffix = 2;
        while (isCategoryIdTaken(copyId)) {
            copyId = baseId + "_copy_" + (suffix++);
        }
        copy.setId(copyId);

        state.editableShop().getCategories().addCategory(copy);

        state.getSession().recordHistory(
                "category.duplicate",
                "CatalogComponent",
                copy.getUuid(),
                copy.getType().getId(),
                "Duplicated category " + copy.getId()
        );

        ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.category_duplicated"));
        state.selectTarget(copy);
        state.markDirty();
        return copy;
    }

    /**
     * Compares case-insensitively against every category id. A null id, or a missing shop or
     * category list, counts as free.
     */
    private boolean isCategoryIdTaken(String id) {
        if (id == null || state.editableShop() == null || state.editableShop().getCategories() == null) return false;
        for (CatalogComponent c : state.editableShop().getCategories().getCatalogsComponents()) {
            if (id.equalsIgnoreCase(c.getId())) return true;
        }
        return false;
    }

    public boolean moveCategory(CatalogComponent cat, int offset) {
        if (state.editableShop() == null || state.getSession() == null || cat == null ||
                state.editableShop().getCategories() == null) {
            return false;
        }
        // Direction and bounds of the offset are up to the category list. When it returns false,
        // nothing is recorded or flagged.
        boolean moved = state.editableShop().getCategories().moveCategory(cat.getUuid(), offset);
        if (moved) {
            state.getSession().recordHistory(
                    "category.move",
                    "CatalogComponent",
                    cat.getUuid(),
                    null,
                    "Moved category offset " + offset
            );
            state.markDirty();
        }
        return moved;
    }

    public boolean moveCategoryToIndex(CatalogComponent cat, int targetIndex) {
        if (state.editableShop() == null || state.getSession() == null || cat == null ||
                state.editableShop().getCategories() == null) {
            return false;
        }
        // Works like moveCategory, but with an absolute target index. The history entry is
        // "category.reorder" and has no type id.
        boolean moved = state.editableShop().getCategories().moveCategoryToIndex(cat.getUuid(), targetIndex);
        if (moved) {
            state.getSession().recordHistory(
                    "category.reorder",
                    "CatalogComponent",
                    cat.getUuid(),
                    null,
                    "Reordered category to index " + targetIndex
            );
            state.markDirty();
        }
        return moved;
    }
}
