// Stand-in for the unigui library's render backend type (dev.evtetec.unigui), handed to RenderContext.custom callbacks.
package dev.evtetec.unigui.api.render;

public interface RenderBackend {
}
