// Stand-in for the unigui library's BackgroundKind (dev.evtetec.unigui).
package dev.evtetec.unigui.api.widget.visual;

public enum BackgroundKind { COLOR }
