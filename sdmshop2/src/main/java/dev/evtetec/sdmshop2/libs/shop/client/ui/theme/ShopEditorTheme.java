/*
 * Shared palette and size constants for the editor UI. Each color is built from 0–255 red, green,
 * blue and alpha channels, and each size is a float. ShopEditorStyles extends this class so it can
 * use the names without qualifying them. The final modifier fixes only each reference, not the
 * state of the MutableColor object it points to.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.api.math.MutableColor;

/**
 * Centralized hosted-editor theme constants.
 * Keep helper methods in ShopEditorStyles/ShopEditorRenderers.
 */
public abstract class ShopEditorTheme {
    /**
     * Together with the abstract class, the protected constructor means the type can only be
     * subclassed, never created directly.
     */
    protected ShopEditorTheme() {
    }

    // Surfaces
    public static final MutableColor BG_WORKSPACE = MutableColor.rgba255(32, 32, 32, 255);
    /**
     * Opaque grays step from BG_WORKSPACE at 32, the darkest, up to BG_HEADER_HOVER at 72. Windows
     * use 56, panels 48 and the toolbar 44.
     */
    public static final MutableColor BG_WINDOW = MutableColor.rgba255(56, 56, 56, 255);
    public static final MutableColor BG_PANEL = MutableColor.rgba255(48, 48, 48, 255);
    public static final MutableColor BG_HEADER = MutableColor.rgba255(62, 62, 62, 255);
    public static final MutableColor BG_HEADER_HOVER = MutableColor.rgba255(72, 72, 72, 255);
    public static final MutableColor BG_TOOLBAR = MutableColor.rgba255(44, 44, 44, 255);

    public static final MutableColor BG_TAB_ACTIVE = MutableColor.rgba255(56, 56, 56, 255);
    public static final MutableColor BG_TAB_INACTIVE = MutableColor.rgba255(38, 38, 38, 255);
    /**
     * Uses the same RGB as BORDER_INPUT_FOCUS (59, 120, 216), so the active-tab accent matches a
     * focused input border.
     */
    public static final MutableColor TAB_ACCENT = MutableColor.rgba255(59, 120, 216, 255);

    public static final MutableColor BG_INPUT = MutableColor.rgba255(42, 42, 42, 255);
    public static final MutableColor BG_HELP_BOX = MutableColor.rgba255(44, 44, 44, 255);

    /**
     * Hover goes lighter (90) and pressed goes darker (60) than the resting 76, which is the order
     * styleButton relies on.
     */
    public static final MutableColor BG_BUTTON = MutableColor.rgba255(76, 76, 76, 255);
    public static final MutableColor BG_BUTTON_HOVER = MutableColor.rgba255(90, 90, 90, 255);
    public static final MutableColor BG_BUTTON_ACTIVE = MutableColor.rgba255(60, 60, 60, 255);

    // Borders
    public static final MutableColor BORDER_DEFAULT = MutableColor.rgba255(34, 34, 34, 255);
    /**
     * Has the same value (44) as BG_TOOLBAR and BG_HELP_BOX, but is a separate constant, so
     * changing one does not change the others.
     */
    public static final MutableColor BORDER_SUBTLE = MutableColor.rgba255(44, 44, 44, 255);
    public static final MutableColor BORDER_INPUT = MutableColor.rgba255(32, 32, 32, 255);
    public static final MutableColor BORDER_INPUT_FOCUS = MutableColor.rgba255(59, 120, 216, 255);
    public static final MutableColor BORDER_BUTTON = MutableColor.rgba255(48, 48, 48, 255);

    // Separators
    public static final MutableColor SEPARATOR = MutableColor.rgba255(36, 36, 36, 255);

    // Text
    public static final MutableColor TEXT_PRIMARY = MutableColor.rgba255(220, 220, 220, 255);
    /**
     * Text brightness runs TEXT_BOLD 236, then PRIMARY 220, HELP_BOX 196, LABEL 190 and MUTED 136.
     * Muted text is used for placeholders, disabled tree rows and disclosure triangles.
     */
    public static final MutableColor TEXT_LABEL = MutableColor.rgba255(190, 190, 190, 255);
    public static final MutableColor TEXT_MUTED = MutableColor.rgba255(136, 136, 136, 255);
    public static final MutableColor TEXT_BOLD = MutableColor.rgba255(236, 236, 236, 255);
    public static final MutableColor TEXT_HELP_BOX = MutableColor.rgba255(196, 196, 196, 255);

    // Axes
    public static final MutableColor AXIS_X = MutableColor.rgba255(224, 93, 93, 255); // red
    /**
     * AXIS_X, AXIS_Y and AXIS_Z are red, green and blue.
     */
    public static final MutableColor AXIS_Y = MutableColor.rgba255(123, 209, 94, 255); // green
    public static final MutableColor AXIS_Z = MutableColor.rgba255(90, 148, 232, 255); // blue

    // Accents
    public static final MutableColor CUBE_BLUE_TOP = MutableColor.rgba255(75, 163, 227, 255);
    public static final MutableColor CUBE_BLUE_LEFT = MutableColor.rgba255(32, 114, 196, 255);
    public static final MutableColor CUBE_BLUE_RIGHT = MutableColor.rgba255(16, 76, 140, 255);
    public static final MutableColor AUDIO_GOLD = MutableColor.rgba255(244, 184, 64, 255);

    // Selection
    public static final MutableColor SELECTION_BLUE = MutableColor.rgba255(44, 93, 136, 255);

    // Status
    public static final MutableColor PLAY_GREEN = MutableColor.rgba255(63, 166, 82, 255);
    public static final MutableColor WARNING_YELLOW = MutableColor.rgba255(245, 185, 45, 255);

    // Dropdown
    public static final MutableColor BG_DROPDOWN_HOST = MutableColor.rgba255(34, 34, 34, 255);
    public static final MutableColor BORDER_DROPDOWN_HOST = MutableColor.rgba255(44, 44, 44, 255);
    /**
     * Dropdown item fills go from normal 38 gray, to checked (36, 68, 98), to pressed (32, 72,
     * 112), to hover (44, 93, 136). The hover border is a brighter blue.
     */
    public static final MutableColor BG_DROPDOWN_ITEM_NORMAL = MutableColor.rgba255(38, 38, 38, 255);
    public static final MutableColor BG_DROPDOWN_ITEM_CHECKED = MutableColor.rgba255(36, 68, 98, 255);
    public static final MutableColor BG_DROPDOWN_ITEM_HOVER = MutableColor.rgba255(44, 93, 136, 255);
    public static final MutableColor BG_DROPDOWN_ITEM_PRESS = MutableColor.rgba255(32, 72, 112, 255);
    public static final MutableColor BORDER_DROPDOWN_ITEM_HOVER = MutableColor.rgba255(72, 142, 238, 255);

    // Scrollbars
    public static final MutableColor SCROLLBAR_TRACK = MutableColor.rgba255(26, 26, 26, 200);
    /**
     * The two scrollbar colors are the only ones here with alpha below 255: the track is 200/255,
     * about 78% opaque, and the thumb is 220/255, about 86%.
     */
    public static final MutableColor SCROLLBAR_THUMB = MutableColor.rgba255(88, 88, 88, 220);

    // Sizes
    public static final float ROW_HEIGHT = 18f;
    /**
     * ROW_HEIGHT (18) sets the height of inputs, combo options and tree rows. Headers are 4 units
     * taller at 22. LABEL_WIDTH (112) is the fixed label column width.
     */
    public static final float COMPONENT_HEADER_HEIGHT = 22f;
    public static final float LABEL_WIDTH = 112f;
}
