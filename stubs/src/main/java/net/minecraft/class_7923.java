// Stand-in for Minecraft's BuiltInRegistries (intermediary name class_7923).
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(new class_2960("minecraft", "air"));

    static {
        class_1802.bootstrap();
    }
}
