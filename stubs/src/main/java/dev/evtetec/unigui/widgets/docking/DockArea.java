// Stand-in for the unigui library's DockArea (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

public enum DockArea { LEFT, RIGHT }
