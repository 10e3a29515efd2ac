/*
 * Gives the editor reflective get and set access to a component class's saved fields. It uses the
 * field list from ShopComponentRegistry and caches one list of method handles, translation keys
 * and annotations per class.
 */
package dev.evtetec.sdmshop2.libs.shop.client.config.constructors;

import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentNumberRange;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * The editor's view of a component class: one CachedField per field the registry saves, in the
 * same order, built once per class.
 */
public final class ComponentConfigAccess {

    /**
     * ConcurrentHashMap.computeIfAbsent runs describe at most once per class, even when called
     * from several threads.
     */
    private static final Map<Class<?>, ObjectArrayList<CachedField>> CACHE = new ConcurrentHashMap<>();

    private ComponentConfigAccess() {
    }

    public static ObjectArrayList<CachedField> getCachedFields(Class<?> componentClass) {
        // If describe throws, no entry is stored, so the next call tries again.
        return CACHE.computeIfAbsent(componentClass, ComponentConfigAccess::describe);
    }

    private static ObjectArrayList<CachedField> describe(Class<?> componentClass) {
        ObjectArrayList<CachedField> fields = new ObjectArrayList<>();
        // The lookup belongs to this class, so getters and setters must be accessible from here.
        // unreflectSetter throws for a final field.
        MethodHandles.Lookup lookup = MethodHandles.lookup();
        try {
            for (Field field : ShopComponentRegistry.getFields(componentClass)) {
                // Each field is expected to carry ComponentField.
                ComponentField meta = field.getAnnotation(ComponentField.class);
                fields.add(new CachedField(field.getName(), field.getType(),
                        lookup.unreflectGetter(field), lookup.unreflectSetter(field),
                        "component.sdm.field." + field.getName(),
                        meta.provider().isEmpty() ? null : meta,
                        field.getAnnotation(ComponentNumberRange.class)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }

    /**
     * options is the field's ComponentField when it names an option provider, else null.
     */
    public record CachedField(String name, Class<?> type, MethodHandle getter, MethodHandle setter,
                              String translationKey, @Nullable ComponentField options,
                              @Nullable ComponentNumberRange numberRange) {
    }
}
