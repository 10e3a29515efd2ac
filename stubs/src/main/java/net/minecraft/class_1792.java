// Stand-in for Minecraft's Item (intermediary name class_1792).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 implements class_1935 {
    private final Set<class_6862<class_1792>> tags = new HashSet<>();

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** Host means: tags this item. */
    public void addTag(class_6862<class_1792> tag) {
        tags.add(tag);
    }

    /**
     * Only tags passed to addTag count here; Minecraft loads item tags from data packs.
     */
    boolean hasTag(class_6862<class_1792> tag) {
        return tags.contains(tag);
    }
}
