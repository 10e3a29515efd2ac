// Stand-in for the unigui library's ImageView (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.display;

import dev.evtetec.unigui.api.render.TextureHandle;
import dev.evtetec.unigui.impl.widget.WidgetBase;

public class ImageView extends WidgetBase {
    private TextureHandle texture;

    public ImageView(TextureHandle texture) { this.texture = texture; }

    public void texture(TextureHandle texture) { this.texture = texture; }
    public TextureHandle texture() { return texture; }
}
