/*
 * Keeps component types in two static maps, one keyed by id and one keyed by the class of each
 * type's default instance, and turns components into JSON and back by reflection over their
 * ComponentField fields. A class must be registered before its components can be written, because
 * toJson finds the type through the class map, while fromJson resolves through the id map. Field
 * lists are built once per class and cached. write picks the form from the runtime value and read
 * picks it from the declared field type, so the two must be kept matched when a field type is
 * added.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.CurrencyIcon;
import dev.evtetec.sdmshop2.libs.sdmeconomy.icons.IconType;
import dev.evtetec.sdmshop2.libs.shop.components.CommandRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemConditionComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemTagCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.annotation.ComponentField;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.promo.effects.DiscountComponent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * The component types by id, in registration order, and the JSON form of components: the type id
 * under "type" and each ComponentField under its field name.
 */
public final class ShopComponentRegistry {

    /**
     * Insertion order is kept, so getTypes lists types in the order init registered them.
     */
    private static final Map<class_2960, IComponentType<?>> TYPES = new LinkedHashMap<>();
    /**
     * Keyed by the runtime class of createDefault's result. ShopComponent.getType reads this map.
     */
    private static final Map<Class<?>, IComponentType<?>> TYPES_BY_CLASS = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private ShopComponentRegistry() {
    }

    /**
     * Registers the built-in types, grouped in the picker's category order.
     */
    public static void init() {
        // Each Type takes a path under the sdm namespace, a category suffix, picker visibility, an
        // icon item or null, and a factory for the default instance.
        register(new Type<>("item_condition", "condition", true, class_1802.field_8106, () -> new ItemConditionComponent(class_1802.field_8557, 1)));
        register(new Type<>("money_cost", "cost", true, class_1802.field_8397, () -> new MoneyCostComponent(new class_2960("sdm", "coin"), 1)));
        register(new Type<>("item_cost", "cost", true, class_1802.field_8620, () -> new ItemCostComponent(class_1802.field_8477, 1)));
        // ItemTagCostComponent takes its defaults from its field initialisers, so its no-argument
        // constructor serves as the factory.
        register(new Type<>("item_tag_cost", "cost", true, class_1802.field_20412, ItemTagCostComponent::new));
        register(new Type<>("item_reward", "reward", true, class_1802.field_8477, () -> new ItemRewardComponent(class_1802.field_8477, 1)));
        register(new Type<>("money_reward", "reward", true, class_1802.field_8695, () -> new MoneyRewardComponent(new class_2960("sdm", "coin"), 1)));
        register(new Type<>("command_reward", "reward", true, class_1802.field_8557, () -> new CommandRewardComponent("", "")));
        register(new Type<>("discount", "promo_effect", true, null, DiscountComponent::new));
        register(new Type<>("name", "misc", true, null, () -> new NameComponent("")));
        // Categories and each offer's category reference; every offer has one, so none is offered.
        register(new Type<>("catalog", "misc", false, class_1802.field_8106, CatalogComponent::new));
    }

    /**
     * A type registered again under the same id replaces the earlier one in place.
     */
    public static void register(IComponentType<?> type) {
        TYPES.put(type.getId(), type);
        // createDefault is called here only to learn the class, so every factory must already work
        // at registration time. If two types have defaults of the same class, the class map keeps
        // the later one.
        TYPES_BY_CLASS.put(type.createDefault().getClass(), type);
    }

    public static Map<class_2960, IComponentType<?>> getTypes() {
        return Collections.unmodifiableMap(TYPES);
    }

    @Nullable
    public static IComponentType<?> getType(Class<?> componentClass) {
        return TYPES_BY_CLASS.get(componentClass);
    }

