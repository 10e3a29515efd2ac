// Stand-in for the unigui library's MouseCursor (dev.evtetec.unigui).
package dev.evtetec.unigui.api.input;

public enum MouseCursor { POINTER }
