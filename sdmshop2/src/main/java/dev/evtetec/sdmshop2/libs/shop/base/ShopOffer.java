/*
 * A shop offer with a fixed UUID whose components live in ShopEntity; it can link to a
 * ShopInstance, which it notifies on update. It is saved to JSON and sent over the network, where
 * serializeNetwork writes the UUID before the superclass data and fromNetwork reads it back first.
 */
package dev.evtetec.sdmshop2.libs.shop.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("UnusedReturnValue")
public class ShopOffer extends ShopEntity implements ObjectIdGetter {

    private final UUID uuid;

    @Nullable
    private ShopInstance parentShop;

    /**
     * With initializeComponents false, server-only components are skipped, as in fromNetwork,
     * which fills the offer from the buffer instead.
     */
    public static ShopOffer create(UUID uuid, boolean initializeComponents) {
        var entry = new ShopOffer(uuid);
        if(initializeComponents) entry.initializeServerOnlyComponents();
        return entry;
    }

    protected ShopOffer(UUID uuid) {
        this.uuid = uuid;
    }

    @Override
    public JsonElement serialize() {
        var json = new JsonObject();
        json.addProperty("uuid", uuid.toString());
        json.add("components", serializeComponents());
        return json;
    }

    @Override
    public void deserialize(JsonElement json) {
        // The "uuid" property is not read; the constructor's UUID stays, and a missing
        // "components" falls back to server-only defaults.
        var object = json.getAsJsonObject();
        if(object.has("components"))
            deserializeComponents(object.get("components"));
        else initializeServerOnlyComponents();
    }

    @Override
    public void serializeNetwork(FriendlyByteBuf buf) {
        buf.m_130077_(uuid);
        super.serializeNetwork(buf);
    }

    @Override
    protected void customInitializeCommonComponents() {
        // The check prevents a second CatalogComponent.
        if(!hasComponent(CatalogComponent.class)) {
            addComponent(new CatalogComponent());
        }
    }

    public void setParentShop(@Nullable ShopInstance parentShop) {
        this.parentShop = parentShop;
    }

    @Nullable
    public ShopInstance getParentShop() {
        return parentShop;
    }

    @Override
    protected void onUpdate() {
        // Without a parent shop, updates notify nobody.
        if(parentShop != null) parentShop.onOfferUpdated(this);
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    public static ShopOffer fromNetwork(FriendlyByteBuf buf) {
        var entry = new ShopOffer(buf.m_130259_());
        entry.deserializeNetwork(buf);
        return entry;
    }
}
