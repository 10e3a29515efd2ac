// Stand-in for the unigui library's DockingRoot (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.docking;

import dev.evtetec.unigui.impl.widget.WidgetBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps which panes are docked, in which tab groups, and which is selected; no split geometry (no layout).
 * Its children are the docked panes' contents.
 */
public class DockingRoot extends WidgetBase {
    public enum SplitHandleStyle { SEAM }

    /** One tab group: its panes in tab order and the selected one. */
    private static final class Group {
        final List<DockPane> panes = new ArrayList<>();
        DockPane selected;
    }

    private final List<Group> groups = new ArrayList<>();
    private final DockManager manager = new DockManager(this);

    public void theme(DockTheme theme) {}
    public void tabHeight(float height) {}
    public void splitHandleThickness(float thickness) {}
    public void splitHandleStyle(SplitHandleStyle style) {}
    public void tearOffOnDragOut(boolean tearOff) {}
    public DockManager manager() { return manager; }

    /** Docks exactly the snapshot's panes that the map has, leaf by leaf from left to right. */
    public void restoreLayout(DockLayoutSnapshot snapshot, Map<String, DockPane> panes) {
        groups.clear();
        restore(snapshot.root(), panes);
        sync();
        if (findPane(snapshot.activePaneId()) != null) selectPane(snapshot.activePaneId());
    }

    private void restore(DockLayoutSnapshot.Node node, Map<String, DockPane> panes) {
        if (node == null) return;
        if (node.kind() == DockNode.Kind.SPLIT) { restore(node.first(), panes); restore(node.second(), panes); return; }
        Group g = new Group();
        for (String id : node.paneIds()) if (panes.get(id) != null) g.panes.add(panes.get(id));
        if (g.panes.isEmpty()) return;
        g.selected = panes.getOrDefault(node.activePaneId(), g.panes.get(0));
        groups.add(g);
    }

    public DockPane findPane(String id) {
        Group g = groupOf(id);
        return g == null ? null : g.panes.stream().filter(p -> p.id().equals(id)).findFirst().orElse(null);
    }

    public void selectPane(String id) {
        Group g = groupOf(id);
        if (g != null) g.selected = findPane(id);
    }

    /** Docks the pane in a group of its own, after the others. */
    public void addPane(DockPane pane) {
        Group g = new Group();
        g.panes.add(pane);
        g.selected = pane;
        groups.add(g);
        sync();
    }

    /** Adds the pane as a tab beside an existing one. */
    public void tabPane(String existingPaneId, DockPane pane) {
        Group g = requireGroup(existingPaneId);
        g.panes.add(pane);
        g.selected = pane;
        sync();
    }

    /** Docks the pane in a group of its own on the given side of the target's group. */
    public void splitPane(String targetPaneId, DockArea area, DockPane pane, float ratio) {
        int at = groups.indexOf(requireGroup(targetPaneId)) + (area == DockArea.RIGHT ? 1 : 0);
        Group g = new Group();
        g.panes.add(pane);
        g.selected = pane;
        groups.add(at, g);
        sync();
    }

    void undock(String id) {
        Group g = groupOf(id);
        if (g == null) return;
        g.panes.remove(findPane(id));
        if (g.panes.isEmpty()) groups.remove(g);
        else if (g.selected.id().equals(id)) g.selected = g.panes.get(0);
        sync();
    }

    private Group groupOf(String id) {
        for (Group g : groups) for (DockPane p : g.panes) if (p.id().equals(id)) return g;
        return null;
    }

    private Group requireGroup(String id) {
        Group g = groupOf(id);
        if (g == null) throw new IllegalArgumentException("pane not docked: " + id);
        return g;
    }

    /** Makes the children the contents of the docked panes. */
    private void sync() {
        clearChildren();
        for (Group g : groups) for (DockPane p : g.panes) addChild(p.content());
    }

    /** The tab groups, e.g. "[hierarchy*] [catalog* category money]", the selected pane of each marked with '*'. */
    @Override public String toString() {
        return groups.stream().map(g -> g.panes.stream().map(p -> p == g.selected ? p.id() + "*" : p.id())
                .collect(Collectors.joining(" ", "[", "]"))).collect(Collectors.joining(" "));
    }
}
