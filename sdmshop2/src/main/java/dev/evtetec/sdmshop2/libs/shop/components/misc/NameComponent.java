/*
 * Holds the offer name as one saved string, and getName returns it unchanged. The registry's
 * default is an empty name.
 */
package dev.evtetec.sdmshop2.libs.shop.components.misc;

import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;

/**
 * The offer's name (a lang key is shown translated). The editor writes the field "name" by
 * reflection, so it keeps that name and stays writable.
 */
public class NameComponent extends ShopComponent {

    @ComponentField
    private String name;

    public NameComponent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
