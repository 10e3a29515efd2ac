// Stand-in for the unigui library's WidgetBase (dev.evtetec.unigui): tree, style, state and handlers, no layout or drawing.
package dev.evtetec.unigui.impl.widget;

import dev.evtetec.unigui.api.core.FrameContext;
import dev.evtetec.unigui.api.event.EventType;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.LayoutSize;
import dev.evtetec.unigui.api.layout.LayoutStyle;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.math.Transform;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.api.widget.render.WidgetRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public abstract class WidgetBase implements Widget {
    private Widget parent;
    private final List<Widget> children = new ArrayList<>();
    private final Map<EventType<?>, List<Consumer<?>>> handlers = new LinkedHashMap<>();
    private final LayoutStyle style = new LayoutStyle();
    private final MutableRect bounds = new MutableRect(0, 0, 0, 0);
    private LayoutSize desiredSize;
    private Visibility visibility = Visibility.VISIBLE;
    private boolean enabled = true, hovered, pressed, disposed;
    private WidgetRender renderer;

    @Override public Widget parent() { return parent; }
    @Override public List<Widget> children() { return Collections.unmodifiableList(children); }

    public void addChild(Widget child) {
        if (child.parent() instanceof WidgetBase old) old.removeChild(child);
        ((WidgetBase) child).parent = this;
        children.add(child);
    }

    protected void removeChild(Widget child) {
        if (children.remove(child)) ((WidgetBase) child).parent = null;
    }

    public void clearChildren() {
        for (Widget c : List.copyOf(children())) removeChild(c);
    }

    /** Children are added at once, so nothing is ever queued. */
    public void applyQueuedMutations() {}

    @Override public void dispose() {
        if (disposed) return;
        disposed = true;
        for (Widget c : List.copyOf(children())) c.dispose();
    }

    public void layout(Consumer<LayoutStyle> change) { change.accept(style); }
    public LayoutStyle style() { return style; }

    public <E> void on(EventType<E> type, Consumer<E> handler) {
        handlers.computeIfAbsent(type, k -> new ArrayList<>()).add(handler);
    }

    /** Runs this widget's handlers for the event type, in the order they were added. */
    @SuppressWarnings("unchecked")
    public <E> void fire(EventType<E> type, E event) {
        if (event instanceof PointerEvent p && p.target() == this) {
            if (p instanceof PointerEnteredEvent) hovered = true;
            else if (p instanceof PointerExitedEvent) hovered = pressed = false;
            else if (p instanceof PointerPressedEvent) pressed = true;
            else if (p instanceof PointerReleasedEvent) pressed = false;
        }
        for (Consumer<?> h : List.copyOf(handlers.getOrDefault(type, List.of()))) ((Consumer<E>) h).accept(event);
    }

    public void enabled(boolean enabled) { this.enabled = enabled; }
    public boolean enabled() { return enabled; }
    public void visibility(Visibility visibility) { this.visibility = visibility; }
    public Visibility visibility() { return visibility; }
    public boolean hovered() { return hovered; }
    public boolean pressed() { return pressed; }
    public void renderer(WidgetRender renderer) { this.renderer = renderer; }
    public void invalidate(int flags) {}
    public Transform transform() { return Transform.IDENTITY; }

    @Override public RectView layoutBounds() { return bounds; }
    @Override public LayoutSize desiredSize() { return desiredSize; }
    protected void setDesiredSize(LayoutSize size) { desiredSize = size; }
    protected LayoutSize resolveDesiredSize(LayoutContext context, float width, float height) { return LayoutSize.of(width, height); }

    /** No layout: children are measured and this widget wants no space. */
    @Override public void measure(LayoutContext context) {
        for (Widget c : List.copyOf(children())) c.measure(context);
        setDesiredSize(LayoutSize.ZERO);
    }

    @Override public void arrange(RectView r) { bounds.set(r.x(), r.y(), r.width(), r.height()); }

    /** No drawing: runs the renderer or the widget's own render code, then its visible children. */
    public void render(RenderContext context) {
        if (visibility != Visibility.VISIBLE) return;
        renderContent(context);
        for (Widget c : List.copyOf(children())) ((WidgetBase) c).render(context);
    }

    protected void renderContent(RenderContext context) {
        if (renderer != null) renderer.render(new DrawScope(context, transform(), bounds), this);
    }

    public void tick(FrameContext context) {
        for (Widget c : List.copyOf(children())) ((WidgetBase) c).tick(context);
    }
}
