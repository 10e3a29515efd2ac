// Stand-in for the unigui library's Visibility (dev.evtetec.unigui).
package dev.evtetec.unigui.api.widget;

public enum Visibility { VISIBLE, HIDDEN, COLLAPSED }
