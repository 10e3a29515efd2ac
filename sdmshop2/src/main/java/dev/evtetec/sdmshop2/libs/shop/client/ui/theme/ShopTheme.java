/*
 * Holds the shop UI's design tokens in one place: colors as packed ARGB ints, and spacing steps,
 * corner radii and border widths as floats. Widgets read the constants directly and call color()
 * only at the point where the widget API needs a color object, as ShopBadge does for its
 * background. Nothing here holds state, so the values can be read from any widget at any time.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.api.math.MutableColor;

public final class ShopTheme {

    /**
     * Every other color starts with alpha byte 0xFF; this one alone starts with 0xF5, so the
     * screen backdrop is the only slightly translucent fill.
     */
    public static final int BG_SCREEN =         0xF50B0D12;
    public static final int BG_SURFACE =        0xFF13161F;
    public static final int BG_CARD =           0xFF1A1E29;
    public static final int BG_CARD_HOVER =     0xFF222736;
    public static final int BG_SLOT =           0xFF11131B;
    public static final int BG_MODAL =          0xFF141722;
    public static final int BG_INPUT =          0xFF0D0F16;
    public static final int BORDER_SUBTLE =     0xFF282E3E;
    public static final int BORDER_HOVER =      0xFF3D465E;
    public static final int BORDER_SLOT =       0xFF333B50;
    public static final int BORDER_SEPARATOR =  0xFF232837;
    public static final int GOLD_PRIMARY =      0xFFD4AF37;
    public static final int GOLD_HOVER =        0xFFF6CF63;
    public static final int GOLD_MUTED =        0xFF7A6428;
    public static final int GOLD_ACTIVE =       0xFFFFD700;
    public static final int DISCOUNT_BADGE =   0xFFE11D48;
    public static final int BUNDLE_BADGE =      0xFF6366F1;
    public static final int SUCCESS =           0xFF10B981;
    public static final int DANGER =            0xFFEF4444;
    public static final int TEXT_PRIMARY =      0xFFF1F5F9;
    public static final int TEXT_SECONDARY =    0xFF94A3B8;
    public static final int TEXT_MUTED =        0xFF64748B;
    public static final int TEXT_GOLD =         0xFFFCD34D;
    public static final int BG_CATALOG =        0xFF0F1219;
    public static final int BG_SECTION_HEADER = 0xFF171B26;
    public static final int BUY_BG =            0xFF2A2412;
    public static final int BUY_BG_HOVER =      0xFF3D3318;
    public static final int BUY_BG_PRESSED =    0xFF5A4A1F;
    public static final int BUY_BG_DISABLED =   0xFF161923;
    public static final int TEXT_DISABLED =     0xFF475569;
    public static final int BORDER_CARD_HOVER = 0xFF5A4F2A;

    /**
     * Spacing steps rise by 2 from XS to L (2, 4, 6, 8), so one step up adds the same amount at
     * every size.
     */
    public static final float SPACE_XS = 2;
    public static final float SPACE_S = 4;
    public static final float SPACE_M = 6;
    public static final float SPACE_L = 8;
    /**
     * Cards and panels share radius 4, and the modal takes the largest radius, 6.
     */
    public static final float RADIUS_CARD = 4;
    public static final float RADIUS_PANEL = 4;
    public static final float RADIUS_SLOT = 3;
    public static final float RADIUS_BUTTON = 3;
    public static final float RADIUS_BADGE = 3;
    public static final float RADIUS_MODAL = 6;
    public static final float BORDER_WIDTH_THIN = 1;
    /**
     * The fractional accent width of 1.5 is why these metric constants are floats rather than
     * ints.
     */
    public static final float BORDER_WIDTH_ACCENT = 1.5f;

    /**
     * The private constructor keeps this class a holder of constants only.
     */
    private ShopTheme() {
    }

    /**
     * Converts one packed constant through MutableColor.fromArgb, so the tokens themselves can
     * stay plain ints.
     */
    public static MutableColor color(int argb) {
        return MutableColor.fromArgb(argb);
    }
}
