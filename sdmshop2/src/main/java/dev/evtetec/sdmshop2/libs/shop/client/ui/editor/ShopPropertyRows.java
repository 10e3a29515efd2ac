/*
 * Builds the label-plus-input rows that the Inspector uses to edit properties, with one static
 * builder for each kind of value. Each builder makes a full-width HBox. The row holds a
 * fixed-width label from label() and one input that grows to fill the remaining width. If a
 * callback is given, the input's change event is wired to it. No state is kept between calls, and
 * each row owns its widgets and closures. itemStackRow has the most wiring: a slot that opens a
 * ShopItemPickerModal on the overlay returned by findOverlayLayer, and a text field that stays in
 * step with the slot in both directions.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopItemWidget;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerEnteredEvent;
import dev.evtetec.unigui.api.event.PointerExitedEvent;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.widget.CheckboxState;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Checkbox;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.NumberField;
import dev.evtetec.unigui.widgets.interaction.TextInput;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Factory for property editor rows in the Inspector panel.
 * <p>
 * Each {@code *Row} method returns a full-width {@link HBox} element.
 * <p>
 * Widget styling is delegated to {@link ShopEditorStyles}.
 */
public final class ShopPropertyRows {

    /**
     * Static-only holder, so it cannot be instantiated.
     */
    private ShopPropertyRows() {}

    /**
     * Height of every row and input, except the itemStackRow row, which is 24 tall so its 20x20
     * slot fits.
     */
    public static final float ROW_HEIGHT = 18.0f;
    /**
     * Width of the label column; with flexNone on the label, every row's input starts at the same
     * x.
     */
    public static final float LABEL_WIDTH = 112.0f;

    // -- Shared styling delegates ------------------------------------------

    /** Creates a styled label for property row headers. */
    public static Label label(String text) {
        // A null label text becomes an empty label instead of being passed on.
        Label l = new Label(text != null ? text : "");
        l.color(ShopEditorStyles.TEXT_LABEL);
        l.layout(s -> s.width(LABEL_WIDTH).height(ROW_HEIGHT).flexNone());
        return l;
    }

    /** Applies unified TextInput styling matching ShopEditorStyles. */
    public static void styleTextInput(TextInput tf) {
        ShopEditorStyles.styleTextInput(tf);
    }

    /** Applies unified NumberField styling. */
    public static void styleNumberField(NumberField nf) {
        ShopEditorStyles.styleNumberField(nf);
    }

    /** Applies unified Checkbox styling. */
    public static void styleCheckbox(Checkbox cb) {
        ShopEditorStyles.styleCheckbox(cb);
    }

    /** Applies unified ComboBox styling. */
    public static void styleComboBox(ComboBox cb) {
        ShopEditorStyles.styleComboBox(cb);
    }

    // ========================================================================
    //  Row builders
    // ========================================================================

