// Stand-in for the unigui library's UniScreen (dev.evtetec.unigui).
package dev.evtetec.unigui.api.screen;

import dev.evtetec.unigui.api.core.FrameContext;
import dev.evtetec.unigui.api.render.UiRenderPolicy;
import dev.evtetec.unigui.api.text.FontFace;
import dev.evtetec.unigui.api.widget.Widget;
import dev.evtetec.unigui.impl.core.DefaultUIContext;
import dev.evtetec.unigui.impl.widget.WidgetBase;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * A game screen holding a widget tree: ticking the screen ticks the tree; when the game removes it (closed or
 * replaced), the close callback runs once.
 */
public class UniScreen extends class_437 {
    private final Widget root;
    private Runnable onClose;
    private boolean closed;

    public UniScreen(Widget root) { this("", root, new DefaultUIContext()); }

    public UniScreen(String title, Widget root, DefaultUIContext context) {
        super(class_2561.method_43470(title));
        this.root = root;
    }

    public Widget root() { return root; }
    public UniScreen onClose(Runnable callback) { onClose = callback; return this; }
    public UniScreen scaleWithGameGui(boolean scale) { return this; }
    public UniScreen renderPolicy(UiRenderPolicy policy) { return this; }
    public UniScreen defaultFont(FontFace font) { return this; }

    public void openGui() {
        class_310 client = class_310.method_1551();
        if (client.field_1755 == this) return;
        closed = false;
        client.method_1507(this);
    }

    public void closeGui() {
        class_310 client = class_310.method_1551();
        if (client.field_1755 == this) client.method_1507(null);
    }

    @Override public void method_25393() { ((WidgetBase) root).tick(new FrameContext()); }

    @Override public void method_25432() {
        if (closed) return;
        closed = true;
        if (onClose != null) onClose.run();
    }
}
