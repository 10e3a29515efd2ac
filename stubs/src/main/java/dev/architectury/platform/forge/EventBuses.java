// Stand-in for Architectury's Forge EventBuses.
package dev.architectury.platform.forge;

import net.minecraftforge.eventbus.api.IEventBus;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class EventBuses {
    private static final Map<String, IEventBus> BUSES = new ConcurrentHashMap<>();

    /**
     * Only stores the bus; Architectury also runs queued onRegistered callbacks.
     */
    public static void registerModEventBus(String modId, IEventBus bus) {
        if (BUSES.putIfAbsent(modId, bus) != null) throw new IllegalStateException("Duplicate event bus for mod " + modId);
    }

    public static Optional<IEventBus> getModEventBus(String modId) {
        return Optional.ofNullable(BUSES.get(modId));
    }
}
