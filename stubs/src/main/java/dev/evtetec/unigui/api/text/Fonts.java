// Stand-in for the unigui library's Fonts (dev.evtetec.unigui).
package dev.evtetec.unigui.api.text;

public final class Fonts {
    private static final FontFace DEFAULT = new FontFace("default");

    private Fonts() {}

    public static FontFace defaultFace() { return DEFAULT; }
}
