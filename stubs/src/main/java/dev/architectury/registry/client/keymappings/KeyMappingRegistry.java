// Stand-in for Architectury's KeyMappingRegistry.
package dev.architectury.registry.client.keymappings;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public class KeyMappingRegistry {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    /**
     * Only listed here; Architectury also registers the mapping with the loader's key bindings.
     */
    public static void register(class_304 mapping) {
        REGISTERED.add(mapping);
    }

    /** Host means: the registered key mappings, in registration order. */
    public static List<class_304> registered() {
        return REGISTERED;
    }
}
