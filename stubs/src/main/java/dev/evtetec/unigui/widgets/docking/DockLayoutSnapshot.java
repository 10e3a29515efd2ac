// Stand-in for the unigui library's DockLayoutSnapshot (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

import java.util.List;

public record DockLayoutSnapshot(Node root, String activePaneId) {
    /** A leaf lists its tabs and the selected one; a split holds two nodes. */
    public record Node(DockNode.Kind kind, DockSplitOrientation orientation, float ratio, List<String> paneIds,
                       String activePaneId, Node first, Node second) {
    }
}
