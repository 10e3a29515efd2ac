// Stand-in for the unigui library's Justify (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum Justify { START, CENTER, END, SPACE_BETWEEN }
