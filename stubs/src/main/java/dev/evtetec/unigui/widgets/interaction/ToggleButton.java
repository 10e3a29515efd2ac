// Stand-in for the unigui library's ToggleButton (dev.evtetec.unigui).
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.text.RichText;

public class ToggleButton extends Button {
    private boolean checked;

    public ToggleButton(String text) { super(text); }

    public void checked(boolean checked) { this.checked = checked; }
    public boolean checked() { return checked; }
    /** Only plain text is kept, so there is never rich text. */
    public RichText richText() { return null; }
}
