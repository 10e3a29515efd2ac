// Stand-in for the unigui library's MinecraftItemTooltip (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.minecraft;

import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import net.minecraft.class_1799;

import java.util.function.Supplier;

/** An overlay for an item's tooltip at its anchor; nothing is drawn here. */
public class MinecraftItemTooltip extends WidgetBase {
    public MinecraftItemTooltip(Widget anchor, Supplier<class_1799> stack) {}

    public MinecraftItemTooltip(Widget anchor, class_1799 stack) { this(anchor, () -> stack); }
}
