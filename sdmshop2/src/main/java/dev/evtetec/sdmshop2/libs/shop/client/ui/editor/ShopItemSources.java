/*
 * Supplies the stack lists the item picker shows and the text test used to filter them. The
 * registry list is built once and kept in a static field, while the inventory list is gathered
 * fresh from the client player on each call. Each lookup catches any Throwable, so callers get a
 * false result or a shorter list instead of an exception.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Central source for searchable item lists (registry & player inventory).
 */
public final class ShopItemSources {
    private ShopItemSources() { }

    /**
     * Filled on the first getRegistryItems call and never reset, so later calls return the same
     * unmodifiable list.
     */
    private static List<class_1799> CACHED_REGISTRY_ITEMS;

    /**
     * A null or blank query matches everything, even method_7960 stacks. Otherwise the query is
     * trimmed and lowercased with Locale.ROOT, then checked as a substring of the full id,
     * method_12832, method_12836, the method_7964 string and method_7922, in that order; a check
     * that throws falls through to the next. For example, " Oak " becomes "oak".
     */
    public static boolean matchesSearch(class_1799 stack, String query) {
        if (query == null || query.isBlank()) return true;
        if (stack == null || stack.method_7960()) return false;
        String q = query.trim().toLowerCase(Locale.ROOT);

        try {
            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            if (id != null) {
                if (id.toString().toLowerCase(Locale.ROOT).contains(q)) return true;
                if (id.method_12832().toLowerCase(Locale.ROOT).contains(q)) return true;
                if (id.method_12836().toLowerCase(Locale.ROOT).contains(q)) return true;
            }
        } catch (Throwable ignored) {
        }

        try {
            String name = stack.method_7964().getString().toLowerCase(Locale.ROOT);
            if (name.contains(q)) return true;
        } catch (Throwable ignored) {
        }

        try {
            String descId = stack.method_7922().toLowerCase(Locale.ROOT);
            return descId.contains(q);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static List<class_1799> getRegistryItems() {
        if (CACHED_REGISTRY_ITEMS == null) {
            List<class_1799> list = new ArrayList<>();
            try {
                // If iteration throws, whatever was collected so far is still cached below.
                for (class_1792 item : class_7923.field_41178) {
                    if (item == null || item == class_1802.field_8162) continue; // skip air
                    list.add(new class_1799(item, 1));
                }
            } catch (Throwable ignored) {
            }
            CACHED_REGISTRY_ITEMS = List.copyOf(list);
        }
        return CACHED_REGISTRY_ITEMS;
    }

    /**
     * Copies, via method_7972, each non-null stack that is not method_7960 from field_7547,
     * field_7544 and field_7548 in that order. A missing client, player or inventory gives an
     * empty list, and an exception keeps whatever was already gathered.
     */
    public static List<class_1799> getInventoryItems() {
        List<class_1799> list = new ArrayList<>();
        try {
            class_310 mc = class_310.method_1551();
            if (mc != null && mc.field_1724 != null) {
                class_1661 inv = mc.field_1724.method_31548();
                if (inv == null) return list;

                if (inv.field_7547 != null) {
                    for (class_1799 s : inv.field_7547) {
                        if (s != null && !s.method_7960()) list.add(s.method_7972());
                    }
                }

                if (inv.field_7544 != null) {
                    for (class_1799 s : inv.field_7544) {
                        if (s != null && !s.method_7960()) list.add(s.method_7972());
                    }
                }

                if (inv.field_7548 != null) {
                    for (class_1799 s : inv.field_7548) {
                        if (s != null && !s.method_7960()) list.add(s.method_7972());
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return list;
    }
}
