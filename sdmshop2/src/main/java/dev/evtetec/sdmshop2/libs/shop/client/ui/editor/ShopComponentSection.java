/*
 * Builds the editor panel for one component of a shop offer. The panel has a header bar and a body
 * of property rows, with a separator line at the bottom. The header holds a collapse arrow, the
 * component's id, a menu button and, when the editor state allows it, a delete button. Each body
 * row comes from the component class's cached config fields: it reads the live value through the
 * field's getter and writes edits back through its setter, then runs the field-changed callback,
 * which by default marks the editor state dirty. Clicking the header toggles the body, dragging
 * the header drags the whole section vertically, and right-clicking opens a context menu whose
 * actions all go through the shared editor state.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.config.constructors.ComponentConfigAccess;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.components.api.IComponentType;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerPressedEvent;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.math.ColorView;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.text.TextOverflowMode;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.CanvasWidget;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.dnd.DragController;
import dev.evtetec.unigui.widgets.dnd.DragPayload;
import dev.evtetec.unigui.widgets.feedback.ContextMenu;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.class_1074;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public class ShopComponentSection extends LinearBox {

    private final ShopOffer offer;
    private final ShopComponent component;
    /**
     * Read once from the component in the constructor and may be null; the header label and the
     * drag payload then fall back to the component's simple class name.
     */
    private final IComponentType<?> type;

    private OverlayLayer overlayLayer;
    /**
     * Static, so every section shares it. Opening a menu in any section first closes the last
     * tracked menu, whichever section opened it, so at most one tracked menu stays open.
     */
    private static ContextMenu activeContextMenu = null;
    /**
     * Set in buildHeader. The header's release handler checks dragging() on it, so releasing the
     * pointer at the end of a drag does not also toggle the section.
     */
    private DragController dragController;
    /**
     * Read by the drag filter on every gesture; while it is false the header cannot start a drag.
     */
    private boolean draggable = true;

    /**
     * Controls both the body's visibility and which triangle the arrow canvas draws. Change it
     * through expanded(boolean) so the two stay in step and the listener fires.
     */
    private boolean expanded = true;
    private Consumer<Boolean> onExpandChanged;
    /**
     * Runs only after a setter call succeeds in updateFieldValue. Replacing it through
     * onFieldChanged drops this default dirty marking.
     */
    private Runnable onFieldChanged = () -> ShopEditorState.get().markDirty();

    /**
     * Kept as a field because the drag filter and the release handler compare event targets
     * against it, and expanded(boolean) must repaint it.
     */
    private final CanvasWidget arrowCanvas = new CanvasWidget();
    /**
     * Holds the property rows; setting this box's visibility is what collapsing and expanding
     * actually change.
     */
    private final VBox bodyHost = new VBox();
    
    // Header tool buttons
    private Button menuButton;
    private Button deleteButton;

    /**
     * Without an overlay layer, openContextMenu looks for one among the section's parents at the
     * time the menu opens.
     */
    public ShopComponentSection(ShopOffer offer, ShopComponent component) {
        this(offer, component, null, true);
    }

    public ShopComponentSection(ShopOffer offer, ShopComponent component, OverlayLayer overlayLayer) {
        this(offer, component, overlayLayer, true);
    }

    public ShopComponentSection(ShopOffer offer, ShopComponent component, OverlayLayer overlayLayer, boolean initialExpanded) {
        super(Orientation.VERTICAL);
        this.offer = offer;
        this.component = component;
        this.type = component.getType();
        this.overlayLayer = overlayLayer;
        // Must be set before buildBody, which reads it to pick the body's starting visibility.
        this.expanded = initialExpanded;

        // Zero spacing for: [Header] -> [Body] -> [Separator Line]
        spacing(0.0f);

        layout(style -> style.widthPercent(100.0f).flexNone().margin(0.0f).overflowX(Overflow.HIDDEN));

        // No extra chrome around the whole widget
        boxVisualEnabled(false);

        // Children stack in insertion order, so the header comes first, then the body, then the
        // separator.
        buildHeader();
        buildBody();

        // Add thin separator directly beneath
        this.addChild(ShopEditorStyles.separatorLine());
    }

    public boolean isDraggable() { return draggable; }
    public ShopComponent getComponent() { return component; }
    public ShopOffer getOffer() { return offer; }

    /**
     * Wires three pointer behaviours on the header. A primary press on the arrow toggles the body.
     * A primary release anywhere else outside the tool buttons toggles it, unless a drag is
     * running. A secondary press opens the context menu at the pointer.
     */
    private void buildHeader() {
        Box headerSurface = new Box();
        headerSurface.themeEnabled(false);

        // Header title bar background with a thin border
        headerSurface.backgroundVisible(true);
        headerSurface.background().set(ShopEditorStyles.BG_HEADER);
        headerSurface.borderVisible(true);
        headerSurface.borderColor().set(ShopEditorStyles.BORDER_SUBTLE);
        headerSurface.borderWidth(0.5f);

        // 22px tall header bar
        headerSurface.layout(style -> style.widthPercent(100.0f).height(ShopEditorStyles.COMPONENT_HEADER_HEIGHT).padding(6.0f, 0.0f, 6.0f, 0.0f).flexNone());

        HBox headerRow = new HBox();
        headerRow.spacing(5.0f);
        headerRow.layout(style -> style.sizePercent(100.0f, 100.0f).alignItems(Align.CENTER));

        // 1. Expand/Collapse Triangle
        arrowCanvas.layout(style -> style.fixed(10.0f, ShopEditorStyles.COMPONENT_HEADER_HEIGHT).flexNone());
        // Draws in absolute layout coordinates with the centre 5px from the canvas's left edge.
        // For bounds x=100, y=40 and height 22, the centre is (105, 51), and the down triangle
        // runs through (101.5, 49), (108.5, 49) and (105, 53.5).
        arrowCanvas.onDraw(context -> {
            float x = arrowCanvas.layoutBounds().x();
            float y = arrowCanvas.layoutBounds().y();
            float h = arrowCanvas.layoutBounds().height();
            
            float cx = x + 5.0f;
            float cy = y + h * 0.5f;

            context.pathClear();
            if (expanded) {
                // Triangle pointing down (▼)
                context.pathLineTo(cx - 3.5f, cy - 2.0f);
                context.pathLineTo(cx + 3.5f, cy - 2.0f);
                context.pathLineTo(cx, cy + 2.5f);
            } else {
                // Triangle pointing right (▶)
                context.pathLineTo(cx - 1.5f, cy - 4.0f);
                context.pathLineTo(cx + 2.5f, cy);
                context.pathLineTo(cx - 1.5f, cy + 4.0f);
            }
            context.pathFillConvex(ShopEditorStyles.TEXT_PRIMARY);
        });
        // Cancelling here marks the press as handled. The header's release handler also ignores
        // targets inside the arrow, so one click on the arrow toggles only once.
        arrowCanvas.on(PointerPressedEvent.TYPE, event -> {
            if (event.button() == PointerButton.PRIMARY) {
                toggle();
                event.cancel();
            }
        });
        headerRow.addChild(arrowCanvas);

        // 2. Component id label
        String idText = type != null ? type.getId().toString() : component.getClass().getSimpleName();
        Label titleLabel = new Label(idText);
        titleLabel.color().set(ShopEditorStyles.TEXT_BOLD);
        titleLabel.overflowMode(TextOverflowMode.MARQUEE_ON_HOVER);
        titleLabel.layout(style -> style.height(ShopEditorStyles.COMPONENT_HEADER_HEIGHT).expand().margin(0.0f, 0.0f, 4.0f, 0.0f));
        headerRow.addChild(titleLabel);

        // 3. Header tool buttons (menu, delete)
        HBox tools = new HBox();
        tools.spacing(4.0f);
        tools.layout(style -> style.height(ShopEditorStyles.COMPONENT_HEADER_HEIGHT).alignItems(Align.CENTER).flexNone());

        // The three dots have radius 1.2, so they are 2.4px wide, and they sit 4px apart around
        // the button centre. They brighten while hovered.
        menuButton = createHeaderToolButton((draw, btn) -> {
            RectView bounds = btn.layoutBounds();
            float cx = bounds.x() + bounds.width() * 0.5f;
            float cy = bounds.y() + bounds.height() * 0.5f;
            float r = 1.2f; // dot radius
            ColorView col = btn.hovered() ? ShopEditorStyles.TEXT_PRIMARY : ShopEditorStyles.TEXT_MUTED;

            // Draw three vertical dots
            draw.circleFilled(cx - r, cy - 4.0f - r, r * 2.0f, r * 2.0f, col);
            draw.circleFilled(cx - r, cy - r, r * 2.0f, r * 2.0f, col);
            draw.circleFilled(cx - r, cy + 4.0f - r, r * 2.0f, r * 2.0f, col);
        }, () -> {
            RectView b = menuButton.layoutBounds();
            // The x offset of 175 equals menuWidth in openContextMenu, measured back from the
            // button's right edge; y is 2px below the button's bottom.
            openContextMenu(b.x() + b.width() - 175.0f, b.y() + b.height() + 2.0f);
        });
        tools.addChild(menuButton);

        // Evaluated once, when the header is built. The context menu, by contrast, asks
        // canDeleteComponent again every time it opens.
        boolean canDelete = ShopEditorState.get().canDeleteComponent(offer, component);
        if (canDelete) {
            deleteButton = UnityIcons.createCloseButton(() -> {
                ShopEditorState.get().removeComponent(offer, component);
            });
            tools.addChild(deleteButton);
        } else {
            deleteButton = null;
        }

        headerRow.addChild(tools);
        headerSurface.addChild(headerRow);

        // The payload carries the id text twice, the kind string "unity.component" and this
        // section. The drag ghost is locked to vertical movement, and a drag starts only after the
        // pointer has moved 4px.
        dragController = DragController.attach(headerSurface)
                .dragged(this)
                .payload(() -> DragPayload.of(
                        type != null ? type.getId().toString() : component.getClass().getSimpleName(),
                        "unity.component",
                        type != null ? type.getId().toString() : component.getClass().getSimpleName(),
                        this
                ))
                .lockGhostAxis(Orientation.VERTICAL)
                .threshold(4.0f)
                .filter(e -> {
                    // Presses on the arrow or inside the tool buttons never start a drag, so their
                    // own clicks still reach them.
                    if (!draggable) return false;
                    Widget t = e.target();
                    if (t == arrowCanvas || isDescendantOf(t, arrowCanvas)) return false;
                    if (tools == t || isDescendantOf(t, tools)) return false;
                    return true;
                });

        headerSurface.on(PointerReleasedEvent.TYPE, event -> {
            // The handler acts only outside the capture phase and only on primary releases. It
            // ignores releases that a child has already cancelled and releases that end a drag.
            if (event.phase() == EventPhase.CAPTURE) return;
            if (event.button() != PointerButton.PRIMARY) return;
            if (event.isCancelled()) return;
            if (dragController != null && dragController.dragging()) return;

            Widget target = event.target();
            if (target == arrowCanvas || isDescendantOf(target, arrowCanvas)) return;
            if (tools == target || isDescendantOf(target, tools)) return;

            toggle();
            event.cancel();
        });

        headerSurface.on(PointerPressedEvent.TYPE, event -> {
            // The body registers the same handler, so a right-click anywhere in the section opens
            // the menu at the pointer's root coordinates.
            if (event.button() == PointerButton.SECONDARY) {
                openContextMenu(event.rootX(), event.rootY());
                event.cancel();
            }
        });

        this.addChild(headerSurface);
    }

    private void buildBody() {
        // Slightly padded properties panel using vertical property rows
        bodyHost.spacing(3.0f);
        bodyHost.layout(style -> style.widthPercent(100.0f).padding(8.0f, 4.0f, 8.0f, 4.0f).flexNone().overflowX(Overflow.HIDDEN));
        bodyHost.themeEnabled(false);
        bodyHost.boxVisualEnabled(false);
        // After construction, only expanded(boolean) changes this visibility.
        bodyHost.visibility(expanded ? Visibility.VISIBLE : Visibility.COLLAPSED);

        bodyHost.on(PointerPressedEvent.TYPE, event -> {
            if (event.button() == PointerButton.SECONDARY) {
                openContextMenu(event.rootX(), event.rootY());
                event.cancel();
            }
        });

        populateComponentProperties();

        this.addChild(bodyHost);
    }

    @SuppressWarnings("unchecked")
    private void populateComponentProperties() {
        ObjectArrayList<ComponentConfigAccess.CachedField> fields;
        try {
            // If the field lookup throws, the body shows a single error label in AXIS_X colour
            // with the exception message, and no rows.
            fields = ComponentConfigAccess.getCachedFields(component.getClass());
        } catch (Exception ex) {
            Label errorLabel = new Label("Failed to load fields: " + ex.getMessage());
            errorLabel.color().set(ShopEditorStyles.AXIS_X);
            bodyHost.addChild(errorLabel);
            return;
        }

        // A null or empty field list shows one muted message, which names the type's path when a
        // type is known.
        if (fields == null || fields.isEmpty()) {
            Label noFields = new Label(type != null ? 
                    class_1074.method_4662("shop.ui.component_section.no_params", type.getId().method_12832()) : 
                    class_1074.method_4662("shop.ui.component_section.no_params_generic"));
            noFields.color().set(ShopEditorStyles.TEXT_MUTED);
            noFields.layout(style -> style.height(ShopPropertyRows.ROW_HEIGHT).margin(2.0f, 0.0f));
            bodyHost.addChild(noFields);
            return;
        }

        for (ComponentConfigAccess.CachedField field : fields) {
            try {
                // The row starts from the component's live value, read through the getter.
                Object currentValue = field.getter().invoke(component);
                String labelText = resolveFieldLabel(field.translationKey());
                Class<?> valType = field.type();

                if (valType == String.class) {
                    if (field.options() != null) {
                        List<String> options = resolveOptions(field.options().provider());
                        bodyHost.addChild(ShopPropertyRows.optionsRow(labelText, (String) currentValue, options, field.options().allowCustom(), newVal -> updateFieldValue(field, newVal)));
                    } else {
                        bodyHost.addChild(ShopPropertyRows.stringRow(labelText, (String) currentValue, newVal -> updateFieldValue(field, newVal)));
                    }
                } else if (valType == class_2960.class) {
                    if (field.options() != null) {
                        List<String> options = resolveOptions(field.options().provider());
                        // A null identifier is shown as an empty string. Edited text goes through
                        // class_2960.method_12829 before it reaches the setter; text that does not
                        // parse leaves the value as it was.
                        String strVal = currentValue != null ? currentValue.toString() : "";
                        bodyHost.addChild(ShopPropertyRows.optionsRow(labelText, strVal, options, field.options().allowCustom(), newVal -> Optional.ofNullable(class_2960.method_12829(newVal)).ifPresent(id -> updateFieldValue(field, id))));
                    } else {
                        String strVal = currentValue != null ? currentValue.toString() : "";
                        bodyHost.addChild(ShopPropertyRows.stringRow(labelText, strVal, newVal -> Optional.ofNullable(class_2960.method_12829(newVal)).ifPresent(id -> updateFieldValue(field, id))));
                    }
                } else if (valType == int.class || valType == Integer.class) {
                    // A null boxed number starts the row at 0. Each edit is cast back to the
                    // field's own numeric type before it reaches the setter.
                    int val = currentValue != null ? ((Number) currentValue).intValue() : 0;
                    bodyHost.addChild(ShopPropertyRows.numberRow(labelText, val, true, field.numberRange(), newVal -> updateFieldValue(field, (int) newVal)));
                } else if (valType == long.class || valType == Long.class) {
                    long val = currentValue != null ? ((Number) currentValue).longValue() : 0L;
                    bodyHost.addChild(ShopPropertyRows.numberRow(labelText, val, true, field.numberRange(), newVal -> updateFieldValue(field, (long) newVal)));
                } else if (valType == double.class || valType == Double.class) {
                    double val = currentValue != null ? ((Number) currentValue).doubleValue() : 0.0;
                    bodyHost.addChild(ShopPropertyRows.numberRow(labelText, val, false, field.numberRange(), newVal -> updateFieldValue(field, newVal)));
                } else if (valType == float.class || valType == Float.class) {
                    float val = currentValue != null ? ((Number) currentValue).floatValue() : 0.0f;
                    bodyHost.addChild(ShopPropertyRows.numberRow(labelText, val, false, field.numberRange(), newVal -> updateFieldValue(field, (float) newVal)));
                } else if (valType == boolean.class || valType == Boolean.class) {
                    // A null Boolean reads as false, because && short-circuits before the
                    // unboxing.
                    boolean val = currentValue != null && (Boolean) currentValue;
                    bodyHost.addChild(ShopPropertyRows.booleanRow(labelText, val, newVal -> updateFieldValue(field, newVal)));
                } else if (valType.isEnum()) {
                    // No default is substituted here, so the enum row receives null when the field
                    // is unset.
                    bodyHost.addChild(ShopPropertyRows.enumRow(labelText, (Enum<?>) currentValue, valType, newVal -> updateFieldValue(field, newVal)));
                } else if (valType == class_1799.class) {
                    // Any value that is not a class_1799, null included, falls back to
                    // class_1799.field_8037.
                    class_1799 val = currentValue instanceof class_1799 s ? s : class_1799.field_8037;
                    bodyHost.addChild(ShopPropertyRows.itemStackRow(labelText, val, newVal -> updateFieldValue(field, newVal)));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Writes through the cached setter and only then runs onFieldChanged. A setter that throws is
     * printed, and the callback does not run.
     */
    private void updateFieldValue(ComponentConfigAccess.CachedField field, Object newValue) {
        try {
            field.setter().invoke(component, newValue);
            onFieldChanged.run();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> resolveOptions(String provider) {
        List<String> list = new ArrayList<>();
        if ("sdm:catalog_ids".equals(provider)) {
            ShopInstance shop = ShopEditorState.get().getDraftShop();
            if (shop != null && shop.getCategories() != null) {
                for (CatalogComponent cat : shop.getCategories().getCatalogsComponents()) {
                    if (cat.getId() != null && !cat.getId().isBlank()) {
                        list.add(cat.getId());
                    }
                }
            }
        } else if ("sdm:money_ids".equals(provider)) {
            // Lists every currency known to the economy client except those the editor state marks
            // as deleted.
            Collection<ICurrency> currencies = SDMEconomyServiceClient.getAllCurrencies().values();
            for (ICurrency currency : currencies) {
                if (ShopEditorState.get().isCurrencyDeleted(currency.getId())) {
                    continue;
                }
                list.add(currency.getId().toString());
            }
            // With no session, only the client's currencies are listed. Otherwise each non-delete
            // draft's id is appended unless it is already present, so a drafted currency appears
            // once.
            if (ShopEditorState.get().getSession() != null) {
                for (CurrencyDraft draft : ShopEditorState.get().getSession().currencyDrafts()) {
                    if (draft.kind() != CurrencyDraft.Kind.DELETE && !list.contains(draft.id().toString())) {
                        list.add(draft.id().toString());
                    }
                }
            }
        }
        return list;
    }

    /**
     * A null or blank key gives an empty label. A key that class_1074.method_4663 accepts is
     * rendered through class_2561.method_43471. Otherwise the text after the last dot is used, so
     * "shop.component.price" becomes "price", and a key with no dot is shown whole.
     */
    private String resolveFieldLabel(String key) {
        if (key == null || key.isBlank()) return "";
        if (class_1074.method_4663(key)) {
            return class_2561.method_43471(key).getString();
        }
        int lastDot = key.lastIndexOf('.');
        return lastDot >= 0 ? key.substring(lastDot + 1) : key;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public ShopComponentSection expanded(boolean expanded) {
        // Nothing happens when the value is unchanged, so the listener fires only on a real
        // transition. The arrow canvas is invalidated so its next draw picks the new triangle.
        if (this.expanded != expanded) {
            this.expanded = expanded;
            this.bodyHost.visibility(this.expanded ? Visibility.VISIBLE : Visibility.COLLAPSED);
            this.arrowCanvas.invalidate(2);
            if (onExpandChanged != null) {
                onExpandChanged.accept(this.expanded);
            }
        }
        return this;
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and null turns notification
     * off.
     */
    public ShopComponentSection onExpandChanged(Consumer<Boolean> listener) {
        this.onExpandChanged = listener;
        return this;
    }

    /**
     * Replaces the default rather than adding to it. A listener that still needs the editor marked
     * dirty has to do so itself.
     */
    public ShopComponentSection onFieldChanged(Runnable listener) {
        this.onFieldChanged = listener;
        return this;
    }

    public void toggle() {
        expanded(!expanded);
    }

    /**
     * Does nothing when no overlay layer can be found. Otherwise it closes the previously tracked
     * menu and ignores any error from close. It then builds a fresh 175-wide menu, adds it to the
     * layer and records it as the active menu.
     */
    public void openContextMenu(float x, float y) {
        OverlayLayer layer = findOverlayLayer();
        if (layer == null) return;
        if (activeContextMenu != null) {
            try { activeContextMenu.close(); } catch (Exception ignored) {}
            activeContextMenu = null;
        }

        float menuWidth = 175.0f;
        var menu = new ContextMenu();
        ShopEditorStyles.styleContextMenu(menu);

        // Move entries depend on the component's position in the offer. At index 0 of 3, Move Up
        // is disabled and Move Down enabled; at index 2 of 3 it is the other way round. An index
        // of -1 disables both.
        int index = offer.indexOfComponent(component);
        int total = offer.getComponents().size();
        boolean canMoveUp = index > 0;
        boolean canMoveDown = index >= 0 && index < (total - 1);
        boolean canDelete = ShopEditorState.get().canDeleteComponent(offer, component);

        ShopEditorStyles.addContextMenuItem(menu, "Move Up", canMoveUp, menuWidth, 
                () -> ShopEditorState.get().moveComponent(offer, component, -1));
        ShopEditorStyles.addContextMenuItem(menu, "Move Down", canMoveDown, menuWidth, 
                () -> ShopEditorState.get().moveComponent(offer, component, 1));

        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);

        // Duplicate is always enabled. Remove uses the same canDeleteComponent check as the
        // header's delete button, evaluated at the moment the menu opens.
        ShopEditorStyles.addContextMenuItem(menu, "Duplicate Component", true, menuWidth, 
                () -> ShopEditorState.get().duplicateComponent(offer, this.component));

        ShopEditorStyles.addContextMenuSeparator(menu, menuWidth);
        ShopEditorStyles.addContextMenuItem(menu, "Remove Component", canDelete, menuWidth, 
                () -> ShopEditorState.get().removeComponent(offer, component));

        menu.openAt(x, y);
        layer.addOverlay(menu);
        activeContextMenu = menu;
    }

    /**
     * Prefers the layer passed to the constructor. Otherwise it walks up from this section and
     * returns the first OverlayLayer found, or null if no widget up the chain is one.
     */
    private OverlayLayer findOverlayLayer() {
        if (overlayLayer != null) return overlayLayer;
        Widget current = this;
        while (current != null) {
            if (current instanceof OverlayLayer layer) return layer;
            current = current.parent();
        }
        return null;
    }

    /**
     * True when child is the ancestor itself or the ancestor appears in child's parent chain; a
     * null on either side gives false.
     */
    private static boolean isDescendantOf(Widget child, Widget ancestor) {
        if (child == null || ancestor == null) return false;
        Widget current = child;
        while (current != null) {
            if (current == ancestor) return true;
            current = current.parent();
        }
        return false;
    }

    /**
     * Makes a 16x16 button that cannot take focus and has no theme, box visual or focus ring. Its
     * renderer draws a rounded BG_WORKSPACE fill while the button is pressed, which takes
     * precedence over the BG_HEADER_HOVER fill shown while hovered, and then draws the icon on
     * top. A null onClick leaves the button without a click handler.
     */
    private static Button createHeaderToolButton(BiConsumer<DrawScope, Button> iconRenderer, Runnable onClick) {
        Button btn = new Button();
        btn.themeEnabled(false);
        btn.boxVisualEnabled(false);
        btn.focusRingVisible(false);
        btn.focusable(false);
        btn.layout(style -> style.size(16.0f, 16.0f).alignSelf(Align.CENTER).flexGrow(0.0f).flexShrink(0.0f));

        btn.renderer(WidgetRender.of(Button.class, (draw, b) -> {
            RectView bounds = b.layoutBounds();
            float x = bounds.x();
            float y = bounds.y();
            float w = bounds.width();
            float h = bounds.height();
            // Nothing is drawn, the icon included, while either side of the bounds is zero or
            // negative.
            if (w <= 0.0f || h <= 0.0f) return;

            if (b.pressed()) {
                draw.roundedRectFilled(x, y, w, h, 2.0f, ShopEditorStyles.BG_WORKSPACE);
            } else if (b.hovered()) {
                draw.roundedRectFilled(x, y, w, h, 2.0f, ShopEditorStyles.BG_HEADER_HOVER);
            }
            iconRenderer.accept(draw, b);
        }));

        if (onClick != null) {
            btn.onClick(event -> onClick.run());
        }
        return btn;
    }
}
