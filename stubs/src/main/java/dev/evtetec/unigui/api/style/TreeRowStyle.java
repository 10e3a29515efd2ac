// Stand-in for the unigui library's TreeRowStyle (dev.evtetec.unigui).
package dev.evtetec.unigui.api.style;

public enum TreeRowStyle { FULL_WIDTH }
