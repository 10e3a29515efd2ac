/*
 * Builds the inspector panel for whatever ShopEditorState reports as the selected target: an
 * offer, a catalog category, a currency draft, or a currency turned into a draft, with a
 * placeholder for anything else. refreshInspector empties scrollContent and calls exactly one
 * build method. It runs once from the constructor and again on each state notification through the
 * subscription, which dispose closes. Row edit handlers write to the model and then call markDirty
 * or updateCurrencyDraft while selfUpdating is set, so the notification they cause does not
 * rebuild the panel and replace the input being typed in. When the same target is rebuilt, the
 * scroll offset is restored twice: once right away and again on the next tick.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.unigui.api.core.FrameContext;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Overflow;
import dev.evtetec.unigui.api.text.TextOverflowMode;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.LinearBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.core.Orientation;
import dev.evtetec.unigui.widgets.display.CanvasWidget;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.dnd.ReorderController;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.Checkbox;
import dev.evtetec.unigui.widgets.interaction.ComboBox;
import dev.evtetec.unigui.widgets.interaction.TextInput;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import net.minecraft.class_1074;
import net.minecraft.class_2960;

/**
 * Inspector panel showing the properties of the selected editor target
 * (offer, category or currency).
 */
public class ShopInspectorView extends LinearBox {

    /**
     * Handle returned by ShopEditorState.subscribe; dispose closes it so the state stops calling
     * refreshInspector on this panel.
     */
    private final ShopUiSubscription stateSubscription;

    /**
     * The only child of scrollView. Each refresh clears it and the build methods append to it, so
     * its children always describe just the current target.
     */
    private final VBox scrollContent = new VBox();

    /**
     * May be null. In that case openComponentPicker searches the ancestors for an OverlayLayer
     * instead.
     */
    private final OverlayLayer overlayLayer;
    private ScrollView scrollView;
    /**
     * Target seen by the previous refresh. Only comparing against it, with Objects.equals, decides
     * whether the old scroll offset is reused.
     */
    private Object lastTarget;

    /** Pending scroll Y to apply on the next tick; negative means none. */
    private float pendingScrollY = -1f;

    /** Per-component expanded state, keyed by component instance. */
    private final Map<ShopComponent, Boolean> componentExpandedState =
        new WeakHashMap<>();

    /** Guard against re-entrant refresh triggered by state listener during user-initiated mutations. */
    private boolean selfUpdating = false;

    /**
     * Closes the subscription before the superclass disposes the widget, so a later state change
     * cannot rebuild children of a disposed panel.
     */
    @Override
    public void dispose() {
        stateSubscription.close();
        super.dispose();
    }

    /**
     * The subscription is registered only after scrollContent and scrollView are set up, because
     * its callback rebuilds into them. The direct refreshInspector call then fills the panel for
     * the target already selected at construction time.
     */
    public ShopInspectorView(OverlayLayer overlayLayer) {
        super(Orientation.VERTICAL);
        this.overlayLayer = overlayLayer;
        spacing(0.0F);
        themeEnabled(false);
        backgroundVisible(true);
        background().set(ShopEditorStyles.BG_WINDOW);
        layout(s -> s.sizePercent(100, 100).flexGrow(1).flexShrink(1));

        this.scrollContent.spacing(0.0F);
        this.scrollContent.themeEnabled(false);
        this.scrollContent.backgroundVisible(true);
        this.scrollContent.background().set(ShopEditorStyles.BG_WINDOW);
        // Grow and shrink are both 0, so the content keeps its natural height and the scroll view
        // scrolls instead of squeezing the rows.
        this.scrollContent.layout(s -> s.widthPercent(100).padding(0.0f, 0.0F, 0.0f, 16.0f).flexGrow(0).flexShrink(0));

        this.scrollView = new ScrollView(this.scrollContent);
        this.scrollView.scrollStep(18.0f);
        this.scrollView.overlayScrollBars(false);
        this.scrollView.scrollbarGap(2.0f);
        this.scrollView.scrollbarTrackColor().set(ShopEditorStyles.BORDER_DEFAULT);
        this.scrollView.scrollbarThumbColor().set(ShopEditorStyles.TEXT_MUTED);
        // Horizontal overflow is hidden and vertical overflow is automatic, so only vertical
        // scrolling is possible.
        this.scrollView.layout(s -> s.sizePercent(100, 100).overflowX(Overflow.HIDDEN).overflowY(Overflow.AUTO).flexGrow(1).flexShrink(1));
        addChild(this.scrollView);

        stateSubscription = ShopEditorState.get().subscribe(this::refreshInspector);
        refreshInspector();
    }

