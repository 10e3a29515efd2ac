/*
 * Draws the hierarchy's create button itself: a rounded background that shows its state, plus a
 * dropdown icon.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity;

import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.widgets.interaction.Button;

/**
 * The hierarchy's "+▾" create button; its owner opens the create menu on click.
 */
public class UnityCreateButton extends Button {

    public UnityCreateButton() {
        // The label is empty because the custom renderer draws an icon instead of text.
        super("");
        ShopEditorStyles.styleButton(this);
        focusRingVisible(false);
        // The size is fixed at 30 by 20, and flexNone stops the layout from growing or shrinking
        // it.
        layout(style -> style.width(30f).height(20f).flexNone());
        renderer(WidgetRender.of(Button.class, (draw, btn) -> {
            RectView b = btn.layoutBounds();
            // Pressed takes precedence over hovered. Otherwise the normal background is used.
            draw.roundedRectFilled(b.x(), b.y(), b.width(), b.height(), 3f, btn.pressed() ? ShopEditorStyles.BG_BUTTON_ACTIVE
                    : btn.hovered() ? ShopEditorStyles.BG_BUTTON_HOVER : ShopEditorStyles.BG_BUTTON);
            UnityIcons.drawCreateDropdownIcon(draw, b.x(), b.y(), b.width(), b.height(), ShopEditorStyles.TEXT_BOLD);
        }));
    }
}
