// Host means for the unigui stand-in (dev.evtetec.unigui), not part of the library: input on widgets, and a walk/describe of a tree.
package dev.evtetec.unigui.host;

import dev.evtetec.unigui.api.event.ClickEvent;
import dev.evtetec.unigui.api.event.EventType;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.event.SelectionChangedEvent;
import dev.evtetec.unigui.api.event.StateChangedEvent;
import dev.evtetec.unigui.api.event.TextChangedEvent;
import dev.evtetec.unigui.api.event.ValueChangedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.widget.CheckboxState;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import dev.evtetec.unigui.widgets.dnd.DragEvent;
import dev.evtetec.unigui.widgets.dnd.DragPayload;
import dev.evtetec.unigui.widgets.dnd.DropEvent;
import dev.evtetec.unigui.widgets.dnd.ReorderEvent;
import dev.evtetec.unigui.widgets.display.ImageView;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.docking.DockingRoot;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.Checkbox;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.NumberField;
import dev.evtetec.unigui.widgets.interaction.TextField;
import dev.evtetec.unigui.widgets.interaction.ToggleButton;
import dev.evtetec.unigui.widgets.navigation.TreeView;
import dev.evtetec.unigui.widgets.navigation.TreeViewNode;

import java.util.ArrayList;
import java.util.List;

/** Fires a host's input on widgets so the handlers the project registered run; walks and describes a widget tree. */
public final class UiHost {
    private UiHost() {}

    /** A primary press and release on the widget at its bounds' corner; an enabled button under it is clicked. */
    public static void click(Widget w) {
        float x = w.layoutBounds().x(), y = w.layoutBounds().y();
        press(w, PointerButton.PRIMARY, x, y);
        release(w, PointerButton.PRIMARY, x, y);
    }

    // Pointer events go from the root down to the widget (capture), then back up (bubble); the widget is the target.
    public static PointerPressedEvent press(Widget w, PointerButton b, float rootX, float rootY) {
        return PointerEvent.dispatch(PointerPressedEvent.TYPE, new PointerPressedEvent(w, b, rootX, rootY));
    }

    public static PointerReleasedEvent release(Widget w, PointerButton b, float rootX, float rootY) {
        return PointerEvent.dispatch(PointerReleasedEvent.TYPE, new PointerReleasedEvent(w, b, rootX, rootY));
    }

    public static PointerEnteredEvent enter(Widget w, PointerButton b, float rootX, float rootY) {
        return PointerEvent.dispatch(PointerEnteredEvent.TYPE, new PointerEnteredEvent(w, b, rootX, rootY));
    }

    public static PointerExitedEvent exit(Widget w, PointerButton b, float rootX, float rootY) {
        return PointerEvent.dispatch(PointerExitedEvent.TYPE, new PointerExitedEvent(w, b, rootX, rootY));
    }

    /** Types into a TextField or TextInput: the text is replaced. */
    public static void type(TextField field, String text) {
        String old = field.text();
        field.text(text);
        fire(field, TextChangedEvent.TYPE, new TextChangedEvent(old, text));
    }

    /** Enters a number; the field keeps it within its range. */
    public static void value(NumberField field, double value) {
        double old = field.value();
        field.value(value);
        fire(field, ValueChangedEvent.TYPE, new ValueChangedEvent(old, field.value()));
    }

    public static void select(ComboBox combo, int index) {
        combo.selectedIndex(index);
        fire(combo, SelectionChangedEvent.TYPE, new SelectionChangedEvent(index));
    }

    public static void select(TreeView tree, TreeViewNode node) {
        tree.select(node);
        fire(tree, SelectionChangedEvent.TYPE, new SelectionChangedEvent(node));
    }

    public static void check(Checkbox box, boolean checked) {
        box.checked(checked);
        fire(box, StateChangedEvent.TYPE, new StateChangedEvent(checked ? CheckboxState.CHECKED : CheckboxState.UNCHECKED));
    }

    public static void check(ToggleButton button, boolean checked) {
        button.checked(checked);
        fire(button, ClickEvent.TYPE, new ClickEvent(button));
    }

    /** Drags from a widget (inside one with a DragController) onto another; false when no drag starts. */
    public static boolean drag(Widget from, Widget to) {
        DragEvent e = new DragEvent(from);
        for (Widget w = from; w != null && e.payload() == null; w = w.parent()) fire(w, DragEvent.START, e);
        if (e.payload() == null) return false;
        drop(to, e.payload());
        for (Widget w = from; w != null; w = w.parent()) fire(w, DragEvent.END, e);
        return true;
    }

    /** The payload enters, drops on and leaves the widget; its DropController passes on the types it accepts. */
    public static void drop(Widget target, DragPayload payload) {
        DropEvent e = new DropEvent(payload);
        fire(target, DropEvent.ENTER, e);
        fire(target, DropEvent.DROP, e);
        fire(target, DropEvent.LEAVE, e);
    }

    /** Moves item {@code from} to index {@code to} in a container with a ReorderController. */
    public static void reorder(Widget container, int from, int to) {
        fire(container, ReorderEvent.TYPE, new ReorderEvent(from, to));
    }

    /** The tree depth first, the root first. */
    public static List<Widget> walk(Widget root) {
        List<Widget> out = new ArrayList<>();
        out.add(root);
        for (Widget c : root.children()) out.addAll(walk(c));
        return out;
    }

    /** One line: the simple class name, then what the widget shows (text, value, checked state, ...). */
    public static String describe(Widget w) {
        String name = w.getClass().getSimpleName().isEmpty() ? w.getClass().getName() : w.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(name);
        if (w instanceof Label l) s.append(" \"").append(l.text()).append('"');
        else if (w instanceof Button b) s.append(" \"").append(b.text()).append('"');
        else if (w instanceof TextField f) s.append(" \"").append(f.text()).append('"');
        else if (w instanceof Checkbox c) s.append(" \"").append(c.text()).append('"');
        else if (w instanceof NumberField n) s.append(" = ").append(n.value());
        else if (w instanceof ComboBox c) s.append(" = ").append(c.selectedItem());
        else if (w instanceof ImageView i) s.append(' ').append(i.texture() != null ? i.texture().id() : null);
        else if (w instanceof ContextMenu m) s.append(m.opened() ? " open" : " closed");
        else if (w instanceof DockingRoot d) s.append(' ').append(d);
        if (w instanceof ToggleButton t) s.append(t.checked() ? " [x]" : " [ ]");
        if (w instanceof Checkbox c) s.append(c.checked() ? " [x]" : " [ ]");
        if (w instanceof WidgetBase b) {
            if (!b.enabled()) s.append(" (disabled)");
            if (b.visibility() != Visibility.VISIBLE) s.append(" (").append(b.visibility().name().toLowerCase()).append(')');
        }
        return s.toString();
    }

    /** The tree as an indented list, one describe(..) line per widget. */
    public static String dump(Widget root) {
        StringBuilder s = new StringBuilder();
        dump(root, 0, s);
        return s.toString();
    }

    private static void dump(Widget w, int depth, StringBuilder s) {
        s.append("  ".repeat(depth)).append(describe(w)).append('\n');
        for (Widget c : w.children()) dump(c, depth + 1, s);
    }

    private static <E> void fire(Widget w, EventType<E> type, E event) { ((WidgetBase) w).fire(type, event); }
}