    /**
     * Rebuilds the whole panel from ShopEditorState's current selection. It is called by the
     * subscription, the constructor, and the icon-type and currency-kind handlers whose row sets
     * depend on the chosen value.
     */
    public void refreshInspector() {
        // Set only around the model writes made by this panel's own handlers. The state
        // notification raised by those writes stops here, so the focused text field is not
        // destroyed mid-edit.
        if (selfUpdating) return;

        // Save scroll position before rebuild
        float prevScrollY = this.scrollView != null ? this.scrollView.scrollY() : 0.0f;

        // Detect if target changed (decides whether to restore scroll)
        Object target = ShopEditorState.get().getSelectedTarget();
        // Selecting the same offer object again gives true. Switching from an offer to a category
        // gives false, so the new content is not opened at the old offset.
        boolean sameTarget = Objects.equals(target, this.lastTarget);
        this.lastTarget = target;

        // Every build method only appends, so clearing here keeps the old target's rows from
        // staying above the new ones.
        this.scrollContent.clearChildren();

        // CurrencyDraft is tested before ICurrency, so any object that is a CurrencyDraft goes
        // straight to the draft builder. Only other currencies are first converted through
        // getOrCreateCurrencyDraft.
        if (target instanceof ShopOffer offer) {
            buildOfferInspector(offer);
        } else if (target instanceof CatalogComponent category) {
            buildCategoryInspector(category);
        } else if (target instanceof CurrencyDraft currency) {
            buildCurrencyDraftInspector(currency);
        } else if (target instanceof ICurrency currency) {
            buildCurrencyInspector(currency);
        } else {
            buildEmptyPlaceholder();
        }

        // Restore scroll now and again on the next tick, once the rebuilt content is laid out.
        if (sameTarget && this.scrollView != null && prevScrollY > 0f) {
            // For example, an offset of 120 on the same offer is applied now and stored in
            // pendingScrollY. tick applies 120 again after layout, when the new content may first
            // be tall enough to reach it. An offset of 0 needs no restore and goes to the else
            // branch.
            this.scrollView.scrollTo(0.0f, prevScrollY);
            pendingScrollY = prevScrollY;
        } else {
            // The -1 sentinel cancels a restore left over from an earlier refresh, so a different
            // target is never scrolled to the previous target's offset.
            pendingScrollY = -1f;
        }
    }

    /**
     * Runs the superclass tick first, then applies a pending offset once and resets it to -1, so
     * the restore happens on one tick only.
     */
    @Override
    public void tick(FrameContext ctx) {
        super.tick(ctx);
        if (pendingScrollY >= 0f && this.scrollView != null) {
            this.scrollView.scrollTo(0.0f, pendingScrollY);
            pendingScrollY = -1f;
        }
    }

