// Stand-in for the unigui library's Box (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.containers;

public class Box extends SurfaceWidget<Box> implements PanelWidget {
}
