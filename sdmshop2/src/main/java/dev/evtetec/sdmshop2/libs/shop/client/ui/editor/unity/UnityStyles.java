/*
 * Keeps the old UnityStyles name usable as an empty subclass of ShopEditorStyles.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity;

import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;

/**
 * @deprecated Use {@link ShopEditorStyles} directly.
 */
@Deprecated
public final class UnityStyles extends ShopEditorStyles {
    /**
     * Private constructor stops code outside this class from creating instances.
     */
    private UnityStyles() {}
}
