/*
 * The root of every component kind. It supplies a default of no widget, finds its type by its
 * exact runtime class through ShopComponentRegistry, and fixes identity equality for all
 * subclasses.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import dev.evtetec.unigui.api.widget.Widget;

import org.jetbrains.annotations.Nullable;

/**
 * A part of an offer. Its saved and editable state is the fields marked with ComponentField.
 * Components are equal only to themselves, so equal copies stay separate.
 */
public abstract class ShopComponent {

    /**
     * A fresh, unparented widget showing the component on an offer, or null when it shows nothing.
     */
    @Nullable
    public Widget createRender() {
        return null;
    }

    @Nullable
    public IComponentType<?> getType() {
        // Looks up the exact class, so an unregistered subclass of a registered class gets null.
        return ShopComponentRegistry.getType(getClass());
    }

    @Override
    public final boolean equals(Object other) {
        return this == other;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this);
    }
}
