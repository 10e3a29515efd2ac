// Stand-in for the unigui library's TextInput (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.interaction;

public class TextInput extends TextField {
    public TextInput(String text) { text(text); }

    public void textPaddingX(float x) {}
}