    /**
     * Builds the offer view in three parts: a header with the name, delete button and short UUID;
     * one collapsible, reorderable section per component; and a button that opens the component
     * picker.
     */
    private void buildOfferInspector(ShopOffer offer) {
        // Header
        VBox header = new VBox();
        header.spacing(4.0f);
        header.themeEnabled(false);
        header.backgroundVisible(true);
        header.background().set(ShopEditorStyles.BG_WINDOW);
        header.layout(s -> s.widthPercent(100).padding(8.0f, 6.0f, 8.0f, 6.0f).overflowX(Overflow.HIDDEN).flexGrow(0).flexShrink(0));

        HBox topRow = new HBox();
        topRow.spacing(6.0f);
        topRow.layout(s -> s.widthPercent(100).height(20.0f).alignItems(Align.CENTER).overflowX(Overflow.HIDDEN).flexGrow(0).flexShrink(0));

        // GameObject Cube Icon
        CanvasWidget cubeIcon = UnityIcons.gameObjectCube(16.0f);
        topRow.addChild(cubeIcon);

        // Active Checkbox
        NameComponent nameComp =
            offer.getComponent(NameComponent.class).orElse(null);
        Checkbox activeCheck = new Checkbox("");
        activeCheck.checked(true);
        ShopEditorStyles.styleCheckbox(activeCheck);
        topRow.addChild(activeCheck);

        // Name TextInput
        String nameStr = nameComp != null ? nameComp.getName() : "Unnamed Offer";
        // Offers without a NameComponent show "Unnamed Offer". The first edit then adds a
        // NameComponent holding the typed text.
        TextInput nameInput = new TextInput(nameStr);
        ShopEditorStyles.styleTextInput(nameInput);
        nameInput.layout(s -> s.height(18.0f).flexGrow(1).flexShrink(1).minWidth(0));
        nameInput.onTextChanged(event -> {
            String newName = event.newText();
            if (nameComp != null) {
                try {
                    // The name is written by reflection into the declared field called name on the
                    // component captured when the header was built. No new component is created
                    // for this.
                    Field f = NameComponent.class.getDeclaredField("name");
                    f.setAccessible(true);
                    f.set(nameComp, newName);
                } catch (Exception e) { }
            } else {
                offer.addComponent(new NameComponent(newName));
            }
            // The guard stays set only for the markDirty call. The finally block clears it even if
            // markDirty throws, so later external changes still rebuild the panel.
            selfUpdating = true;
            try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
        });
        topRow.addChild(nameInput);

        // Delete button
        Button deleteBtn = new Button(class_1074.method_4662("shop.ui.common.delete"));
        ShopEditorStyles.styleButton(deleteBtn);
        deleteBtn.textColor().set(ShopEditorStyles.AXIS_X);
        deleteBtn.layout(s -> s.height(18.0f).padding(6.0f, 0.0f).flexNone());
        // selfUpdating is not set here, so any notification raised by deleteOffer reaches
        // refreshInspector and rebuilds the panel for whatever is selected afterwards.
        deleteBtn.onClick(event -> ShopEditorState.get().deleteOffer(offer));
        topRow.addChild(deleteBtn);

        header.addChild(topRow);

        HBox metaRow = new HBox();
        metaRow.spacing(8.0f);
        metaRow.layout(s -> s.widthPercent(100).height(16.0f).alignItems(Align.CENTER).flexGrow(0).flexShrink(0));
        Label tagLbl = new Label(class_1074.method_4662("shop.ui.inspector.tag_offer"));
        tagLbl.color().set(ShopEditorStyles.TEXT_MUTED);
        // Only the first 8 characters of the UUID's string form are passed in. For
        // "123e4567-e89b-..." that is "123e4567", the first hyphen-delimited group.
        Label uuidLbl = new Label(class_1074.method_4662("shop.ui.inspector.uuid", offer.getUUID().toString().substring(0, 8)));
        uuidLbl.color().set(ShopEditorStyles.TEXT_MUTED);
        metaRow.addChild(tagLbl);
        metaRow.addChild(uuidLbl);
        header.addChild(metaRow);

        this.scrollContent.addChild(header);
        this.scrollContent.addChild(ShopEditorStyles.separatorLine());

        // Components host; its order can be changed by the ReorderController below.
        VBox componentsHost = new VBox();
        componentsHost.spacing(0.0f);
        componentsHost.themeEnabled(false);
        componentsHost.boxVisualEnabled(false);
        componentsHost.layout(s -> s.widthPercent(100).flexGrow(0).flexShrink(0));

        for (ShopComponent component : offer.getComponents()) {
            // Sections default to expanded. The map is keyed by the component object, so a rebuild
            // keeps each section's open or closed state while that component stays in the offer.
            // Because it is a WeakHashMap, entries for components that are no longer referenced
            // can be dropped.
            boolean isExp = this.componentExpandedState.getOrDefault(component, true);
            ShopComponentSection section = new ShopComponentSection(offer, component, this.overlayLayer, isExp);
            // Records each toggle so the next rebuild, for example after a reorder, reopens the
            // section in the same state.
            section.onExpandChanged(exp -> this.componentExpandedState.put(component, exp));
            // Field rows only change a value, so the rebuild is skipped and the row being typed in stays.
            section.onFieldChanged(() -> {
                // Same guard as the name field: marks the editor dirty without the rebuild its
                // notification would otherwise cause.
                selfUpdating = true;
                try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
            });
            componentsHost.addChild(section);
        }

        // Drag-and-drop reordering of components; only draggable sections can start a drag.
        ReorderController.attach(componentsHost)
                .accepts("unity.component")
                .orientation(Orientation.VERTICAL)
                .indicator(ShopEditorStyles.BORDER_INPUT_FOCUS, 2.0F, 6.0F)
                .itemFilter(child -> child instanceof ShopComponentSection sec && sec.isDraggable())
                .onReorder((from, to) -> {
                    // Indices arrive boxed. A missing index or a drop onto the same position does
                    // nothing.
                    if (from == null || to == null || from.equals(to)) return;
                    List<ShopComponent> list =
                            offer.getComponents();
                    // Only the source index is bounds-checked, against the offer's component list;
                    // the target index is passed on unchanged. With components [A, B, C], dragging
                    // from 0 to 2 calls moveComponentToIndex(offer, A, 2).
                    if (from < 0 || from >= list.size()) return;
                    ShopEditorState.get().moveComponentToIndex(offer, list.get(from), to);
                });

        this.scrollContent.addChild(componentsHost);

        // Add component button
        VBox addCompHost = new VBox();
        addCompHost.layout(s -> s.widthPercent(100).padding(12.0f, 0.0f, 12.0f, 0.0f).alignItems(Align.CENTER).flexGrow(0).flexShrink(0));
        Button addCompBtn = new Button(class_1074.method_4662("shop.ui.inspector.add_component"));
        ShopEditorStyles.styleButton(addCompBtn);
        addCompBtn.layout(s -> s.width(200.0f).height(24.0f));
        // Passes the offer to the picker modal, so the picker's choice applies to this offer and
        // not to whatever is selected later.
        addCompBtn.onClick(event -> openComponentPicker(offer));
        addCompHost.addChild(addCompBtn);
        this.scrollContent.addChild(addCompHost);
    }

