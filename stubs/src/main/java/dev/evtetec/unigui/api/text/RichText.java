// Stand-in for the unigui library's RichText (dev.evtetec.unigui); only plain text.
package dev.evtetec.unigui.api.text;

public record RichText(String text) {
    public static RichText plain(String text) { return new RichText(text); }

    public boolean isEmpty() { return text == null || text.isEmpty(); }
}
