// Stand-in for Minecraft's Registry (intermediary name class_2378).
package net.minecraft;

import net.minecraft.core.Registry;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> implements Registry<T>, Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> byValue = new IdentityHashMap<>();

    public static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T value) {
        // A repeated id silently replaces the earlier value, whereas Minecraft's registry rejects
        // duplicate ids.
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return byValue.get(value);
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