    /**
     * Opens a {@link ShopComponentPickerModal} as an overlay.
     *
     * <p>If no {@link #overlayLayer} was given, falls back to {@link #findOverlayLayer(Widget)}.
     * Does nothing if a picker modal is already open in the overlay.
     */
    private void openComponentPicker(ShopOffer offer) {
        // The layer given to the constructor takes precedence. Without one, the search starts at
        // this panel; if nothing is found, the click does nothing.
        OverlayLayer targetOverlay = overlayLayer != null ? overlayLayer : findOverlayLayer(this);
        if (targetOverlay == null) {
            return;
        }
        // Any existing ShopComponentPickerModal among the overlay's children stops the method, so
        // repeated clicks never stack a second picker.
        for (Widget w : targetOverlay.children()) {
            if (w instanceof ShopComponentPickerModal) {
                return;
            }
        }
        targetOverlay.addOverlay(new ShopComponentPickerModal(offer));
    }

    /** Walks up the widget tree to find the first {@link OverlayLayer} ancestor, or null. */
    private static OverlayLayer findOverlayLayer(Widget start) {
        // The start widget itself is checked first, then each parent in turn until parent()
        // returns null.
        Widget current = start;
        while (current != null) {
            if (current instanceof OverlayLayer layer) {
                return layer;
            }
            current = current.parent();
        }
        return null;
    }

