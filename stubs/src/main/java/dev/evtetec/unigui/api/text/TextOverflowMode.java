// Stand-in for the unigui library's TextOverflowMode (dev.evtetec.unigui).
package dev.evtetec.unigui.api.text;

public enum TextOverflowMode { MARQUEE_ON_HOVER }
