// Stand-in for Minecraft's Component / Text (intermediary name class_2561).
package net.minecraft;

import java.util.Arrays;

public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) {
        return new class_5250(() -> class_1074.method_4662(key));
    }

    static class_5250 method_43469(String key, Object... args) {
        Object[] copy = args.clone();
        return new class_5250(() -> class_1074.method_4662(key,
                Arrays.stream(copy).map(a -> a instanceof class_2561 c ? c.getString() : a).toArray()));
    }

    static class_5250 method_43470(String text) {
        return new class_5250(() -> text);
    }
}