    /**
     * Builds the category view: a header with the title and delete button, then rows for ID,
     * order, icon type, and an icon row that depends on the icon type.
     */
    private void buildCategoryInspector(CatalogComponent category) {
        // Header
        VBox header = new VBox();
        header.spacing(4.0f);
        header.themeEnabled(false);
        header.backgroundVisible(true);
        header.background().set(ShopEditorStyles.BG_WINDOW);
        header.layout(s -> s.widthPercent(100).padding(8.0f, 6.0f).flexNone().overflowX(Overflow.HIDDEN));

        HBox topRow = new HBox();
        topRow.spacing(6.0f);
        topRow.layout(s -> s.widthPercent(100).height(20.0f).alignItems(Align.CENTER).overflowX(Overflow.HIDDEN));

        // Icon
        CanvasWidget icon = UnityIcons.gameObjectIcon(14.0f, () -> UnityIcons.ShopObjectType.CATEGORY);
        topRow.addChild(icon);

        // Title
        String catId = category.getId() == null || category.getId().isBlank() ? "unnamed" : category.getId();
        // A null or blank ID shows "unnamed" in the title. After an edit, the title instead uses
        // the shop.ui.inspector.unnamed key for that case.
        Label title = new Label(class_1074.method_4662("shop.ui.inspector.category", catId));
        title.color().set(ShopEditorStyles.TEXT_BOLD);
        title.overflowMode(TextOverflowMode.MARQUEE_ON_HOVER);
        title.layout(s -> s.height(18.0f).expand().margin(0.0f, 0.0f, 4.0f, 0.0f));
        topRow.addChild(title);

        // Delete Button
        Button deleteBtn = new Button(class_1074.method_4662("shop.ui.common.delete"));
        ShopEditorStyles.styleButton(deleteBtn);
        deleteBtn.textColor().set(ShopEditorStyles.AXIS_X);
        deleteBtn.layout(s -> s.height(18.0f).padding(6.0f, 0.0f).flexNone());
        deleteBtn.onClick(event -> ShopEditorState.get().deleteCategory(category));
        topRow.addChild(deleteBtn);

        header.addChild(topRow);
        this.scrollContent.addChild(header);
        this.scrollContent.addChild(ShopEditorStyles.separatorLine());

        // Properties rows host
        VBox props = new VBox();
        props.spacing(3.0f);
        props.themeEnabled(false);
        props.boxVisualEnabled(false);
        props.layout(s -> s.widthPercent(100).padding(8.0f, 4.0f, 8.0f, 4.0f).flexGrow(0).flexShrink(0).overflowX(Overflow.HIDDEN));

        // Category ID Row
        props.addChild(ShopPropertyRows.stringRow("Category ID", category.getId(), id -> {
            category.setId(id);
            // The title is updated in place because the guard below blocks the rebuild that would
            // otherwise refresh it. Renaming to "tools" changes the title immediately.
            title.text(class_1074.method_4662("shop.ui.inspector.category", id == null || id.isBlank() ? class_1074.method_4662("shop.ui.inspector.unnamed") : id));
            selfUpdating = true;
            try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
        }));

        // Order Row
        props.addChild(ShopPropertyRows.numberRow("Order", category.getOrder(), true, null, val -> {
            // The value is narrowed with an int cast before it is stored, so any fractional part
            // is dropped.
            category.setOrder((int) val);
            selfUpdating = true;
            try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
        }));

        // Icon Type Row
        props.addChild(ShopPropertyRows.enumRow("Icon Type", category.getIconType(), CatalogComponent.IconType.class, val -> {
            // No guard is set here, and refreshInspector is called directly, because the icon rows
            // below depend on the icon type. Switching from ITEM to TEXTURE must swap the item row
            // for a texture row.
            category.setIconType((CatalogComponent.IconType) val);
            ShopEditorState.get().markDirty();
            refreshInspector(); // Rebuild dynamic row fields
        }));

        // Only ITEM and TEXTURE add an extra row; any other icon type shows just the three rows
        // above.
        if (category.getIconType() == CatalogComponent.IconType.ITEM) {
            props.addChild(ShopPropertyRows.itemStackRow("Icon Item", category.getIconItem(), item -> {
                category.setIconItem(item);
                selfUpdating = true;
                try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
            }));
        } else if (category.getIconType() == CatalogComponent.IconType.TEXTURE) {
            props.addChild(ShopPropertyRows.stringRow("Icon Texture", category.getIconTexture() != null ? category.getIconTexture().toString() : "", tex -> {
                // The string is converted with class_2960.method_12829 and the result is stored as
                // is.
                category.setIconTexture(class_2960.method_12829(tex));
                selfUpdating = true;
                try { ShopEditorState.get().markDirty(); } finally { selfUpdating = false; }
            }));
        }

        this.scrollContent.addChild(props);
    }

