// Stand-in for the unigui library's font face (dev.evtetec.unigui).
package dev.evtetec.unigui.api.text;

public record FontFace(String name) {
}
