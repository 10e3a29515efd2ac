// Stand-in for the unigui library's style key type (dev.evtetec.unigui).
package dev.evtetec.unigui.api.style;

public record StyleKey<T>(String name) {
}
