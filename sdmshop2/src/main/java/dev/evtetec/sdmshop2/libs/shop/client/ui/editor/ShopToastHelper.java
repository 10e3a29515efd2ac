/*
 * Sends feedback text through class_310.method_1551().field_1724.method_7353 with false as the
 * second argument. success, warning and error first prepend a fixed prefix using method_10852,
 * while info sends the message unchanged.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Simple helper to show feedback to the player.
 */
public final class ShopToastHelper {

    private ShopToastHelper() {}

    public static void info(class_2561 message) {
        send(message);
    }

    public static void success(class_2561 message) {
        send(class_2561.method_43470("§a✔ ").method_10852(message));
    }

    public static void warning(class_2561 message) {
        send(class_2561.method_43470("§e⚠ ").method_10852(message));
    }

    public static void error(class_2561 message) {
        send(class_2561.method_43470("§c✕ ").method_10852(message));
    }

    private static void send(class_2561 message) {
        class_310 mc = class_310.method_1551();
        // The message is dropped without error when the client, its field_1724 or the message is
        // null.
        if (mc != null && mc.field_1724 != null && message != null) {
            mc.field_1724.method_7353(message, false);
        }
    }
}
