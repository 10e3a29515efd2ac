// Stand-in for Minecraft's KeyMapping / KeyBinding (intermediary name class_304).
package net.minecraft;

public class class_304 {
    /**
     * Only en_us files on the classpath are read here, so the selected language and resource packs
     * play no part, unlike Minecraft, which loads the chosen language through its resource
     * manager.
     */
    private final String translationKey;
    private int clicks;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
    }

    public String method_1431() {
        return translationKey;
    }

    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** Host means: one click of the key, seen by the next method_1436(). */
    public void press() {
        clicks++;
    }
}
