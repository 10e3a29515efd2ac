// Stand-in for the unigui library's Button (dev.evtetec.unigui): a primary release on an enabled, visible button clicks it.
package dev.evtetec.unigui.widgets.interaction;

import dev.evtetec.unigui.api.event.ClickEvent;
import dev.evtetec.unigui.api.event.EventPhase;
import dev.evtetec.unigui.api.event.PointerReleasedEvent;
import dev.evtetec.unigui.api.input.MouseCursor;
import dev.evtetec.unigui.api.input.PointerButton;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.widget.Visibility;
import dev.evtetec.unigui.widgets.containers.SurfaceWidget;

import java.util.function.Consumer;

public class Button extends SurfaceWidget<Button> {
    private final MutableColor textColor = new MutableColor(1, 1, 1, 1), hoverBackground = new MutableColor(0, 0, 0, 0),
            pressedBackground = new MutableColor(0, 0, 0, 0);
    private String text;
    private float textPaddingX, textPaddingY;

    public Button() { this(""); }

    public Button(String text) {
        this.text = text;
        on(PointerReleasedEvent.TYPE, e -> {
            if (e.phase() == EventPhase.TARGET && e.button() == PointerButton.PRIMARY && !e.isCancelled()
                    && enabled() && visibility() == Visibility.VISIBLE) fire(ClickEvent.TYPE, new ClickEvent(this));
        });
    }

    public void onClick(Consumer<ClickEvent> handler) { on(ClickEvent.TYPE, handler); }
    public void text(String text) { this.text = text; }
    public String text() { return text; }
    public void textColor(MutableColor c) { textColor.set(c); }
    public MutableColor textColor() { return textColor; }
    public void hoverBackground(MutableColor c) { hoverBackground.set(c); }
    public MutableColor hoverBackground() { return hoverBackground; }
    public void pressedBackground(MutableColor c) { pressedBackground.set(c); }
    public MutableColor pressedBackground() { return pressedBackground; }
    public void textPadding(float x, float y) { textPaddingX = x; textPaddingY = y; }
    public void textPaddingX(float x) { textPaddingX = x; }
    public float textPaddingX() { return textPaddingX; }
    public float textPaddingY() { return textPaddingY; }
    /** No fonts here, so text takes no height. */
    protected float intrinsicTextHeight() { return 0f; }
    public void focusRingVisible(boolean v) {}
    public void focusable(boolean v) {}
    public void mouseCursor(MouseCursor cursor) {}
}
