// Stand-in for the unigui library's DockNode (its node kinds) (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

public final class DockNode {
    public enum Kind { LEAF, SPLIT }

    private DockNode() {}
}
