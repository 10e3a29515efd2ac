package dev.evtetec.sdmshop2.libs.sdmeconomy.icons;

/**
 * A currency's icon: ITEM holds a class_1799, TEXTURE a class_2960 (or the raw text when it is no
 * valid id), TEXT a String.
 */
public record CurrencyIcon(IconType type, Object icon) {
}
