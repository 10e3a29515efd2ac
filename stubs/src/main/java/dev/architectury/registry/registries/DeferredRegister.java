// Stand-in for Architectury's DeferredRegister.
package dev.architectury.registry.registries;

import dev.architectury.platform.forge.EventBuses;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final String modId;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId) {
        this.modId = modId;
    }

    /**
     * This stub ignores the key and only calls the suppliers; Architectury registers the entries
     * into the registry the key names.
     */
    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> key) {
        return new DeferredRegister<>(modId);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(new ResourceLocation(modId, name), supplier);
        entries.add(entry);
        if (registered) entry.create();
        return entry;
    }

    public void register() {
        if (EventBuses.getModEventBus(modId).isEmpty())
            throw new IllegalStateException("Can't get the mod event bus for mod " + modId);
        registered = true;
        entries.forEach(RegistrySupplier::create);
    }
}
