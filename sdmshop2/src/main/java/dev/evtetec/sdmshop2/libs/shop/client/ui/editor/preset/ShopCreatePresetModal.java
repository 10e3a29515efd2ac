/*
 * Builds a full-screen dimmed overlay holding a fixed 420×380 window. In it the user saves the
 * source offer as a named preset, or a default when there is no source offer, and can browse,
 * apply or delete saved custom presets. The constructor builds the whole widget tree once; measure
 * and arrangeInHost then size the overlay to its host and center the window inside it. Saving and
 * deleting go through ShopOfferPresetManager and then rebuild the list via
 * refreshCustomPresetsList, which reads the presets fresh each time. Applying a preset hands it to
 * ShopEditorState and closes the modal through closeSelf.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopEditorState;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.ShopToastHelper;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopCatalogElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.Justify;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.PositionType;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.MutableRect;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.containers.HBox;
import dev.evtetec.unigui.widgets.containers.ScrollView;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayHostAware;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;
import dev.evtetec.unigui.widgets.interaction.TextField;

import java.util.List;

import net.minecraft.class_1074;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Modal window that lists saved custom presets and allows saving the current/selected offer as a new preset.
 */
public class ShopCreatePresetModal extends Box implements OverlayHostAware {

    /**
     * Fixed window size in layout units; arrangeInHost centers by these values, so a host smaller
     * than them gives negative offsets and the window overhangs the host's edges.
     */
    private static final float MODAL_WIDTH = 420f;
    private static final float MODAL_HEIGHT = 380f;

    /**
     * Offer passed to saveOfferAsPreset; when null, the manager receives null and the source and
     * name rows show fixed default captions.
     */
    private final ShopOffer sourceOffer;
    private final VBox window = new VBox();

    /**
     * Assigned in buildWindow during construction, so they already hold fields by the time any
     * button handler can run.
     */
    private TextField nameField;
    private TextField descField;
    /**
     * Content of the scroll view; it is emptied and refilled on every refresh.
     */
    private final VBox customPresetsBox = new VBox();
    /**
     * Header label whose text is replaced with the counted variant on each refresh; it stays null
     * until buildWindow creates it, which refreshCustomPresetsList checks.
     */
    private Label presetsCountLabel;

    public ShopCreatePresetModal(@Nullable ShopOffer sourceOffer) {
        this.sourceOffer = sourceOffer;

        // The overlay itself draws only a 70% opaque black fill and is absolutely positioned with
        // zero inset, so it covers the whole host.
        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(new MutableColor(0f, 0f, 0f, 0.7f));
        layout(l -> l.position(PositionType.ABSOLUTE).inset(0f).fill());

        buildWindow();
    }

    @Override
    public void measure(LayoutContext context) {
        // The window is measured against its own fixed size rather than the host context, so its
        // children lay out inside 420×380 whatever the host size.
        super.measure(context);
        window.measure(new LayoutContext(MODAL_WIDTH, MODAL_HEIGHT));
    }

