// Stand-in for the unigui library's TreeView (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.navigation;

import dev.evtetec.unigui.api.event.SelectionChangedEvent;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.api.style.StyleSheet;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Its children are the rows of the visible nodes (all ancestors expanded), depth first; clicking a row selects its node. */
public class TreeView extends WidgetBase {
    public static class TreeRowButton extends Button {
        private final TreeViewNode node;

        TreeRowButton(TreeViewNode node) {
            super(node.label);
            this.node = node;
            onClick(e -> node.tree.userSelect(node));
        }

        public TreeViewNode node() { return node; }
        /** Draws the default row look: nothing here. */
        public void renderRowVisual(DrawScope draw) {}

        @Override protected void renderContent(RenderContext context) {
            if (node.tree.rowRenderer != null) node.tree.rowRenderer.render(new DrawScope(context, transform(), layoutBounds()), this);
        }
    }

    private final List<TreeViewNode> roots = new ArrayList<>();
    private final List<Consumer<TreeRowButton>> rowCreated = new ArrayList<>();
    private TreeViewNode selected;
    private WidgetRender rowRenderer;
    private boolean dirty;

    public void style(Consumer<StyleSheet> style) { style.accept(new StyleSheet()); }
    /** The renderer draws each row. */
    @Override public void renderer(WidgetRender renderer) { rowRenderer = renderer; }
    public void onRowCreated(Consumer<TreeRowButton> handler) { rowCreated.add(handler); }
    public void onSelectionChanged(Consumer<SelectionChangedEvent> handler) { on(SelectionChangedEvent.TYPE, handler); }

    public TreeViewNode addRoot(String label) {
        TreeViewNode node = new TreeViewNode(this, label);
        roots.add(node);
        changed();
        return node;
    }

    public void clearRoots() {
        roots.clear();
        selected = null;
        changed();
    }

    public TreeViewNode selectedNode() { return selected; }
    /** Selects without firing onSelectionChanged; only a user's choice does. */
    public void select(TreeViewNode node) { selected = node; }

    void userSelect(TreeViewNode node) {
        selected = node;
        fire(SelectionChangedEvent.TYPE, new SelectionChangedEvent(node));
    }

    TreeRowButton createRow(TreeViewNode node) {
        TreeRowButton row = new TreeRowButton(node);
        for (Consumer<TreeRowButton> c : rowCreated) c.accept(row);
        return row;
    }

    void changed() { dirty = true; }

    @Override public List<Widget> children() {
        if (dirty) {
            dirty = false;
            clearChildren();
            roots.forEach(this::addVisible);
        }
        return super.children();
    }

    private void addVisible(TreeViewNode node) {
        addChild(node.row);
        if (node.expanded) node.children.forEach(this::addVisible);
    }
}
