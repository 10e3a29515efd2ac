/*
 * Functional callback that builds a shop widget on demand; the result may be null.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.unigui.api.widget.Widget;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ShopRenderElement {

    @Nullable
    Widget createRender();
}
