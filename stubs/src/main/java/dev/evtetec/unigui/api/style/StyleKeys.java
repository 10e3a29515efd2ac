// Stand-in for the unigui library's StyleKeys (dev.evtetec.unigui).
package dev.evtetec.unigui.api.style;

import dev.evtetec.unigui.api.math.MutableColor;

public final class StyleKeys {
    private StyleKeys() {}

    public static final StyleKey<Float> TREE_ROW_HEIGHT = new StyleKey<>("tree.rowHeight");
    public static final StyleKey<Float> TREE_ROW_RADIUS = new StyleKey<>("tree.rowRadius");
    public static final StyleKey<Float> TREE_ROW_INSET_X = new StyleKey<>("tree.rowInsetX");
    public static final StyleKey<Float> TREE_ROW_INSET_Y = new StyleKey<>("tree.rowInsetY");
    public static final StyleKey<Float> TREE_INDENT_WIDTH = new StyleKey<>("tree.indentWidth");
    public static final StyleKey<TreeRowStyle> TREE_ROW_STYLE = new StyleKey<>("tree.rowStyle");
    public static final StyleKey<TreeDisclosureStyle> TREE_DISCLOSURE_STYLE = new StyleKey<>("tree.disclosureStyle");
    public static final StyleKey<MutableColor> TREE_SELECTED_COLOR = new StyleKey<>("tree.selectedColor");
    public static final StyleKey<MutableColor> TREE_HOVER_COLOR = new StyleKey<>("tree.hoverColor");
    public static final StyleKey<MutableColor> TREE_TEXT_COLOR = new StyleKey<>("tree.textColor");
    public static final StyleKey<MutableColor> TREE_SELECTED_TEXT_COLOR = new StyleKey<>("tree.selectedTextColor");
    public static final StyleKey<MutableColor> TREE_DISABLED_TEXT_COLOR = new StyleKey<>("tree.disabledTextColor");
    public static final StyleKey<MutableColor> TREE_DISCLOSURE_COLOR = new StyleKey<>("tree.disclosureColor");
    public static final StyleKey<MutableColor> TREE_ICON_COLOR = new StyleKey<>("tree.iconColor");
}