    /**
     * Builds the currency view. The draft is looked up by ID, and every handler re-fetches the
     * current draft by currentId, because each edit builds a new CurrencyDraft and hands old and
     * new to updateCurrencyDraft. currentId is a one-element array so the lambdas share it and see
     * the ID after a rename.
     */
    private void buildCurrencyDraftInspector(CurrencyDraft initialCurrency) {
        // Track current ID mutably to handle ID renames gracefully
        final class_2960[] currentId = {initialCurrency.id()};

        // The draft passed in may already be stale, so the one stored in the editor state is used
        // when found, and the passed one otherwise.
        CurrencyDraft currency = ShopEditorState.get().findCurrencyDraft(currentId[0]);
        if (currency == null) {
            currency = initialCurrency; // Fallback
        }

        // Header
        VBox header = new VBox();
        header.spacing(4.0f);
        header.themeEnabled(false);
        header.backgroundVisible(true);
        header.background().set(ShopEditorStyles.BG_WINDOW);
        header.layout(s -> s.widthPercent(100).padding(8.0f, 6.0f).flexNone().overflowX(Overflow.HIDDEN));

        HBox topRow = new HBox();
        topRow.spacing(6.0f);
        topRow.layout(s -> s.widthPercent(100).height(20.0f).alignItems(Align.CENTER).overflowX(Overflow.HIDDEN));

        // Icon
        CanvasWidget icon = UnityIcons.gameObjectIcon(14.0f, () -> UnityIcons.ShopObjectType.CURRENCY);
        topRow.addChild(icon);

        // Title
        String currName = currency.displayName() != null && !currency.displayName().isBlank() ? currency.displayName() : (currency.id() != null ? currency.id().toString() : "Draft");
        Label title = new Label(class_1074.method_4662("shop.ui.inspector.currency", currName));
        title.color().set(ShopEditorStyles.TEXT_BOLD);
        title.overflowMode(TextOverflowMode.MARQUEE_ON_HOVER);
        title.layout(s -> s.height(18.0f).expand().margin(0.0f, 0.0f, 4.0f, 0.0f));
        topRow.addChild(title);

        // Delete Button
        boolean isDefault = ShopEditorState.get().isDefaultCurrency(currency.id());
        // The default currency has no delete button; every other draft gets one.
        if (!isDefault) {
            Button deleteBtn = new Button(class_1074.method_4662("shop.ui.common.delete"));
            ShopEditorStyles.styleButton(deleteBtn);
            deleteBtn.textColor().set(ShopEditorStyles.AXIS_X);
            deleteBtn.layout(s -> s.height(18.0f).padding(6.0f, 0.0f).flexNone());
            deleteBtn.onClick(event -> {
                // Uses currentId rather than the captured draft, so deleting after a rename
                // removes the draft under its new ID.
                CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
                if (cur != null) {
                    ShopEditorState.get().deleteCurrency(cur);
                }
            });
            topRow.addChild(deleteBtn);
        }

        header.addChild(topRow);
        this.scrollContent.addChild(header);
        this.scrollContent.addChild(ShopEditorStyles.separatorLine());

        // Properties host
        VBox props = new VBox();
        props.spacing(3.0f);
        props.themeEnabled(false);
        props.boxVisualEnabled(false);
        props.layout(s -> s.widthPercent(100).padding(8.0f, 4.0f, 8.0f, 4.0f).flexGrow(0).flexShrink(0).overflowX(Overflow.HIDDEN));

        // Currency ID
        boolean existsOnServer = SDMEconomyServiceClient.getAllCurrencies().containsKey(currency.id());
        // Currencies already known to SDMEconomyServiceClient get a row with a null callback. Only
        // draft-only currencies can have their ID renamed.
        if (existsOnServer) {
            props.addChild(ShopPropertyRows.stringRow("Currency ID", currency.id().toString(), null));
        } else {
            props.addChild(ShopPropertyRows.stringRow("Currency ID", currency.id().toString(), newIdStr -> {
                class_2960 newId = class_2960.method_12829(newIdStr);
                // Null conversion results and unchanged IDs are ignored. currentId is updated
                // before the draft is replaced, so the other handlers find it. Renaming shop:gold
                // to shop:coin points every later edit and delete at shop:coin.
                if (newId != null && !newId.equals(currentId[0])) {
                    CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
                    if (cur != null) {
                        CurrencyDraft updated = new CurrencyDraft(newId, cur.kind(), cur.displayName(), cur.iconText(), cur.itemStack(), cur.iconTexture());
                        currentId[0] = newId;
                        selfUpdating = true;
                        try { ShopEditorState.get().updateCurrencyDraft(cur, updated); } finally { selfUpdating = false; }
                    }
                }
            }));
        }

        // Display Name
        props.addChild(ShopPropertyRows.stringRow("Display Name", currency.displayName(), newName -> {
            CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
            if (cur != null) {
                CurrencyDraft updated = new CurrencyDraft(cur.id(), cur.kind(), newName, cur.iconText(), cur.itemStack(), cur.iconTexture());
                selfUpdating = true;
                try { ShopEditorState.get().updateCurrencyDraft(cur, updated); } finally { selfUpdating = false; }
                // The title follows the new name and falls back to the ID string when the name is
                // null or blank.
                title.text(class_1074.method_4662("shop.ui.inspector.currency", newName == null || newName.isBlank() ? cur.id().toString() : newName));
            }
        }));

        // Display type selector
        HBox typeRow = new HBox();
        typeRow.spacing(6.0f);
        typeRow.layout(s -> s.widthPercent(100).height(ShopPropertyRows.ROW_HEIGHT).alignItems(Align.CENTER).flexGrow(0).flexShrink(0));
        typeRow.addChild(ShopPropertyRows.label(class_1074.method_4662("shop.ui.inspector.type")));

        ComboBox combo = new ComboBox();
        // Index 0 is TEXT, 1 is ITEM and 2 is TEXTURE. This order must match the initial selection
        // below and the switch in the selection handler.
        combo.items(List.of("TEXT", "ITEM", "TEXTURE"));
        int selectedTypeIdx = 0;
        if (currency.kind() == CurrencyDraft.Kind.ITEM) selectedTypeIdx = 1;
        else if (currency.kind() == CurrencyDraft.Kind.TEXTURE) selectedTypeIdx = 2;
        combo.selectedIndex(selectedTypeIdx);
        ShopPropertyRows.styleComboBox(combo);
        combo.layout(s -> s.height(ShopPropertyRows.ROW_HEIGHT).flexGrow(1.0F).flexShrink(1.0F).minWidth(0.0F));
        combo.onSelectionChanged(event -> {
            CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
            if (cur != null) {
                // Any index other than 1 or 2, including a missing selection, maps to TEXT.
                CurrencyDraft.Kind newKind = switch (combo.selectedIndex()) {
                    case 1 -> CurrencyDraft.Kind.ITEM;
                    case 2 -> CurrencyDraft.Kind.TEXTURE;
                    default -> CurrencyDraft.Kind.TEXT;
                };
                // Only a real change of kind replaces the draft. The explicit refreshInspector
                // rebuilds the icon rows, since no guard is set around this update.
                if (newKind != cur.kind()) {
                    CurrencyDraft updated = new CurrencyDraft(cur.id(), newKind, cur.displayName(), cur.iconText(), cur.itemStack(), cur.iconTexture());
                    ShopEditorState.get().updateCurrencyDraft(cur, updated);
                    refreshInspector(); // Rebuild rows for the new kind
                }
            }
        });
        typeRow.addChild(combo);
        props.addChild(typeRow);

        // Icon rows based on type
        if (currency.kind() == CurrencyDraft.Kind.ITEM) {
            // The chosen stack replaces only the itemStack field; every other field is copied from
            // the current draft.
            props.addChild(ShopPropertyRows.itemStackRow("Icon Item", currency.itemStack(), stack -> {
                CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
                if (cur != null) {
                    CurrencyDraft updated = new CurrencyDraft(cur.id(), cur.kind(), cur.displayName(), cur.iconText(), stack, cur.iconTexture());
                    selfUpdating = true;
                    try { ShopEditorState.get().updateCurrencyDraft(cur, updated); } finally { selfUpdating = false; }
                }
            }));
        } else if (currency.kind() == CurrencyDraft.Kind.TEXTURE) {
            props.addChild(ShopPropertyRows.stringRow("Icon Texture", currency.iconTexture() != null ? currency.iconTexture().toString() : "", texStr -> {
                // A null or blank entry clears the texture to null. Other text is trimmed before
                // conversion, so "  ns:path " is converted as "ns:path".
                class_2960 texLoc = texStr == null || texStr.isBlank() ? null : class_2960.method_12829(texStr.trim());
                CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
                if (cur != null) {
                    CurrencyDraft updated = new CurrencyDraft(cur.id(), cur.kind(), cur.displayName(), cur.iconText(), cur.itemStack(), texLoc);
                    selfUpdating = true;
                    try { ShopEditorState.get().updateCurrencyDraft(cur, updated); } finally { selfUpdating = false; }
                }
            }));
        } else {
            // TEXT, and any kind other than ITEM or TEXTURE, gets the symbol row, which edits
            // iconText.
            props.addChild(ShopPropertyRows.stringRow("Icon Symbol", currency.iconText(), sym -> {
                CurrencyDraft cur = ShopEditorState.get().findCurrencyDraft(currentId[0]);
                if (cur != null) {
                    CurrencyDraft updated = new CurrencyDraft(cur.id(), cur.kind(), cur.displayName(), sym, cur.itemStack(), cur.iconTexture());
                    selfUpdating = true;
                    try { ShopEditorState.get().updateCurrencyDraft(cur, updated); } finally { selfUpdating = false; }
                }
            }));
        }

        this.scrollContent.addChild(props);
    }

