// Stand-in for the unigui library's PointerButton (dev.evtetec.unigui).
package dev.evtetec.unigui.api.input;

public enum PointerButton { PRIMARY, SECONDARY }
