/*
 * Holds one category's state (a uuid, an optional id, an order and its icon settings) as
 * ComponentField values, so all of it is saved through ShopComponentRegistry. copyOf duplicates an
 * instance by sending it through that JSON form. It does not override createRender, so it inherits
 * the null widget.
 */
package dev.evtetec.sdmshop2.libs.shop.components.misc;

import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;

import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A category: in the shop's category list it defines one, on an offer it names the offer's
 * category by id. Shows nothing on the offer card.
 */
public class CatalogComponent extends ShopComponent {

    /**
     * The blank texture that stands for "no texture".
     */
    public static final class_2960 EMPTY_ICON_TEXTURE = SDMShop2.resourceTexture("gui/empty.png");

    @ComponentField
    private UUID uuid = UUID.randomUUID();
    /**
     * May be null. The registry writes null as JSON null and reads it back as null.
     */
    @ComponentField(provider = "sdm:catalog_ids", allowCustom = true)
    @Nullable
    private String id;
    @ComponentField
    private int order;
    @ComponentField
    private IconType iconType = IconType.NONE;
    @ComponentField
    private class_1799 iconItem = class_1799.field_8037;
    @ComponentField
    @Nullable
    private class_2960 iconTexture = EMPTY_ICON_TEXTURE;

    public CatalogComponent() {
    }

    public CatalogComponent(@Nullable String id) {
        this.id = id;
    }

    /**
     * A full copy, uuid included.
     */
    public static CatalogComponent copyOf(CatalogComponent source) {
        // Requires the catalog type to be registered first, or toJson throws. Only ComponentField
        // state carries over. The cast holds because the catalog type's factory builds a
        // CatalogComponent.
        return (CatalogComponent) ShopComponentRegistry.fromJson(ShopComponentRegistry.toJson(source));
    }

    public static boolean isEmptyIconTexture(@Nullable class_2960 texture) {
        // A null texture counts as empty as well, so callers handle both cases the same way.
        return texture == null || EMPTY_ICON_TEXTURE.equals(texture);
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    @Nullable
    public String getId() { return id; }
    public void setId(@Nullable String id) { this.id = id; }

    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }

    public IconType getIconType() { return iconType; }
    public void setIconType(IconType iconType) { this.iconType = iconType; }

    public class_1799 getIconItem() { return iconItem; }
    public void setIconItem(class_1799 iconItem) { this.iconItem = iconItem; }

    @Nullable
    public class_2960 getIconTexture() { return iconTexture; }
    public void setIconTexture(@Nullable class_2960 iconTexture) { this.iconTexture = iconTexture; }

    /**
     * Saved by constant name, so renaming a constant affects stored data.
     */
    public enum IconType {
        NONE,
        ITEM,
        TEXTURE
    }
}
