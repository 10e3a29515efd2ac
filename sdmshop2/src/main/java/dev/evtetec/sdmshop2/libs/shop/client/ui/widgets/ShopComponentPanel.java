/*
 * Builds a vertical panel from ShopRenderElements by turning each one into a widget and sorting it
 * by type. ShopBadge widgets go into a wrapping badge row, and every other widget goes into a
 * centered horizontal content row. The badge row is placed either in a caller-supplied host or in
 * this panel. The content row is added directly or, when a positive viewport height is given,
 * inside a horizontally scrolling viewport. Tooltip wiring walks the whole tree, and dispose
 * detaches tooltips before it tears down both rows.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopRenderElement;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.PanelWidget;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.WrapPanel;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ShopComponentPanel extends LinearBox {

    private final HBox content = new HBox();
    private final WrapPanel badges = new WrapPanel()
            .spacing(3)
            .lineSpacing(3);
    
    /**
     * Makes dispose idempotent, since it can run from the constructor's failure path and again
     * from the owner.
     */
    private boolean disposed;

    public ShopComponentPanel(List<ShopRenderElement> elements) {
        // A null badge host keeps badges inside this panel, and a viewport height of 0 means no
        // scroll viewport.
        this(elements, null);
    }

    public ShopComponentPanel(List<ShopRenderElement> elements, @Nullable PanelWidget badgeHost) {
        this(elements, badgeHost, 0f);
    }

    public ShopComponentPanel(List<ShopRenderElement> elements, @Nullable PanelWidget badgeHost, float viewportHeight) {
        super(Orientation.VERTICAL);
        themeEnabled(false);
        boxVisualEnabled(false);
        layout(l -> l.flexNone().minWidth(0).gap(4));
        content.layout(l -> l.flexNone().alignItems(Align.CENTER).justifyContent(Justify.CENTER).gap(4));
        badges.layout(l -> l.widthPercent(100).minWidth(0).flexNone().alignItems(Align.CENTER));
        
        try {
            for (ShopRenderElement element : elements) {
                Widget w = element.createRender();
                if (w == null) continue;
                // The IllegalStateException is caught below, and that handler disposes whatever
                // rows were already built.
                if (w.parent() != null)
                    throw new IllegalStateException("createRender must return a fresh, unparented widget");
                
                if (w instanceof ShopBadge)
                    badges.addChild(w);
                else
                    content.addChild(w);
            }
            
            // Flushes the queued additions so that the children() emptiness checks below see the
            // widgets just added.
            content.applyQueuedMutations();
            badges.applyQueuedMutations();
            
            if (!badges.children().isEmpty()) {
                // With an external host, the badge row lives outside this panel, yet this panel's
                // dispose still disposes it.
                if (badgeHost != null)
                    badgeHost.addChild(badges);
                else
                    addChild(badges);
            }
            // Any value at or below 0, such as the 0f passed by the two-argument constructor,
            // skips the viewport and falls to the else branch.
            if (viewportHeight > 0f) {
                ScrollView viewport = new ScrollView(content)
                        .overlayScrollBars(false)
                        .scrollbarSize(4)
                        .scrollbarGap(2)
                        .scrollStep(20);
                // The fixed height with overflowY HIDDEN and overflowX AUTO means content can
                // scroll only sideways.
                viewport.layout(l -> l.widthPercent(100).height(viewportHeight).minWidth(0).flexNone()
                        .overflowX(Overflow.AUTO).overflowY(Overflow.HIDDEN));
                addChild(viewport);
            } else if (!content.children().isEmpty()) {
                addChild(content);
            }
            applyQueuedMutations();
        } catch (RuntimeException | Error failure) {
            try {
                dispose();
            } catch (RuntimeException cleanup) {
                failure.addSuppressed(cleanup);
            }
            throw failure;
        }
    }
    
    /**
     * content and badges are visited explicitly as well as this panel, since badges may sit in an
     * external host rather than among this panel's children.
     */
    public void attachTooltips(@Nullable OverlayLayer owner) {
        visit(this, owner);
        visit(content, owner);
        visit(badges, owner);
    }
    
    /**
     * Recurses depth-first and flushes each panel's queued mutations before reading its children,
     * so newly added items are reached. A null owner detaches each ShopItemWidget's tooltip, and a
     * non-null owner attaches it.
     */
    private static void visit(Widget w, @Nullable OverlayLayer owner) {
        if (w instanceof PanelWidget p) p.applyQueuedMutations();
        if (w instanceof ShopItemWidget item)
            if (owner == null) item.detachTooltip(null);
            else item.attachTooltip(owner);
        for (var child : w.children()) visit(child, owner);
    }

    @Override
    public void dispose() {
        if (disposed) return;
        disposed = true;
        // Detaches tooltips first, while the widget tree is still intact to walk.
        attachTooltips(null);
        content.dispose();
        badges.dispose();
        super.dispose();
    }
}
