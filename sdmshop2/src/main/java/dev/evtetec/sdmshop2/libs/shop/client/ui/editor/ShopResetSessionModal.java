/*
 * Shows a full-screen dimming backdrop with a centred, fixed-size window that asks for
 * confirmation before ShopEditorState.get().resetSession() runs. The constructor sets up the
 * backdrop and builds the window once, so the change count in the message is read at that moment
 * and does not update while the modal is open. Layout happens in two steps: measure sizes the
 * window against a fixed 380x180 context, then arrangeInHost spreads the backdrop over the host
 * and centres the window. Both buttons close the modal through closeSelf, and only Reset changes
 * editor state, doing so before it closes.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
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
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.display.Label;
import dev.evtetec.unigui.widgets.feedback.OverlayHostAware;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.interaction.Button;

import net.minecraft.class_1074;

/**
 * Confirmation modal for resetting the editor session.
 * Provides Cancel / Reset options.
 */
public class ShopResetSessionModal extends Box implements OverlayHostAware {

    /**
     * The window size is fixed and does not depend on the host.
     */
    private static final float MODAL_WIDTH = 380f;
    private static final float MODAL_HEIGHT = 180f;

    private final VBox window = new VBox();

    public ShopResetSessionModal() {
        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        // Black at 0.7 alpha dims whatever is behind the modal.
        background(new MutableColor(0, 0, 0, 0.7f));
        // Absolute with inset 0 and fill, so the backdrop covers the whole host.
        layout(s -> s.position(PositionType.ABSOLUTE).inset(0).fill());
        buildWindow();
    }

    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        // The window is measured against its own fixed size, whatever context the backdrop
        // received.
        window.measure(new LayoutContext(MODAL_WIDTH, MODAL_HEIGHT));
    }

    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);
        float hostW = hostBounds.width();
        float hostH = hostBounds.height();
        // Centres the window inside the host. A host at x 0 that is 1000 wide gives modalX = (1000
        // - 380) * 0.5 = 310. A host narrower than 380 gives a negative offset, so the window
        // extends past both edges.
        float modalX = hostBounds.x() + (hostW - MODAL_WIDTH) * 0.5f;
        float modalY = hostBounds.y() + (hostH - MODAL_HEIGHT) * 0.5f;

        // Reapplies the fixed size right before arranging, so the window keeps 380x180.
        window.layout(s -> s.fixed(MODAL_WIDTH, MODAL_HEIGHT));
        window.arrange(new MutableRect(modalX, modalY, MODAL_WIDTH, MODAL_HEIGHT));
    }

    private void buildWindow() {
        window.spacing(12);
        window.layout(s -> s.fixed(MODAL_WIDTH, MODAL_HEIGHT)
                .padding(14)
                .alignItems(Align.CENTER)
                .justifyContent(Justify.SPACE_BETWEEN)
                .flexNone());
        window.themeEnabled(false);
        window.boxVisualEnabled(true);
        window.backgroundVisible(true);
        window.background().set(ShopEditorStyles.BG_WINDOW);
        window.borderVisible(true);
        window.border(ShopEditorStyles.BORDER_DEFAULT);
        window.borderWidth(1f);
        window.radius(4f);

        // -- Title
        Label title = new Label(class_1074.method_4662("shop.ui.tool_panel.reset_session.title"));
        title.color().set(ShopEditorStyles.TEXT_BOLD);
        title.layout(s -> s.alignSelf(Align.CENTER));
        window.addChild(title);

        // -- Message
        int changeCount = ShopEditorState.get().getChangeCount();
        VBox messageBox = new VBox();
        messageBox.spacing(4);
        messageBox.layout(s -> s.alignItems(Align.CENTER));
        
        Label line1 = new Label(class_1074.method_4662("shop.ui.tool_panel.reset_session.line1",
                String.valueOf(changeCount)));
        line1.color().set(ShopEditorStyles.TEXT_PRIMARY);
        Label line2 = new Label(class_1074.method_4662("shop.ui.tool_panel.reset_session.line2"));
        line2.color().set(ShopEditorStyles.TEXT_LABEL);
        Label line3 = new Label(class_1074.method_4662("shop.ui.tool_panel.reset_session.line3"));
        line3.color().set(ShopEditorStyles.TEXT_MUTED);
        messageBox.addChild(line1);
        messageBox.addChild(line2);
        messageBox.addChild(line3);
        window.addChild(messageBox);

        // -- Button row
        HBox buttonRow = new HBox();
        buttonRow.spacing(12);
        buttonRow.layout(s -> s.widthPercent(100)
                .justifyContent(Justify.CENTER)
                .alignItems(Align.CENTER)
                .flexNone());

        Button cancelBtn = new Button(class_1074.method_4662("shop.ui.common.cancel"));
        ShopEditorStyles.styleButton(cancelBtn);
        cancelBtn.layout(s -> s.fixed(110f, 24f));
        cancelBtn.onClick(e -> closeSelf());

        Button resetBtn = new Button(class_1074.method_4662("shop.ui.tool_panel.button.reset_session"));
        ShopEditorStyles.styleButton(resetBtn);
        // Only the text colour sets Reset apart from Cancel, using the AXIS_X style colour.
        resetBtn.textColor().set(ShopEditorStyles.AXIS_X);
        resetBtn.layout(s -> s.fixed(110f, 24f));
        resetBtn.onClick(e -> {
            // The session is reset before the modal removes itself.
            ShopEditorState.get().resetSession();
            closeSelf();
        });

        buttonRow.addChild(cancelBtn);
        buttonRow.addChild(resetBtn);
        window.addChild(buttonRow);

        addChild(window);
    }

    private void closeSelf() {
        // When the modal sits directly in an OverlayLayer it removes itself there; otherwise
        // ShopScreenController is asked to close it as a modal.
        if (parent() instanceof OverlayLayer ol) {
            ol.removeOverlay(this);
        } else {
            ShopScreenController.closeModal(this);
        }
    }
}