    public static JsonObject toJson(ShopComponent component) {
        // The type comes from the class map, so a component whose class was never registered ends
        // in an IllegalArgumentException here.
        IComponentType<?> type = component.getType();
        if (type == null) throw new IllegalArgumentException("Unregistered component " + component.getClass().getName());
        JsonObject json = new JsonObject();
        // The id is written as text, for example sdm:item_cost, and fromJson parses it back
        // through the id map.
        json.addProperty("type", type.getId().toString());
        try {
            // Each value is written under its Java field name. Renaming a field therefore changes
            // the JSON key, and JSON written before the rename no longer fills that field.
            for (Field field : getFields(component.getClass())) json.add(field.getName(), write(field.get(component)));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * A new component of the "type" given; fields missing from the JSON keep their defaults.
     */
    public static ShopComponent fromJson(JsonObject json) {
        // The id text is parsed and looked up in the id map. When there is no match, the exception
        // below is thrown.
        IComponentType<?> type = TYPES.get(class_2960.method_12829(json.get("type").getAsString()));
        if (type == null) throw new IllegalArgumentException("Unknown component type " + json.get("type"));
        // Starting from the factory's instance means a component class needs no no-argument
        // constructor of its own; CommandRewardComponent has none.
        ShopComponent component = type.createDefault();
        try {
            // Only field names are looked up, so extra keys in the JSON are ignored.
            for (Field field : getFields(component.getClass()))
                if (json.has(field.getName())) field.set(component, read(field.getType(), json.get(field.getName())));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return component;
    }

    /**
     * The ComponentField fields of a component class, made accessible: its own first, then those
     * of its superclasses.
     */
    public static synchronized List<Field> getFields(Class<?> componentClass) {
        // The first call for a class walks its hierarchy. Later calls return the cached immutable
        // list, and synchronized keeps the shared cache consistent.
        return FIELDS.computeIfAbsent(componentClass, c -> {
            List<Field> fields = new ArrayList<>();
            // getDeclaredFields returns only a class's own fields, private ones included, so the
            // loop climbs through the superclasses to pick up CostComponent's group. For
            // ItemCostComponent, item and amount come before group.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    // Static fields are skipped even when annotated, so only instance state is
                    // saved.
                    if (Modifier.isStatic(field.getModifiers()) || !field.isAnnotationPresent(ComponentField.class)) continue;
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return List.copyOf(fields);
        });
    }

    private static JsonElement write(@Nullable Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        // Every Number kind is written as a plain JSON number. read then chooses int, long, double
        // or float from the declared field type.
        if (value instanceof Number n) return new JsonPrimitive(n);
        // Enums are stored by constant name; for example, CatalogComponent.IconType.ITEM is
        // written as ITEM.
        if (value instanceof Enum<?> e) return new JsonPrimitive(e.name());
        // Written as an object holding the registry id of its item under "id" and method_7947
        // under "count". Nothing else from the class_1799 is kept.
        if (value instanceof class_1799 stack) {
            JsonObject json = new JsonObject();
            json.addProperty("id", String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
            json.addProperty("count", stack.method_7947());
            return json;
        }
        // String, class_2960 and UUID are kept as their text.
        return new JsonPrimitive(value.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable
    private static Object read(Class<?> type, JsonElement json) {
        // This check runs before any type check, so JSON null yields null whatever the declared
        // type is.
        if (json.isJsonNull()) return null;
        if (type == String.class) return json.getAsString();
        if (type == class_2960.class) return class_2960.method_12829(json.getAsString());
        if (type == UUID.class) return UUID.fromString(json.getAsString());
        if (type == int.class || type == Integer.class) return json.getAsInt();
        if (type == long.class || type == Long.class) return json.getAsLong();
        if (type == double.class || type == Double.class) return json.getAsDouble();
        if (type == float.class || type == Float.class) return json.getAsFloat();
        if (type == boolean.class || type == Boolean.class) return json.getAsBoolean();
        if (type.isEnum()) return Enum.valueOf((Class) type, json.getAsString());
        if (type == class_1799.class) {
            JsonObject stack = json.getAsJsonObject();
            class_1792 item = class_7923.field_41178.method_10223(class_2960.method_12829(stack.get("id").getAsString()));
            return new class_1799(item, stack.get("count").getAsInt());
        }
        // A declared type not handled above fails here, even though write would have stored its
        // value as text. A new field type needs its own branch.
        throw new IllegalArgumentException("Unsupported component field type " + type.getName());
    }

    /**
     * The record behind the built-in types. It holds the id, the full category key, picker
     * visibility, an optional icon item and the default factory.
     */
    private record Type<T extends ShopComponent>(class_2960 id, String category, boolean visible,
                                                 @Nullable class_1792 iconItem, Supplier<T> factory)
            implements IComponentType<T> {

        Type(String path, String category, boolean visible, @Nullable class_1792 iconItem, Supplier<T> factory) {
            // Puts the path under the sdm namespace and adds the category prefix, so "cost"
            // becomes "component.sdm.caregory.cost".
            this(new class_2960("sdm", path), "component.sdm.caregory." + category, visible, iconItem, factory);
        }

        @Override public class_2960 getId() { return id; }
        @Override public T createDefault() { return factory.get(); }
        @Override public boolean showInEditor() { return visible; }
        @Override public class_2561 getTranslation() { return class_2561.method_43471("component.sdm." + id.method_12832()); }
        @Override public String getCategory() { return category; }

        @Override
        public CurrencyIcon getIcon() {
            // Builds a new ITEM CurrencyIcon on each call. A type without an icon item returns
            // null.
            return iconItem != null ? new CurrencyIcon(IconType.ITEM, iconItem.method_7854()) : null;
        }
    }
}
