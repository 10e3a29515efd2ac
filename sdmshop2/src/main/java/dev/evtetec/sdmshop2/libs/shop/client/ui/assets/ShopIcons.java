/*
 * Non-instantiable holder of shop texture handles built from mod-relative resource paths.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.assets;

import dev.evtetec.sdmshop2.SDMShop2;
import dev.evtetec.unigui.api.render.SimpleTextureHandle;
import dev.evtetec.unigui.api.render.TextureHandle;

public final class ShopIcons {

    private ShopIcons() {
    }

    public static final TextureHandle STAR_EMPTY = texture("gui/star_empty.png");
    public static final TextureHandle STAR_FULL = texture("gui/star.png");

    public static TextureHandle texture(String path) {
        String id = SDMShop2.resourceTexture(path).toString();
        // The resolved id string fills both the first and last arguments, with fixed 16, 16 values
        // between.
        return new SimpleTextureHandle(id, 16, 16, id);
    }
}
