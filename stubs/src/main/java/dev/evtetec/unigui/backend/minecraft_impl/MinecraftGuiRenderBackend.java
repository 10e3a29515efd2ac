// Stand-in for the unigui library's MinecraftGuiRenderBackend (dev.evtetec.unigui); draws nothing.
package dev.evtetec.unigui.backend.minecraft_impl;

import dev.evtetec.unigui.api.render.RenderBackend;
import net.minecraft.class_1799;

public class MinecraftGuiRenderBackend implements RenderBackend {
    public void renderItemPreview(class_1799 stack, float x, float y, float size, float opacity, boolean decorations) {}
}
