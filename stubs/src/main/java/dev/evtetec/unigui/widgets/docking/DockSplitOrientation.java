// Stand-in for the unigui library's DockSplitOrientation (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

public enum DockSplitOrientation { HORIZONTAL }
