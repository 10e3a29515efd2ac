// Stand-in for the unigui library's dock manager (dev.evtetec.unigui), returned by DockingRoot.manager().
package dev.evtetec.unigui.widgets.docking;

public final class DockManager {
    private final DockingRoot root;

    DockManager(DockingRoot root) { this.root = root; }

    public void closePane(String paneId) { root.undock(paneId); }
}
