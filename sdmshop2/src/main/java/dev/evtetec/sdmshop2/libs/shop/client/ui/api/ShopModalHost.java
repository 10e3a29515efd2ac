/*
 * Lets a host with an optional overlay layer show and hide modal widgets. Both default methods
 * fetch the overlay on each call and do nothing when the overlay or the modal is null.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import org.jetbrains.annotations.Nullable;

public interface ShopModalHost {

    @Nullable
    OverlayLayer overlay();

    default void openModal(@Nullable Widget modal) {
        OverlayLayer layer = overlay();
        if (layer != null && modal != null) {
            layer.addOverlay(modal);
        }
    }

    default void closeModal(@Nullable Widget modal) {
        OverlayLayer layer = overlay();
        if (layer != null && modal != null) {
            layer.removeOverlay(modal);
        }
    }
}
