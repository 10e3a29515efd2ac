/*
 * The three kinds of content a currency icon can hold.
 */
package dev.evtetec.sdmshop2.libs.sdmeconomy.icons;

public enum IconType {
    ITEM,
    TEXTURE,
    TEXT
}
