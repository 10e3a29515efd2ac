// Stand-in for the unigui library's TreeViewNode (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.navigation;

import java.util.ArrayList;
import java.util.List;

public class TreeViewNode {
    final TreeView tree;
    final String label;
    final List<TreeViewNode> children = new ArrayList<>();
    final TreeView.TreeRowButton row;
    boolean expanded;

    TreeViewNode(TreeView tree, String label) {
        this.tree = tree;
        this.label = label;
        this.row = tree.createRow(this);
    }

    public TreeViewNode addChild(String label) {
        TreeViewNode child = new TreeViewNode(tree, label);
        children.add(child);
        tree.changed();
        return child;
    }

    public void expanded(boolean expanded) {
        this.expanded = expanded;
        tree.changed();
    }

    @Override public String toString() { return label; }
}
