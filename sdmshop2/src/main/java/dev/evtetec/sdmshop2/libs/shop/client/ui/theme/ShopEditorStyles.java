package dev.evtetec.sdmshop2.libs.shop.client.ui.theme;

import dev.evtetec.unigui.api.layout.EdgeInsets;
import dev.evtetec.unigui.api.style.StyleKeys;
import dev.evtetec.unigui.api.style.TreeDisclosureStyle;
import dev.evtetec.unigui.api.style.TreeRowStyle;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.display.Separator;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.Tooltip;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.Checkbox;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.NumberField;
import dev.evtetec.unigui.widgets.interaction.TextField;
import dev.evtetec.unigui.widgets.interaction.TextInput;
import dev.evtetec.unigui.widgets.interaction.ToggleButton;
import dev.evtetec.unigui.widgets.navigation.TreeView;

/**
 * Non-drawing Unity widget style helpers for Shop Editor.
 */
public class ShopEditorStyles  extends ShopEditorTheme{

    /**
     * Protected like the parent constructor. Every member here is static, so an instance would
     * carry no state of its own.
     */
    protected ShopEditorStyles() { }

    /**
     * These are the same renderer objects held by ShopEditorRenderers, exposed again here so the
     * style helpers and their callers can reach them through one class.
     */
    public static final WidgetRender CHECKBOX_RENDERER = ShopEditorRenderers.CHECKBOX_RENDERER;
    public static final WidgetRender TARGET_PICKER_RENDERER = ShopEditorRenderers.TARGET_PICKER_RENDERER;
    public static final WidgetRender EYEDROPPER_RENDERER = ShopEditorRenderers.EYEDROPPER_RENDERER;
    public static final WidgetRender DROPDOWN_OPTION_RENDERER = ShopEditorRenderers.DROPDOWN_OPTION_RENDERER;
    public static final WidgetRender CONTEXT_MENU_ITEM_RENDERER = ShopEditorRenderers.CONTEXT_MENU_ITEM_RENDERER;

    public static final WidgetRender BREADCRUMB_SEGMENT_RENDERER = ShopEditorRenderers.BREADCRUMB_SEGMENT_RENDERER;
    public static final WidgetRender BREADCRUMB_CHEVRON_RENDERER = ShopEditorRenderers.BREADCRUMB_CHEVRON_RENDERER;
    public static final WidgetRender BREADCRUMB_DROPDOWN_ITEM_RENDERER = ShopEditorRenderers.BREADCRUMB_DROPDOWN_ITEM_RENDERER;

    /**
     * Disables the theme, the built-in box visual and the focus ring so that CHECKBOX_RENDERER
     * alone draws the control. It is also made non-focusable, so it never takes keyboard focus.
     * The geometry is a 12-unit box holding an 8-unit check mark, with a 4-unit gap before the
     * text.
     */
    public static void styleCheckbox(Checkbox checkbox) {
        checkbox.themeEnabled(false);
        checkbox.boxVisualEnabled(false);
        checkbox.focusRingVisible(false);
        checkbox.focusable(false);
        checkbox.renderer(CHECKBOX_RENDERER);
        checkbox.boxSize(12f);
        checkbox.checkSize(8f);
        checkbox.textGap(4f);
    }

    /**
     * Uses the same settings as styleTextInput. The field is fixed at ROW_HEIGHT (18) tall and may
     * grow or shrink to share a row. A minWidth of 0 lets it shrink below its content width
     * instead of pushing neighbours out of a narrow row.
     */
    public static void styleNumberField(NumberField field) {
        field.themeEnabled(false);
        field.backgroundVisible(true);
        field.background().set(BG_INPUT);
        field.borderVisible(true);
        field.borderColor().set(BORDER_INPUT);
        field.borderWidth(1f);
        field.radius(2f);
        field.textColor().set(TEXT_PRIMARY);
        field.textPaddingX(4f);
        field.layout(style -> style
                .height(ROW_HEIGHT)
                .flexGrow(1f)
                .flexShrink(1f)
                .minWidth(0f));
    }

    public static void styleTextInput(TextInput input) {
        input.themeEnabled(false);
        input.backgroundVisible(true);
        input.background().set(BG_INPUT);
        input.borderVisible(true);
        input.borderColor().set(BORDER_INPUT);
        input.borderWidth(1f);
        input.radius(2f);
        input.textColor().set(TEXT_PRIMARY);
        input.textPaddingX(4f);
        input.layout(style -> style
                .height(ROW_HEIGHT)
                .flexGrow(1f)
                .flexShrink(1f)
                .minWidth(0f));
    }

