// Stand-in for Minecraft's Registries / RegistryKeys (intermediary name class_7924).
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_1792>> field_41197 =
            new class_5321<>(new class_2960("minecraft", "root"), new class_2960("minecraft", "item"));
}