    /**
     * Non-draft currencies are shown through the draft returned by getOrCreateCurrencyDraft, so
     * every edit goes through the same draft handlers. A null draft shows the placeholder.
     */
    private void buildCurrencyInspector(ICurrency currency) {
        CurrencyDraft draft = ShopEditorState.get().getOrCreateCurrencyDraft(currency);
        if (draft != null) {
            buildCurrencyDraftInspector(draft);
            return;
        }

        buildEmptyPlaceholder();
    }

    /**
     * Shown when nothing inspectable is selected or a currency has no draft: two muted, centered
     * lines from the shop.ui.inspector.empty keys.
     */
    private void buildEmptyPlaceholder() {
        VBox emptyBox = new VBox();
        emptyBox.layout(s -> s.widthPercent(100).padding(40.0f, 10.0f).alignItems(Align.CENTER));
        Label label = new Label(class_1074.method_4662("shop.ui.inspector.empty.line1"));
        label.color().set(ShopEditorStyles.TEXT_MUTED);
        Label subLabel = new Label(class_1074.method_4662("shop.ui.inspector.empty.line2"));
        subLabel.color().set(ShopEditorStyles.TEXT_MUTED);
        emptyBox.addChild(label);
        emptyBox.addChild(subLabel);
        this.scrollContent.addChild(emptyBox);
    }
}