    /**
     * Styles three parts in turn: the popup host and its scroller, the closed header button, and
     * the combo's own layout. Only the options that exist at call time get styleComboBoxOption.
     * Options added later must be passed to that method separately.
     */
    public static void styleComboBox(ComboBox combo) {
        combo.optionRowHeight(ROW_HEIGHT);

        // Стилизуем выпадающий список
        combo.optionsHost().themeEnabled(false);
        combo.optionsHost().backgroundVisible(true);
        combo.optionsHost().background().set(BG_DROPDOWN_HOST);
        combo.optionsHost().borderVisible(true);
        combo.optionsHost().borderColor().set(BORDER_DROPDOWN_HOST);
        combo.optionsHost().borderWidth(1f);
        combo.optionsHost().radius(2f);
        combo.optionsScroll().scrollbarGap(1f);
        // With a scroll step equal to the option row height, one step moves the list by exactly
        // one 18-unit option.
        combo.optionsScroll().scrollStep(ROW_HEIGHT);
        combo.optionsScroll().scrollbarTrackColor().set(SCROLLBAR_TRACK);
        combo.optionsScroll().scrollbarThumbColor().set(SCROLLBAR_THUMB);

        // Стилизуем закрытую кнопку
        Button header = combo.headerButton();
        header.themeEnabled(false);
        header.backgroundVisible(true);
        header.background().set(BG_INPUT);
        header.borderVisible(true);
        header.borderColor().set(BORDER_INPUT);
        header.radius(2f);
        header.textPaddingX(6f);
        header.textColor().set(TEXT_PRIMARY);
        // The header takes 100% of the combo's width, so the closed control fills whatever width
        // the flex layout gives the combo.
        header.layout(style -> style
                .widthPercent(100f)
                .height(ROW_HEIGHT));

        combo.layout(style -> style
                .height(ROW_HEIGHT)
                .flexGrow(1f)
                .flexShrink(1f)
                .minWidth(0f));

        // Стилизуем опции вида
        for (int i = 0; i < combo.itemCount(); i++) {
            ToggleButton option = combo.optionButton(i);
            styleComboBoxOption(option);
        }
    }

    /**
     * The background, border and focus ring are all hidden, so DROPDOWN_OPTION_RENDERER draws
     * every visual state. The width is passed as Float.NaN while the height is pinned to
     * ROW_HEIGHT. With flexGrow and flexShrink both 0, each option stays 18 units tall however
     * many are in the list.
     */
    public static void styleComboBoxOption(ToggleButton option) {
        option.themeEnabled(false);

        option.backgroundVisible(false);
        option.borderVisible(false);

        option.focusRingVisible(false);

        option.renderer(DROPDOWN_OPTION_RENDERER);

        option.layout(style -> style.size(Float.NaN, ROW_HEIGHT)
                .margin(0f, 0f)
                .flexGrow(0f)
                .flexShrink(0f));
    }

    /**
     * Gives three background states over the same border: 76 gray normally, 90 on hover and 60
     * while pressed. The text uses TEXT_BOLD.
     */
    public static void styleButton(Button button) {
        button.themeEnabled(false);
        button.backgroundVisible(true);
        button.background().set(BG_BUTTON);
        button.hoverBackground().set(BG_BUTTON_HOVER);
        button.pressedBackground().set(BG_BUTTON_ACTIVE);
        button.borderVisible(true);
        button.borderColor().set(BORDER_BUTTON);
        button.radius(3f);
        button.textPaddingX(8f);
        button.textColor().set(TEXT_BOLD);
    }

    /**
     * A null field returns at once and nothing is styled. Unlike the number field and text input,
     * this method sets no layout, so the caller controls the size.
     */
    public static void styleTextField(TextField textField) {
        if (textField == null) {
            return;
        }
        textField.themeEnabled(false);
        textField.boxVisualEnabled(true);
        textField.backgroundVisible(true);
        textField.background().set(BG_INPUT);
        textField.borderVisible(true);
        textField.borderColor().set(BORDER_INPUT);
        textField.borderWidth(1f);
        textField.radius(2f);
        textField.textColor().set(TEXT_PRIMARY);
        textField.placeholderColor().set(TEXT_MUTED);
    }

    /**
     * Returns a full-width bar one unit tall, drawn only by its SEPARATOR background, with
     * margin(0f, 2f) around it. It is a plain Box, so it takes part in layout like any other
     * child.
     */
    public static Box separatorLine() {
        Box line = new Box();
        line.themeEnabled(false);
        line.backgroundVisible(true);
        line.background().set(SEPARATOR);
        line.borderVisible(false);
        line.layout(style -> style.widthPercent(100f).height(1f).margin(0f, 2f));
        return line;
    }

    /**
     * Every label gets the same LABEL_WIDTH (112), so labels in stacked rows form one aligned
     * column before their input fields.
     */
    public static Label label(String text) {
        Label lbl = new Label(text);
        lbl.color(TEXT_LABEL);
        lbl.layout(style -> style.width(LABEL_WIDTH).height(ROW_HEIGHT));
        return lbl;
    }

