/*
 * A promotional effect holding a percentage within the editor range 0 to 100. It only stores and
 * displays the value, which other code reads through getDiscount.
 */
package dev.evtetec.sdmshop2.libs.shop.components.promo.effects;

import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopOfferPresentation;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.unigui.api.widget.Widget;

/**
 * A price reduction in percent, shown as a badge such as "-15%".
 */
public class DiscountComponent extends ShopComponent {

    /**
     * The registry builds the default with the no-argument constructor, so a new discount starts
     * at 0 and shows no badge.
     */
    @ComponentField
    @ComponentNumberRange(doubleMin = 0, doubleMax = 100)
    private double discount;

    public double getDiscount() {
        return discount;
    }

    @Override
    public Widget createRender() {
        // No badge while there is no discount.
        return discount > 0 ? ShopRenderWidgets.badge("-" + ShopOfferPresentation.formatAmount(discount) + "%") : null;
    }
}
