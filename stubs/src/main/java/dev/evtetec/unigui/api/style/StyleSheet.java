// Stand-in for the unigui library's widget style builder (dev.evtetec.unigui); the styles only matter to drawing.
package dev.evtetec.unigui.api.style;

public class StyleSheet {
    public <T> StyleSheet put(StyleKey<T> key, T value) { return this; }
}