    /**
     * Same as label but with the muted color and a width the caller picks. For example, 60f gives
     * a 60 by 18 label.
     */
    public static Label labelMuted(String text, float width) {
        Label lbl = new Label(text);
        lbl.color(TEXT_MUTED);
        lbl.layout(style -> style.width(width).height(ROW_HEIGHT));
        return lbl;
    }

    /**
     * Configured through StyleKeys entries, not widget setters. A null tree is ignored. A row
     * radius of 0 and zero insets, together with full-width rows, let the hover (BG_HEADER_HOVER)
     * and selection (SELECTION_BLUE) fills run edge to edge. Each nesting level indents by 14
     * units.
     */
    public static void styleTreeView(TreeView tree) {
        if (tree == null) {
            return;
        }
        tree.style(style -> style
                .put(StyleKeys.TREE_ROW_HEIGHT, ROW_HEIGHT)
                .put(StyleKeys.TREE_ROW_STYLE, TreeRowStyle.FULL_WIDTH)
                .put(StyleKeys.TREE_DISCLOSURE_STYLE, TreeDisclosureStyle.TRIANGLE)
                .put(StyleKeys.TREE_ROW_RADIUS, 0f)
                .put(StyleKeys.TREE_ROW_INSET_X, 0f)
                .put(StyleKeys.TREE_ROW_INSET_Y, 0f)
                .put(StyleKeys.TREE_INDENT_WIDTH, 14f)
                .put(StyleKeys.TREE_SELECTED_COLOR, SELECTION_BLUE)
                .put(StyleKeys.TREE_HOVER_COLOR, BG_HEADER_HOVER)
                .put(StyleKeys.TREE_TEXT_COLOR, TEXT_PRIMARY)
                .put(StyleKeys.TREE_SELECTED_TEXT_COLOR, TEXT_BOLD)
                .put(StyleKeys.TREE_DISABLED_TEXT_COLOR, TEXT_MUTED)
                .put(StyleKeys.TREE_DISCLOSURE_COLOR, TEXT_MUTED)
                .put(StyleKeys.TREE_ICON_COLOR, TEXT_PRIMARY)
        );
    }

    /**
     * A null menu is ignored. The 3-unit padding on every side keeps items off the 1-unit border.
     */
    public static void styleContextMenu(ContextMenu menu) {
        if (menu == null) {
            return;
        }
        menu.themeEnabled(false);
        menu.backgroundVisible(true);
        menu.background().set(BG_DROPDOWN_HOST);
        menu.borderVisible(true);
        menu.borderColor().set(BORDER_DROPDOWN_HOST);
        menu.borderWidth(1f);
        menu.radius(3f);
        menu.padding(EdgeInsets.all(3f));
    }

    /**
     * Delegates with a null shortcut, so the item shows no shortcut text.
     */
    public static Button addContextMenuItem(ContextMenu menu, String text, boolean enabled, float menuWidth, Runnable action) {
        return addContextMenuItem(menu, text, null, enabled, menuWidth, action);
    }

    /**
     * The enabled state is checked again when the click happens, not when the item is built.
     * Calling btn.enabled(false) later therefore stops the action. The menu closes before the
     * action runs. With a null action, no click handler is added and clicking does nothing. Each
     * item is pinned to menuWidth by 19 units and is neither stretched nor squeezed by the menu.
     */
    public static Button addContextMenuItem(ContextMenu menu, String text, String shortcut, boolean enabled, float menuWidth, Runnable action) {
        UnityContextMenuItem btn = new UnityContextMenuItem(text, shortcut);
        btn.themeEnabled(false);
        btn.enabled(enabled);
        btn.renderer(CONTEXT_MENU_ITEM_RENDERER);
        if (action != null) {
            btn.onClick(e -> {
                if(btn.enabled()) {
                    menu.close();
                    action.run();
                }
            });
        }
        menu.item(btn);
        btn.layout(style -> style.size(menuWidth, 19f).flexGrow(0f).flexShrink(0f));
        return btn;
    }

    /**
     * Because a primitive boolean is boxed into checked, the item always reports isCheckable() as
     * true, even when checked is false. Otherwise it behaves like addContextMenuItem without a
     * shortcut.
     */
    public static Button addToggleContextMenuItem(ContextMenu menu, String text, boolean checked, boolean enabled, float menuWidth, Runnable action) {
        UnityContextMenuItem btn = new UnityContextMenuItem(text);
        btn.checked(checked);
        btn.themeEnabled(false);
        btn.enabled(enabled);
        btn.renderer(CONTEXT_MENU_ITEM_RENDERER);
        if (action != null) {
            btn.onClick(e -> {
                if(btn.enabled()) {
                    menu.close();
                    action.run();
                }
            });
        }
        menu.item(btn);
        btn.layout(style -> style.size(menuWidth, 19f).flexGrow(0f).flexShrink(0f));
        return btn;
    }

