// Stand-in for the unigui library's Alignment (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum Alignment { CENTER }
