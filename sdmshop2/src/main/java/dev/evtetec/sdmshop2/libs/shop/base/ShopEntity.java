/*
 * Base for shop objects built from an ordered list of components. Callers add, remove, reorder and
 * look up components by type. Every change, including a full reload from JSON or the network, ends
 * in the onUpdate hook so subclasses can react. Component JSON goes through ShopComponentRegistry,
 * which is also used for network transfer.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.FriendlyByteBuf;

/**
 * An entity made of an ordered list of components. Components are compared by identity, and
 * onUpdate runs after every change of the list.
 */
public abstract class ShopEntity {

    /**
     * List order is the components' order. It is kept in serialized output and changed only by the
     * move methods.
     */
    private final List<ShopComponent> components = new ArrayList<>();

    public abstract JsonElement serialize();

    public abstract void deserialize(JsonElement json);

    public void serializeNetwork(FriendlyByteBuf buf) {
        // The components travel as their JSON text, so no component needs network code of its own.
        buf.m_130070_(serializeComponents().toString());
    }

    /**
     * Reads the JSON text written by serializeNetwork and replaces the current components, which
     * runs onUpdate.
     */
    public void deserializeNetwork(FriendlyByteBuf buf) {
        deserializeComponents(JsonParser.parseString(buf.m_130277_()));
    }

    protected JsonElement serializeComponents() {
        JsonArray array = new JsonArray();
        // Each component is encoded by ShopComponentRegistry, and the array keeps list order.
        for (ShopComponent component : components) array.add(ShopComponentRegistry.toJson(component));
        return array;
    }

    /**
     * Replaces the components with those of the array, in its order.
     */
    protected void deserializeComponents(JsonElement json) {
        // The list is cleared first. If an element fails to decode, the list keeps only the
        // components read so far, and onUpdate does not run.
        components.clear();
        for (JsonElement element : json.getAsJsonArray())
            components.add(ShopComponentRegistry.fromJson(element.getAsJsonObject()));
        onUpdate();
    }

    /**
     * Adds the components a new entity starts with.
     */
    protected void initializeServerOnlyComponents() {
        // Subclasses supply their starting components by overriding
        // customInitializeCommonComponents.
        customInitializeCommonComponents();
    }

    protected void customInitializeCommonComponents() {
    }

    /**
     * Hook that runs after every add, remove, move or reload. It does nothing here.
     */
    protected void onUpdate() {
    }

    public boolean hasComponent(Class<? extends ShopComponent> type) {
        return getComponent(type).isPresent();
    }

    /**
     * Appends without checking for duplicates and returns this so calls can be chained.
     */
    public ShopEntity addComponent(ShopComponent component) {
        components.add(component);
        onUpdate();
        return this;
    }

    /**
     * Removes by identity, not by equals. Only the first matching slot is removed, and false means
     * the component was not in the list.
     */
    public boolean removeComponent(ShopComponent component) {
        int index = indexOfComponent(component);
        if (index < 0) return false;
        components.remove(index);
        onUpdate();
        return true;
    }

    /**
     * Returns the first component in list order that is an instance of type, subclasses included.
     */
    public <T extends ShopComponent> Optional<T> getComponent(Class<T> type) {
        for (ShopComponent component : components)
            if (type.isInstance(component)) return Optional.of(type.cast(component));
        return Optional.empty();
    }

    public List<ShopComponent> getComponents() {
        return Collections.unmodifiableList(components);
    }

    /**
     * T is not bounded to ShopComponent, so an interface type can gather every component that
     * implements it.
     */
    public <T> List<T> getComponents(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (ShopComponent component : components)
            if (type.isInstance(component)) list.add(type.cast(component));
        return list;
    }

    /**
     * Uses == so that two equal but separate components keep distinct positions.
     */
    public int indexOfComponent(ShopComponent component) {
        for (int i = 0; i < components.size(); i++)
            if (components.get(i) == component) return i;
        return -1;
    }

    /**
     * Moves relative to the current place. A component at index 1 with offset 2 targets index 3.
     * Not found or out of range gives false.
     */
    public boolean moveComponent(ShopComponent component, int offset) {
        int from = indexOfComponent(component);
        return from >= 0 && moveComponentToIndex(component, from + offset);
    }

    public boolean moveComponentToIndex(ShopComponent component, int targetIndex) {
        if (!move(components, indexOfComponent(component), targetIndex)) return false;
        onUpdate();
        return true;
    }

    /**
     * Places moved directly after anchor; false when either is missing or nothing changes.
     */
    public boolean moveComponentAfter(ShopComponent moved, ShopComponent anchor) {
        // Example with [A,B,C] and moving A after C: from 0 and anchor 2 give target 2, so
        // [B,C,A]. The anchor index is used as is because removing A shifts C left.
        int from = indexOfComponent(moved);
        int anchorIndex = indexOfComponent(anchor);
        if (from < 0 || anchorIndex < 0 || from == anchorIndex) return false;
        // Example moving C after A: from 2 and anchor 0 give target 1, so [A,C,B]. When moved
        // already follows anchor, the target equals from and move returns false.
        return moveComponentToIndex(moved, from < anchorIndex ? anchorIndex : anchorIndex + 1);
    }

    /**
     * Moves the element at from so that it ends up at to. False, and no change, when either index
     * is outside the list or both are the same.
     */
    static <T> boolean move(List<T> list, int from, int to) {
        if (from < 0 || from >= list.size() || to < 0 || to >= list.size() || from == to) return false;
        // Removing first and then inserting lands the element exactly at to. For [A,B,C,D] with
        // from 0 and to 2, removing gives [B,C,D] and inserting gives [B,C,A,D].
        list.add(to, list.remove(from));
        return true;
    }
}
