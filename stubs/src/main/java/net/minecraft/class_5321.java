// Stand-in for Minecraft's ResourceKey / RegistryKey (intermediary name class_5321).
package net.minecraft;

import net.minecraft.resources.ResourceKey;

public class class_5321<T> extends ResourceKey<T> {
    public class_5321(class_2960 registryName, class_2960 location) {
        super(registryName, location);
    }
}