    /**
     * The ">" string is stored as the item's shortcut. This item gets no click handler or enabled
     * flag here; menu.submenu links the button to subMenu.
     */
    public static Button addContextMenuSubmenu(ContextMenu menu, String text, ContextMenu subMenu, float menuWidth) {
        UnityContextMenuItem btn = new UnityContextMenuItem(text, ">"); // ">" рисуем как шевроны
        btn.themeEnabled(false);
        btn.renderer(CONTEXT_MENU_ITEM_RENDERER);
        btn.layout(style -> style.size(menuWidth, 19f).flexGrow(0f).flexShrink(0f));
        menu.submenu(btn, subMenu);
        return btn;
    }

    /**
     * A 1-unit line in BORDER_SUBTLE, sized menuWidth by 1 with margin(1f, 2f), so it lines up
     * with the 19-unit items around it.
     */
    public static Separator addContextMenuSeparator(ContextMenu menu, float menuWidth) {
        Separator sep = new Separator();
        sep.color().set(BORDER_SUBTLE);
        sep.thickness(1f);
        menu.separator(sep);
        sep.layout(style -> style.size(menuWidth, 1f).margin(1f, 2f).flexGrow(0f).flexShrink(0f));
        return sep;
    }

    /**
     * A null tooltip is ignored. It uses the darkest surface color (BG_WORKSPACE) and is placed
     * with offset(4f, 6f).
     */
    public static void styleTooltip(Tooltip tooltip) {
        if (tooltip == null) {
            return;
        }
        tooltip.themeEnabled(false);
        tooltip.backgroundVisible(true);
        tooltip.background().set(BG_WORKSPACE);
        tooltip.borderVisible(true);
        tooltip.borderColor().set(BORDER_SUBTLE);
        tooltip.borderWidth(1f);
        tooltip.radius(3f);
        tooltip.textColor().set(TEXT_PRIMARY);
        tooltip.offset(4f, 6f);
    }

    /**
     * A path segment button that keeps a current flag the caller can read and change. The theme is
     * disabled and text padding is set to 4 by 2 in the constructor, so no styling helper is
     * needed.
     */
    public static class BreadcrumbSegmentButton extends Button {
        private boolean current;

        public BreadcrumbSegmentButton(String text, boolean current) {
            super(text);
            this.current = current;
            this.themeEnabled(false);

            this.textPadding(4f, 2f);
        }

        public boolean isCurrent() { return current; }
        public void setCurrent(boolean current) { this.current = current; }
    }

    /**
     * Keeps only the checked flag. Unlike BreadcrumbSegmentButton, its constructor leaves the
     * theme on; addBreadcrumbDropdownItem turns it off.
     */
    public static class BreadcrumbMenuItem extends Button {
        private boolean checked;

        public BreadcrumbMenuItem(String text, boolean checked) {
            super(text);
            this.checked = checked;
        }

        public boolean isChecked() { return checked; }

        public void setChecked(boolean checked) { this.checked = checked; }
    }

    public static class UnityContextMenuItem extends Button {
        private String shortcut;
        /**
         * A three-state Boolean. null means the item is not checkable, while TRUE or FALSE means
         * it is checkable and gives the current state. isChecked() treats null as false.
         */
        private Boolean checked;

        public UnityContextMenuItem(String text) {
            this(text, null);
        }

        public UnityContextMenuItem(String text, String shortcut) {
            super(text);
            this.shortcut = shortcut;
        }

        public String shortcut() {
            return shortcut;
        }

        public void shortcut(String shortcut) {
            this.shortcut = shortcut;
        }

        public boolean isCheckable() {
            return checked != null;
        }

        public boolean isChecked() {
            return checked != null && checked;
        }

        /**
         * Returns this so calls can be chained. Passing null makes the item non-checkable again.
         */
        public UnityContextMenuItem checked(Boolean checked) {
            this.checked = checked;
            return this;
        }
    }

    /**
     * Unlike the context-menu items, the click handler neither checks the enabled state nor closes
     * the menu; it only runs the action. Rows are 20 units tall, one more than context-menu items.
     */
    public static Button addBreadcrumbDropdownItem(ContextMenu menu, String folderName, boolean isChecked, float menuWidth, Runnable action) {
        BreadcrumbMenuItem btn = new BreadcrumbMenuItem(folderName, isChecked);
        btn.themeEnabled(false);
        btn.renderer(BREADCRUMB_DROPDOWN_ITEM_RENDERER);
        if (action != null) {
            btn.onClick(e -> action.run());
        }
        menu.item(btn);
        btn.layout(style -> style.size(menuWidth, 20f).flexGrow(0f).flexShrink(0f));
        return btn;
    }
}
