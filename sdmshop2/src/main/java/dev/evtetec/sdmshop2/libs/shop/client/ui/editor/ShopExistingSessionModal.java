/*
 * A full-screen modal that dims whatever lies behind it and centres a fixed 420 by 190 window with
 * a header and close button, a message comparing the saved session's shop id with the current one,
 * and two choice buttons. The constructor stores both ids, styles the backdrop and builds the
 * window once; measure and arrangeInHost then size the backdrop to the host and centre the window
 * inside it. Both choice buttons call ShopEditorState.startEditor with a flag (true for clear,
 * false for continue), close the modal and then open ShopEditorScreen, in that order.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.shop.client.cache.PersistentEditSession;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity.UnityIcons;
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
import net.minecraft.class_2960;

public class ShopExistingSessionModal extends Box implements OverlayHostAware {

    private static final float MODAL_WIDTH = 420f;
    private static final float MODAL_HEIGHT = 190f;

    private final PersistentEditSession savedSession;
    private final class_2960 currentShopId;
    /**
     * The inner panel that holds all content; the modal widget itself is only the dimming backdrop
     * that it is added to.
     */
    private final VBox window = new VBox();

    public ShopExistingSessionModal(
            PersistentEditSession savedSession,
            class_2960 currentShopId
    ) {
        this.savedSession = savedSession;
        this.currentShopId = currentShopId;

        themeEnabled(false);
        boxVisualEnabled(true);
        backgroundVisible(true);
        // Black at 0.7 alpha, so the screen behind stays partly visible through the backdrop.
        background(new MutableColor(0f, 0f, 0f, 0.7f));
        // Absolute position with zero inset and fill makes the backdrop cover the whole host and
        // take no space in a flow layout.
        layout(style -> style.position(PositionType.ABSOLUTE).inset(0f).fill());

        buildWindow();
    }

    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        // The window is measured against a fixed 420 by 190 context whatever the host size, so its
        // children always lay out for that box.
        window.measure(new LayoutContext(MODAL_WIDTH, MODAL_HEIGHT));
    }

    public void arrangeInHost(RectView hostBounds) {
        arrange(hostBounds);
        float hostW = hostBounds.width();
        float hostH = hostBounds.height();
        // Centres the window in the host: for a host at x 0 with width 1000, modalX is (1000 -
        // 420) * 0.5 = 290; for height 600, modalY is (600 - 190) * 0.5 = 205. A host narrower
        // than 420 gives a negative offset, so the window spills past both edges evenly.
        float modalX = hostBounds.x() + (hostW - MODAL_WIDTH) * 0.5f;
        float modalY = hostBounds.y() + (hostH - MODAL_HEIGHT) * 0.5f;

        // The fixed size is set again on every arrange, so the window keeps 420 by 190 no matter
        // what layout changes happen between arranges.
        window.layout(style -> style.fixed(MODAL_WIDTH, MODAL_HEIGHT));
        window.arrange(new MutableRect(modalX, modalY, MODAL_WIDTH, MODAL_HEIGHT));
    }

    private void buildWindow() {
        window.spacing(14f);
        window.layout(style -> style.fixed(MODAL_WIDTH, MODAL_HEIGHT)
                .padding(12f)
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

        // Header
        HBox header = new HBox();
        header.layout(style -> style.widthPercent(100f).height(20f).alignItems(Align.CENTER).justifyContent(Justify.SPACE_BETWEEN).flexNone());

        Label title = new Label(class_1074.method_4662("shop.ui.editor.session_conflict.title"));
        title.color().set(ShopEditorStyles.TEXT_BOLD);

        Button closeBtn = UnityIcons.createCloseButton(this::closeSelf);

        header.addChild(title);
        header.addChild(closeBtn);
        window.addChild(header);

        // Content
        VBox messageBox = new VBox();
        messageBox.spacing(8f);
        messageBox.layout(style -> style.alignItems(Align.CENTER));

        Label warning = new Label(class_1074.method_4662("shop.ui.editor.session_conflict.warning"));
        warning.color().set(ShopEditorStyles.AUDIO_GOLD);

        // Falls back to the localized "unknown" text when there is no saved session or it has no
        // shop id, so the details line never shows null.
        String savedStr = savedSession != null && savedSession.shopId() != null ? savedSession.shopId().toString() : class_1074.method_4662("shop.ui.common.unknown");
        String currStr = currentShopId != null ? currentShopId.toString() : class_1074.method_4662("shop.ui.common.unknown");
        // The details text gets the saved id first and the current id second as its format
        // arguments.
        Label details = new Label(class_1074.method_4662("shop.ui.editor.session_conflict.details", savedStr, currStr));
        details.color().set(ShopEditorStyles.TEXT_LABEL);

        messageBox.addChild(warning);
        messageBox.addChild(details);
        window.addChild(messageBox);

        // Buttons
        HBox buttonRow = new HBox();
        buttonRow.spacing(14f);
        buttonRow.layout(style -> style.widthPercent(100f).justifyContent(Justify.CENTER).alignItems(Align.CENTER).flexNone());

        Button clearOldBtn = new Button(class_1074.method_4662("shop.ui.editor.session_conflict.clear_old"));
        ShopEditorStyles.styleButton(clearOldBtn);
        clearOldBtn.layout(style -> style.fixed(120f, 24f));
        // The editor state is started before the modal closes and the editor screen opens; true
        // here discards the old session, while the other button passes false to keep it.
        clearOldBtn.onClick(event -> {
            ShopEditorState.get().startEditor(true);
            closeSelf();
            ShopEditorScreen.open();
        });

        Button continueOldBtn = new Button(class_1074.method_4662("shop.ui.editor.session_conflict.continue_old"));
        ShopEditorStyles.styleButton(continueOldBtn);
        continueOldBtn.layout(style -> style.fixed(120f, 24f));
        continueOldBtn.onClick(event -> {
            ShopEditorState.get().startEditor(false);
            closeSelf();
            ShopEditorScreen.open();
        });

        buttonRow.addChild(clearOldBtn);
        buttonRow.addChild(continueOldBtn);
        window.addChild(buttonRow);

        addChild(window);
    }

    private void closeSelf() {
        // When hosted directly in an OverlayLayer the modal removes itself from it; any other
        // parent goes through ShopScreenController instead.
        if (parent() instanceof OverlayLayer ol) {
            ol.removeOverlay(this);
        } else {
            ShopScreenController.closeModal(this);
        }
    }
}
