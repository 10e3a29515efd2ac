/*
 * Counts matching items in an inventory. Both counters walk the list that slots builds, skip empty
 * stacks, and add the full stack count of each match.
 */
package dev.evtetec.sdmshop2.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_6862;

public final class ShopItemHelper {

    private ShopItemHelper() {

    }

    /**
     * How many items like the stack the inventory holds. With matchData the stacks must also carry
     * the same data; with includeEquipment the offhand and armour slots count beside the main ones.
     */
    public static int countItem(class_1661 inventory, class_1799 stack, boolean matchData, boolean includeEquipment) {
        int count = 0;
        for (class_1799 s : slots(inventory, includeEquipment)) {
            if (s.method_7960()) continue;
            // matchData chooses which of the two comparisons decides a match. A match adds its
            // whole stack count, so matching stacks of 5 and 3 give 8.
            if (matchData ? class_1799.method_31579(s, stack) : class_1799.method_31577(s, stack)) count += s.method_7947();
        }
        return count;
    }

    /**
     * How many items of the tag the inventory holds, in the main, offhand and armour slots.
     */
    public static int countItem(class_1661 inventory, class_6862<class_1792> tag) {
        int count = 0;
        // Unlike the other counter, this one always includes the extra slot lists.
        for (class_1799 s : slots(inventory, true)) {
            if (!s.method_7960() && s.method_31573(tag)) count += s.method_7947();
        }
        return count;
    }

    private static List<class_1799> slots(class_1661 inventory, boolean includeEquipment) {
        // A new list is built on every call: field_7547 first, then field_7544 and field_7548 only
        // when includeEquipment is set. Callers may change the list without touching the
        // inventory.
        List<class_1799> slots = new ArrayList<>();
        inventory.field_7547.forEach(slots::add);
        if (includeEquipment) {
            inventory.field_7544.forEach(slots::add);
            inventory.field_7548.forEach(slots::add);
        }
        return slots;
    }
}
