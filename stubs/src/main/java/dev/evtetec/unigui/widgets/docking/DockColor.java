// Stand-in for the unigui library's DockColor (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

public enum DockColor {
    STRIP_BACKGROUND, STRIP_BORDER, TAB_BACKGROUND, TAB_HOVER, TAB_SELECTED, TAB_SELECTED_INACTIVE, TAB_ACCENT,
    TAB_ACCENT_INACTIVE, TAB_TEXT, TAB_TEXT_MUTED, CONTENT_BACKGROUND, PANE_BORDER, SPLIT, SPLIT_HOVER, SPLIT_PRESSED
}
