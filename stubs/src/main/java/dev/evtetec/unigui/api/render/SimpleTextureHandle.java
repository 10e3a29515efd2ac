// Stand-in for the unigui library's SimpleTextureHandle (dev.evtetec.unigui).
package dev.evtetec.unigui.api.render;

public record SimpleTextureHandle(String id, int width, int height, String path) implements TextureHandle {
}
