// Stand-in for Minecraft's Font / TextRenderer (intermediary name class_327); measures only.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
