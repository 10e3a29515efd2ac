/*
 * Defines what the shop UI draws an offer from: a title, render elements and cost groups. Each
 * group is a set of cost entries shown and checked together, and each entry either wraps a
 * CostComponent or carries its own icon and amount text.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.CostComponent;
import dev.evtetec.unigui.api.widget.Widget;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Минимальная клиентская проекция оффера для UI.
 */
public interface ShopOfferView {
    String getTitle();
    List<ShopRenderElement> getRenderElements();
    List<CostGroup> getCostGroups();

    record CostEntry(@Nullable class_1799 itemIcon, @Nullable class_2960 textureIcon,
                     @Nullable String textIcon, String amount, @Nullable CostComponent component) {

        public CostEntry(@Nullable class_1799 itemIcon, @Nullable String textIcon, String amount,
                         @Nullable CostComponent component) {
            this(itemIcon, null, textIcon, amount, component);
        }

        public CostEntry(class_1799 itemIcon, String amount) {
            this(itemIcon, null, null, amount, null);
        }

        public CostEntry(String textIcon, String amount) {
            this(null, null, textIcon, amount, null);
        }

        public CostEntry(class_1799 itemIcon, @Nullable String textIcon, String amount) {
            this(itemIcon, null, textIcon, amount, null);
        }

        public Widget createRender() {
            // An attached component renders itself; entries without one fall back to
            // ShopRenderWidgets.legacyCost.
            return component != null ? component.createRender() : ShopRenderWidgets.legacyCost(this);
        }

        public class_1799 icon() {
            // Never returns null; a missing item icon yields class_1799.field_8037.
            return itemIcon != null ? itemIcon : class_1799.field_8037;
        }
    }

    record CostGroup(String groupId, List<CostEntry> costs) {
        /**
         * A null groupId becomes "", and costs is copied with List.copyOf, so the group is
         * unmodifiable and rejects a null list or null entries.
         */
        public CostGroup {
            groupId = groupId != null ? groupId : "";
            costs = List.copyOf(costs);
        }
    }
}