    /**
     * Arranges the overlay over the full host, then centers the window: for a 1000×600 host at
     * (0,0) the window lands at x=(1000-420)/2=290 and y=(600-380)/2=110.
     */
    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);
        final float hostW = hostBounds.width();
        final float hostH = hostBounds.height();
        final float modalX = hostBounds.x() + (hostW - MODAL_WIDTH) * 0.5f;
        final float modalY = hostBounds.y() + (hostH - MODAL_HEIGHT) * 0.5f;
        // Reapplies the fixed size before arranging so the window keeps exactly 420×380 at the
        // computed origin.
        window.layout(l -> l.fixed(MODAL_WIDTH, MODAL_HEIGHT));
        window.arrange(new MutableRect(modalX, modalY, MODAL_WIDTH, MODAL_HEIGHT));
    }

    /**
     * Children are appended top to bottom: header, save form, saved list, footer. The window is
     * attached to the overlay only after all its rows exist, and then the list is filled once.
     */
    private void buildWindow() {
        window.spacing(8f);
        window.layout(l -> l.fixed(MODAL_WIDTH, MODAL_HEIGHT)
                .padding(12f)
                .alignItems(Align.STRETCH)
                .justifyContent(Justify.START)
                .flexNone());
        window.themeEnabled(false);
        window.boxVisualEnabled(true);
        window.backgroundVisible(true);
        window.background().set(ShopEditorStyles.BG_WINDOW);
        window.borderVisible(true);
        window.border(ShopEditorStyles.BORDER_DEFAULT);
        window.borderWidth(1f);
        window.radius(4f);

        // Header
        final HBox header = new HBox();
        // SPACE_BETWEEN pushes the title to the left edge and the close button to the right.
        header.layout(l -> l.widthPercent(100f).height(20f).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        Label title = new Label(class_1074.method_4662("shop.ui.preset.title"));
        title.color().set(ShopEditorStyles.TEXT_BOLD);
        // The header icon button and the footer Close button both run closeSelf.
        final Button closeBtn = UnityIcons.createCloseButton(this::closeSelf);

        header.addChild(title);
        header.addChild(closeBtn);
        window.addChild(header);
        window.addChild(ShopEditorStyles.separatorLine());

        // Create form
        Label createSectionTitle = new Label(class_1074.method_4662("shop.ui.preset.save_section"));
        createSectionTitle.color().set(ShopEditorStyles.TEXT_MUTED);
        window.addChild(createSectionTitle);

        HBox sourceRow = new HBox();
        sourceRow.spacing(6f);
        sourceRow.layout(l -> l.widthPercent(100f).height(18f).alignItems(Align.CENTER).flexNone());
        Label sourceLabel = ShopEditorStyles.labelMuted("Source:", 60f);
        // Caption for the source; without an offer it shows a fixed default label instead of a
        // resolved title.
        String sourceTitleStr = sourceOffer != null ? ShopCatalogElement.resolveTitle(sourceOffer) : "Default Diamond Template";
        Label sourceValLabel = new Label(sourceTitleStr);
        sourceValLabel.color().set(ShopEditorStyles.SELECTION_BLUE);
        sourceRow.addChild(sourceLabel);
        sourceRow.addChild(sourceValLabel);
        window.addChild(sourceRow);

        HBox nameRow = new HBox();
        nameRow.spacing(6f);
        nameRow.layout(l -> l.widthPercent(100f).height(20f).alignItems(Align.CENTER).flexNone());
        Label nameLabel = ShopEditorStyles.label(class_1074.method_4662("shop.ui.preset.name"));
        nameLabel.layout(l -> l.width(60f));
        nameField = new TextField();
        ShopEditorStyles.styleTextField(nameField);
        nameField.placeholder(class_1074.method_4662("shop.ui.preset.name_placeholder"));
        // Pre-filled with the source offer's title, so saving without edits names the preset after
        // that offer.
        nameField.text(sourceOffer != null ? ShopCatalogElement.resolveTitle(sourceOffer) : "Custom Preset");
        nameField.layout(l -> l.height(20f).flexGrow(1f));
        nameRow.addChild(nameLabel);
        nameRow.addChild(nameField);
        window.addChild(nameRow);

        HBox descRow = new HBox();
        descRow.spacing(6f);
        descRow.layout(l -> l.widthPercent(100f).height(20f).alignItems(Align.CENTER).flexNone());
        Label descLabel = ShopEditorStyles.label(class_1074.method_4662("shop.ui.preset.description"));
        descLabel.layout(l -> l.width(60f));
        descField = new TextField();
        ShopEditorStyles.styleTextField(descField);
        descField.placeholder(class_1074.method_4662("shop.ui.preset.description_placeholder"));
        descField.layout(l -> l.height(20f).flexGrow(1f));
        descRow.addChild(descLabel);
        descRow.addChild(descField);
        window.addChild(descRow);

        HBox saveRow = new HBox();
        // END justification right-aligns the save button.
        saveRow.layout(l -> l.widthPercent(100f).height(22f).justifyContent(Justify.END).flexNone());
        Button saveBtn = new Button(class_1074.method_4662("shop.ui.preset.save"));
        ShopEditorStyles.styleButton(saveBtn);
        saveBtn.textColor().set(ShopEditorStyles.TEXT_PRIMARY);
        saveBtn.layout(l -> l.fixed(95f, 20f));
        saveBtn.onClick(e -> handleSavePreset());
        saveRow.addChild(saveBtn);
        window.addChild(saveRow);

        window.addChild(ShopEditorStyles.separatorLine());

        // Saved presets list
        HBox listHeader = new HBox();
        listHeader.layout(l -> l.widthPercent(100f).height(18f).alignItems(Align.CENTER).flexNone());
        // This initial text is replaced by the counted variant when buildWindow calls
        // refreshCustomPresetsList at its end.
        presetsCountLabel = new Label(class_1074.method_4662("shop.ui.preset.saved_section"));
        presetsCountLabel.color().set(ShopEditorStyles.TEXT_MUTED);
        listHeader.addChild(presetsCountLabel);
        window.addChild(listHeader);

        customPresetsBox.spacing(4f);
        customPresetsBox.layout(l -> l.widthPercent(100f).alignItems(Align.STRETCH));
        final ScrollView presetsScroll = new ScrollView(customPresetsBox);
        presetsScroll.scrollStep(20f);
        presetsScroll.scrollbarGap(2f);
        presetsScroll.scrollbarTrackColor().set(ShopEditorStyles.SCROLLBAR_TRACK);
        presetsScroll.scrollbarThumbColor().set(ShopEditorStyles.SCROLLBAR_THUMB);
        // A height basis of 120 with both grow and shrink lets the list take whatever height the
        // non-flexing rows leave in the window.
        presetsScroll.layout(l -> l.widthPercent(100f).height(120f).flexGrow(1f).flexShrink(1f));
        window.addChild(presetsScroll);

        window.addChild(ShopEditorStyles.separatorLine());

        // Footer
        HBox footer = new HBox();
        footer.layout(l -> l.widthPercent(100f).height(22f).justifyContent(Justify.END).flexNone());
        Button footerCloseBtn = new Button(class_1074.method_4662("shop.ui.common.close"));
        ShopEditorStyles.styleButton(footerCloseBtn);
        footerCloseBtn.layout(l -> l.fixed(75f, 20f));
        footerCloseBtn.onClick(e -> closeSelf());
        footer.addChild(footerCloseBtn);
        window.addChild(footer);

        addChild(window);

        // Runs after presetsCountLabel and customPresetsBox are set up, so the first fill can
        // update both.
        refreshCustomPresetsList();
    }

    /**
     * Reads the form, saves through the manager and reports success using the name the saved
     * preset carries. A blank or whitespace-only name becomes "Custom Preset"; for example "  "
     * trims to "" and is replaced. Afterwards only the description is cleared, so consecutive
     * saves reuse the same name, and the list is rebuilt to show the new entry.
     */
    private void handleSavePreset() {
        String name = nameField != null && nameField.text() != null ? nameField.text().trim() : "";
        if (name.isEmpty()) name = "Custom Preset";
        
        String desc = descField != null && descField.text() != null ? descField.text().trim() : "";
        ShopOfferPreset saved = ShopOfferPresetManager.saveOfferAsPreset(name, desc, sourceOffer);
        ShopToastHelper.success(class_2561.method_43469("shop.ui.preset.saved", saved.name()));
        
        if (descField != null) descField.text("");
        refreshCustomPresetsList();
    }

    /**
     * Rebuilds the list from the manager's current custom presets on each call rather than
     * patching it, so every save or delete shows up. The count label shows the list size, so three
     * presets give the count "3". An empty list shows a single muted placeholder label and returns
     * early.
     */
    private void refreshCustomPresetsList() {
        customPresetsBox.clearChildren();
        List<ShopOfferPreset> customPresets = ShopOfferPresetManager.getCustomPresets();
        
        if (presetsCountLabel != null) {
            presetsCountLabel.text(class_1074.method_4662("shop.ui.preset.saved_section_count", String.valueOf(customPresets.size())));
        }

        if (customPresets.isEmpty()) {
            Label emptyLbl = new Label(class_1074.method_4662("shop.ui.preset.empty"));
            emptyLbl.color().set(ShopEditorStyles.TEXT_MUTED);
            emptyLbl.layout(l -> l.margin(4f, 0f));
            customPresetsBox.addChild(emptyLbl);
            return;
        }

        // Each card holds the name and an optional description on the left and Use/Delete buttons
        // on the right; the lambdas capture the loop's preset, so each button acts on its own
        // card's entry.
        for (ShopOfferPreset preset : customPresets) {
            HBox card = new HBox();
            card.spacing(6f);
            card.layout(l -> l.widthPercent(100f)
                    .height(30f)
                    .padding(2f, 6f)
                    .alignItems(Align.CENTER)
                    .justifyContent(Justify.SPACE_BETWEEN)
                    .flexNone());
            card.themeEnabled(false);
            card.boxVisualEnabled(true);
            card.backgroundVisible(true);
            card.background().set(ShopEditorStyles.BG_INPUT);
            card.borderVisible(true);
            card.border(ShopEditorStyles.BORDER_DEFAULT);
            card.borderWidth(1f);
            card.radius(2f);

            VBox infoBox = new VBox();
            infoBox.spacing(1f);
            infoBox.layout(l -> l.flexGrow(1f).justifyContent(Justify.CENTER));
            
            Label pName = new Label(preset.name());
            pName.color().set(ShopEditorStyles.TEXT_PRIMARY);
            infoBox.addChild(pName);
            
            // The description line appears only when it has non-whitespace text; the record's
            // constructor turns a null description into "", so isBlank never runs on null.
            if (!preset.description().isBlank()) {
                Label pDesc = new Label(preset.description());
                pDesc.color().set(ShopEditorStyles.TEXT_MUTED);
                infoBox.addChild(pDesc);
            }

            HBox actionsBox = new HBox();
            actionsBox.spacing(4f);
            actionsBox.layout(l -> l.alignItems(Align.CENTER).flexNone());

            Button useBtn = new Button(class_1074.method_4662("shop.ui.preset.use"));
            ShopEditorStyles.styleButton(useBtn);
            useBtn.layout(l -> l.fixed(42f, 18f));
            // Use creates an offer from the preset with false as the second argument, then closes
            // the modal.
            useBtn.onClick(e -> {
                ShopEditorState.get().createOfferFromPreset(preset, false);
                closeSelf();
            });

            Button delBtn = new Button(class_1074.method_4662("shop.ui.common.delete"));
            ShopEditorStyles.styleButton(delBtn);
            delBtn.textColor().set(ShopEditorStyles.AXIS_X);
            delBtn.layout(l -> l.fixed(48f, 18f));
            // Delete removes the preset by id, shows a toast with the captured name and rebuilds
            // the list, leaving the modal open.
            delBtn.onClick(e -> {
                ShopOfferPresetManager.deletePreset(preset.id());
                ShopToastHelper.info(class_2561.method_43469("shop.ui.preset.deleted", preset.name()));
                refreshCustomPresetsList();
            });

            actionsBox.addChild(useBtn);
            actionsBox.addChild(delBtn);

            card.addChild(infoBox);
            card.addChild(actionsBox);
            customPresetsBox.addChild(card);
        }
    }

    /**
     * Removes itself from an OverlayLayer parent when it has one; with any other parent, or none,
     * it asks ShopScreenController to close it.
     */
    private void closeSelf() {
        if (parent() instanceof OverlayLayer ol) {
            ol.removeOverlay(this);
        } else {
            ShopScreenController.closeModal(this);
        }
    }
}
