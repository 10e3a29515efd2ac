// Stand-in for the unigui library's Overflow (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum Overflow { HIDDEN, AUTO }
