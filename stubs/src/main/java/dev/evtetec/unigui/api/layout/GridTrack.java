// Stand-in for the unigui library's GridTrack (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public record GridTrack(float fraction) {
    public static GridTrack fr(float fraction) { return new GridTrack(fraction); }
}
