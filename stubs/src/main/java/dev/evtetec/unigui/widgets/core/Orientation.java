// Stand-in for the unigui library's Orientation (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.core;

public enum Orientation { HORIZONTAL, VERTICAL }
