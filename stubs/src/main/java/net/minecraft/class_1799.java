// Stand-in for Minecraft's ItemStack (intermediary name class_1799).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    public class_1799 method_46651(int count) {
        return method_7960() ? field_8037 : new class_1799(item, count);
    }

    /**
     * This always gives the translation key, whereas Minecraft's getName shows a custom name set
     * on the stack first.
     */
    public class_2561 method_7964() {
        return class_2561.method_43471(method_7922());
    }

    public String method_7922() {
        return method_7909().method_7876();
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return method_7909().hasTag(tag);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909();
    }

    // Same item and same tag data; the stand-in keeps no NBT.
    public static boolean method_31579(class_1799 a, class_1799 b) {
        return method_31577(a, b);
    }

    @Override
    public String toString() {
        return method_7947() + " " + class_7923.field_41178.method_10221(method_7909());
    }
}
