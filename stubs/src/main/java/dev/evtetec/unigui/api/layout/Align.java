// Stand-in for the unigui library's Align (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

public enum Align { CENTER, STRETCH }
