// Stand-in for the unigui library's TextureHandle (dev.evtetec.unigui).
package dev.evtetec.unigui.api.render;

public interface TextureHandle {
    String id();
}