    /** String row with a free-text field. */
    public static HBox stringRow(String fieldLabel, String value, Consumer<String> onChange) {
        HBox row = new HBox();
        row.spacing(6);
        // A full-width row with flexGrow and flexShrink at 0, so inside a vertical list it keeps
        // exactly ROW_HEIGHT and is neither stretched nor squashed.
        row.layout(s -> s.widthPercent(100)
                .height(ROW_HEIGHT)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        TextInput tf = new TextInput(value != null ? value : "");
        styleTextInput(tf);
        tf.layout(s -> s.height(ROW_HEIGHT)
                .flexGrow(1).flexShrink(1).minWidth(0));
        if (onChange != null) {
            // Fires on every text change, so the callback also receives partly typed text, not
            // only a final value.
            tf.onTextChanged(e -> onChange.accept(e.newText()));
        }
        row.addChild(tf);
        return row;
    }

    /** Numeric row backed by a {@link NumberField} with optional range validation. */
    public static HBox numberRow(String fieldLabel, double value, boolean integer,
                                 @Nullable ComponentNumberRange range,
                                 DoubleConsumer onChange) {
        HBox row = new HBox();
        row.spacing(6);
        row.layout(s -> s.widthPercent(100)
                .height(ROW_HEIGHT)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        NumberField nf = new NumberField();
        styleNumberField(nf);
        nf.value(value);
        if (range != null) {
            // The range annotation carries separate int and double bounds; the integer flag picks
            // which pair is used, with int bounds widened to double.
            double min = integer ? range.intMin() : range.doubleMin();
            double max = integer ? range.intMax() : range.doubleMax();
            nf.range(min, max);
        }
        // Step of 1 for integer fields and 0.1 otherwise; no rounding of the reported value is
        // done in this method.
        nf.step(integer ? 1 : 0.1);
        nf.layout(s -> s.height(ROW_HEIGHT)
                .flexGrow(1).flexShrink(1).minWidth(0));
        if (onChange != null) {
            nf.onValueChanged(e -> onChange.accept(e.newValue()));
        }
        row.addChild(nf);
        return row;
    }

    /** Boolean row backed by a {@link Checkbox}. */
    public static HBox booleanRow(String fieldLabel, boolean value, Consumer<Boolean> onChange) {
        HBox row = new HBox();
        row.spacing(6);
        row.layout(s -> s.widthPercent(100)
                .height(ROW_HEIGHT)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        Checkbox cb = new Checkbox();
        styleCheckbox(cb);
        cb.checked(value);
        // A fixed 14-wide box with flexNone keeps the checkbox from stretching across the row.
        cb.layout(s -> s.size(14, ROW_HEIGHT)
                .alignSelf(Align.CENTER)
                .flexNone());
        if (onChange != null) {
            // Any state other than CHECKED is reported as false.
            cb.onStateChanged(e -> onChange.accept(e.newState() == CheckboxState.CHECKED));
        }
        row.addChild(cb);
        return row;
    }

    /** Enum row backed by a {@link ComboBox}. */
    public static HBox enumRow(String fieldLabel,
                               Enum<?> current,
                               Class<?> enumClass,
                               Consumer<Object> onChange) {
        HBox row = new HBox();
        row.spacing(6);
        row.layout(s -> s.widthPercent(100)
                .height(ROW_HEIGHT)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        // getEnumConstants returns null for a class that is not an enum; the combo is then empty
        // and no listener is attached.
        Object[] constants = enumClass.getEnumConstants();
        List<String> names = new ArrayList<>();
        int selectedIndex = 0;
        if (constants != null) {
            for (int i = 0; i < constants.length; i++) {
                Enum<?> c = (Enum<?>) constants[i];
                names.add(c.name());
                // Matches by identity or by case-insensitive name, and the last match wins. For
                // example, a current value named "low" against constants LOW, HIGH selects index
                // 0. With no match the index stays 0.
                if (c == current || (current != null && c.name().equalsIgnoreCase(current.name()))) {
                    selectedIndex = i;
                }
            }
        }

        ComboBox combo = new ComboBox();
        combo.items(names);
        combo.selectedIndex(selectedIndex);
        styleComboBox(combo);
        combo.layout(s -> s.height(ROW_HEIGHT)
                .flexGrow(1).flexShrink(1).minWidth(0));
        if (onChange != null && constants != null) {
            combo.onSelectionChanged(e -> {
                // Reads the index from the combo itself and bounds-checks it against constants, so
                // an index of -1 or one past the end reports nothing.
                int idx = combo.selectedIndex();
                if (idx >= 0 && idx < constants.length) {
                    // The callback receives the enum constant object, not its name.
                    onChange.accept(constants[idx]);
                }
            });
        }
        row.addChild(combo);
        return row;
    }

    /**
     * ItemStack row: an interactive slot (left) + a TextInput for the item ID (right).
     */
    public static HBox itemStackRow(String fieldLabel, class_1799 stack, Consumer<class_1799> onChange) {
        HBox row = new HBox();
        row.spacing(6);
        row.layout(s -> s.widthPercent(100)
                .height(24)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        // A null stack falls back to class_1799.field_8037, so the lookups below always have a
        // stack.
        class_1799 currentStack = stack != null ? stack : class_1799.field_8037;

        // Interactive slot
        ShopItemWidget slot = new ShopItemWidget(currentStack, 16f).asSlot(20f, 20f);
        slot.background().set(ShopEditorStyles.BG_INPUT);
        slot.borderColor().set(ShopEditorStyles.BORDER_INPUT);
        slot.borderWidth(1f);
        slot.radius(2f);
        // A fixed 20x20 slot; this is why the row is 24 tall and not ROW_HEIGHT.
        slot.layout(s -> s.fixed(20f, 20f).flexNone());

        // Hover feedback only: a thicker focus-coloured border while the pointer is over the slot,
        // restored on exit.
        slot.on(PointerEnteredEvent.TYPE, e -> {
            slot.borderColor().set(ShopEditorStyles.BORDER_INPUT_FOCUS);
            slot.borderWidth(1.5f);
        });
        slot.on(PointerExitedEvent.TYPE, e -> {
            slot.borderColor().set(ShopEditorStyles.BORDER_INPUT);
            slot.borderWidth(1f);
        });

        // TextInput for ID
        String idStr = class_7923.field_41178
                .method_10221(currentStack.method_7909()).toString();
        // Starts with the id that class_7923.field_41178.method_10221 gives for the current
        // stack's method_7909.
        TextInput idInput = new TextInput(idStr);
        styleTextInput(idInput);
        idInput.layout(s -> s.height(ROW_HEIGHT).flexGrow(1).flexShrink(1).minWidth(0));

        // Suppresses the text listener while the picker writes the ID back
        final boolean[] updatingFromPicker = {false};

        // Handle slot click -> open item picker
        slot.on(PointerPressedEvent.TYPE, e -> {
            // Skipping the capture phase makes the handler run once per press; only the primary
            // button opens the picker, and cancel stops the press from going further.
            if (e.phase() == EventPhase.CAPTURE) return;
            if (e.button() != PointerButton.PRIMARY) return;
            e.cancel();

            // With no overlay found, the click is consumed but nothing opens.
            OverlayLayer overlay = findOverlayLayer(slot);
            if (overlay != null) {
                // Scans the overlay's children so a second click does not stack a second picker on
                // top of an open one.
                for (Widget w : overlay.children()) {
                    if (w instanceof ShopItemPickerModal) return; // Already open
                }
                overlay.addOverlay(new ShopItemPickerModal(slot.item(), newStack -> {
                    // A null pick is treated as class_1799.field_8037.
                    class_1799 s = newStack != null ? newStack : class_1799.field_8037;
                    slot.item(s);
                    class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
                    // Raises the flag while the text is written, so the onTextChanged handler
                    // below returns at once instead of re-parsing the id and calling onChange a
                    // second time. The finally block lowers the flag even if text() throws.
                    updatingFromPicker[0] = true;
                    try {
                        // A stack for which method_7960 is true, or a null id, is shown as
                        // "minecraft:air".
                        idInput.text(id != null && !s.method_7960() ? id.toString() : "minecraft:air");
                    } finally {
                        updatingFromPicker[0] = false;
                    }
                    // onChange runs once per pick, after both the slot and the text have been
                    // updated.
                    if (onChange != null) onChange.accept(s);
                }));
            }
        });

        // Handle manual text entry
        idInput.onTextChanged(e -> {
            if (updatingFromPicker[0]) return;
            // Any exception from parsing or lookup is swallowed: the text stays as typed and
            // nothing is reported.
            try {
                // Null text becomes empty, and surrounding spaces are trimmed before matching.
                String text = e.newText() != null ? e.newText().trim() : "";
                // Empty text, "minecraft:air" or "air" (any case) clears the slot and reports
                // class_1799.field_8037.
                if (text.isEmpty() || "minecraft:air".equalsIgnoreCase(text) || "air".equalsIgnoreCase(text)) {
                    slot.item(class_1799.field_8037);
                    if (onChange != null) onChange.accept(class_1799.field_8037);
                    return;
                }

                // When method_12829 yields null, the lookup is skipped and class_1802.field_8162
                // is used, which the check below rejects.
                class_2960 id = class_2960.method_12829(text);

                class_1792 item = id != null
                        ? class_7923.field_41178.method_10223(id)
                        : class_1802.field_8162;

                // A null result or class_1802.field_8162 is ignored, so the slot and the last
                // reported value stay unchanged while an id is only partly typed.
                if (item != null && item != class_1802.field_8162) {
                    // A typed id always gives a new stack of count 1, so any count from the picker
                    // is not carried over.
                    class_1799 newStack = new class_1799(item, 1);
                    slot.item(newStack);
                    if (onChange != null) onChange.accept(newStack);
                }
            } catch (Exception ignored) {}
        });

        row.addChild(slot);
        row.addChild(idInput);
        return row;
    }

    /**
     * Returns the first non-null source in order: the editor screen's active overlay, then the
     * controller's active overlay, then the nearest OverlayLayer found by walking the parent chain
     * from start, counting start itself. The start widget is only consulted when both global
     * overlays are null, and the result is null when all three fail.
     */
    public static OverlayLayer findOverlayLayer(Widget start) {
        // Priority 1: Check if the global editor has an active overlay
        OverlayLayer overlay = ShopEditorScreen.getActiveOverlay();
        if (overlay != null) return overlay;

        // Priority 2: Check if the framework controller has an active modal
        overlay = ShopScreenController.getActiveOverlay();
        if (overlay != null) return overlay;

        // Priority 3: Standard hierarchical search
        Widget current = start;
        while (current != null) {
            if (current instanceof OverlayLayer ol) return ol;
            current = current.parent();
        }
        return null;
    }

    /** Option row: ComboBox when options are given, otherwise a TextInput. */
    public static HBox optionsRow(String fieldLabel, String value, List<String> options,
                                  boolean editable,
                                  Consumer<String> onChange) {
        HBox row = new HBox();
        row.spacing(6);
        row.layout(s -> s.widthPercent(100)
                .height(ROW_HEIGHT)
                .alignItems(Align.CENTER)
                .flexGrow(0)
                .flexShrink(0));

        row.addChild(label(fieldLabel));

        if (options != null && !options.isEmpty()) {
            // indexOf gives -1 for a value not in the list or a null value; this is clamped to 0,
            // so the first option is shown without onChange being called.
            int selectedIdx = Math.max(0, options.indexOf(value));
            ComboBox combo = new ComboBox();
            combo.items(options);
            combo.selectedIndex(selectedIdx);
            styleComboBox(combo);
            combo.layout(s -> s.height(ROW_HEIGHT)
                    .flexGrow(1).flexShrink(1).minWidth(0));
            if (onChange != null) {
                combo.onSelectionChanged(e -> {
                    String selected = combo.selectedItem();
                    // A null selectedItem is not reported.
                    if (selected != null) onChange.accept(selected);
                });
            }
            row.addChild(combo);
        } else {
            // Falls back to free text when options is null or empty.
            TextInput tf = new TextInput(value != null ? value : "");
            styleTextInput(tf);
            tf.layout(s -> s.height(ROW_HEIGHT)
                    .flexGrow(1).flexShrink(1).minWidth(0));
            if (onChange != null) {
                tf.onTextChanged(e -> onChange.accept(e.newText()));
            }
            row.addChild(tf);
        }
        return row;
    }
}
