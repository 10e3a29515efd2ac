// Stand-in for the unigui library's UI scale provider type (dev.evtetec.unigui).
package dev.evtetec.unigui.api.core;

public interface UIScaleProvider {
}
