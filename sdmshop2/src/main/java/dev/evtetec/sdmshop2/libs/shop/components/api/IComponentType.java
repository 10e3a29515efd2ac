/*
 * Describes one kind of shop component to the registry and the editor: its id, a factory for a
 * default instance, whether the picker shows it, a translated name, a category key and an optional
 * icon.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public interface IComponentType<T extends ShopComponent> {

    class_2960 getId();

    T createDefault();

    /**
     * False for types the component picker does not offer.
     */
    boolean showInEditor();

    class_2561 getTranslation();

    /**
     * One of the picker's "component.sdm.caregory.*" keys; null counts as misc.
     */
    @Nullable
    String getCategory();

    @Nullable
    CurrencyIcon getIcon();
}
