// Stand-in for Minecraft's TagKey (intermediary name class_6862).
package net.minecraft;

import java.util.Objects;

public final class class_6862<T> {
    private final class_5321<? extends class_2378<T>> registry;
    private final class_2960 location;

    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 location) {
        return new class_6862<>(registry, location);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_6862<?> t && registry.equals(t.registry) && location.equals(t.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        // Prints the whole registry key, unlike Minecraft's TagKey, which prints only its
        // location.
        return "TagKey[" + registry + " / " + location + "]";
    }
}
