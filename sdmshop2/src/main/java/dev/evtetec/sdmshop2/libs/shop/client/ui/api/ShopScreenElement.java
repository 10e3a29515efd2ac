package dev.evtetec.sdmshop2.libs.shop.client.ui.api;

import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.PanelWidget;

/**
 * SPI for contributing a widget to a shop UI region.
 */
public interface ShopScreenElement {

    /**
     * Builds the widget that will be mounted into the target region.
     */
    Widget initWidget(PanelWidget root);

    /**
     * Context-aware variant. Delegates to {@link #initWidget(PanelWidget)} by default.
     */
    default Widget initWidget(PanelWidget root, ShopUiContext context) {
        // Override this overload to use the context; the single-argument form must still be
        // implemented.
        return initWidget(root);
    }

    /**
     * Optional cleanup hook. Does nothing by default.
     */
    default void dispose() {
    }

    /**
     * Sub-ordering priority of this element. Defaults to 0.
     */
    default int priority() {
        return 0;
    }
}
