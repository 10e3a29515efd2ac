// Stand-in for the unigui library's DefaultUIContext (dev.evtetec.unigui); scaling only matters to layout.
package dev.evtetec.unigui.impl.core;

import dev.evtetec.unigui.api.core.UIScaleProvider;

public class DefaultUIContext {
    public void scaleProvider(UIScaleProvider provider) {}
}
