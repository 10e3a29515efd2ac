/*
 * A reward made of a command string and a text label. Both the offer title and the card widget are
 * built from the label as literal text, so neither one shows the command.
 */
package dev.evtetec.sdmshop2.libs.shop.components;

import dev.evtetec.sdmshop2.libs.shop.client.ui.widgets.ShopRenderWidgets;
import dev.evtetec.sdmshop2.libs.shop.components.api.RewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.unigui.api.widget.Widget;

import net.minecraft.class_2561;

/**
 * Runs a command on the server for the buyer; displayName tells the buyer what it does.
 */
public class CommandRewardComponent extends RewardComponent {

    @ComponentField
    private String command;
    @ComponentField
    private String displayName;

    /**
     * Both values are stored as given. The registry's default passes two empty strings.
     */
    public CommandRewardComponent(String command, String displayName) {
        this.command = command;
        this.displayName = displayName;
    }

    @Override
    public class_2561 getDisplayTitle() {
        return class_2561.method_43470(displayName);
    }

    @Override
    public Widget createRender() {
        return ShopRenderWidgets.text(displayName);
    }
}
