// Stand-in for Minecraft's Items (intermediary name class_1802).
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8477 = register("diamond");
    public static final class_1792 field_8695 = register("gold_ingot");
    public static final class_1792 field_8620 = register("iron_ingot");
    public static final class_1792 field_20412 = register("cobblestone");
    public static final class_1792 field_8557 = register("clock");
    public static final class_1792 field_8106 = register("chest");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8397 = register("gold_nugget");
    public static final class_1792 field_8426 = register("ice");

    /**
     * Only the old screen's method_25432 is called here; Minecraft also initialises the new screen
     * and opens the title screen for null when no world is loaded.
     */
    private static class_1792 register(String path) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), new class_1792());
    }

    // Touched by class_7923 so that either class, touched first, leaves the registry filled.
    static void bootstrap() {
    }
}
