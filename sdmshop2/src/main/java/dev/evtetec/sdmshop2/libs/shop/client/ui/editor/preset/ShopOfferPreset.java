/*
 * Immutable preset record holding an id, a display name, a description, a built-in flag and an
 * offer template as JSON, with a codec for JSON and network transfer. The compact constructor
 * replaces null fields with defaults, so other code can rely on non-null values. createOffer turns
 * the template into a new offer under a fresh UUID and adds a name and a catalog component when
 * the template lacks them. The JSON form uses the keys id, name, description, built_in and
 * template; the network form writes the same fields in a fixed order, with the template as a JSON
 * string.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.serializer.codec.FieldCodec;

import java.util.UUID;

import net.minecraft.class_1802;
import net.minecraft.class_2540;

public record ShopOfferPreset(
        String id,
        String name,
        String description,
        boolean builtIn,
        JsonObject templateJson
) {

    /**
     * The json writer skips a null value so no key is written, and the reader returns the default
     * when the key is absent; both delegate to the element converters below.
     */
    public static final FieldCodec<ShopOfferPreset> CODEC = FieldCodec.<ShopOfferPreset>builder()
            .schema("shop_offer_preset")
            .json((json, key, value) -> {
                if (value != null) {
                    json.add(key, toJsonElement(value));
                }
            }, (json, key, defaultValue) -> json.has(key)
                    ? fromJsonElement(json.get(key), defaultValue)
                    : defaultValue)
            .jsonElement(ShopOfferPreset::toJsonElement, ShopOfferPreset::fromJsonElement)
            .network(ShopOfferPreset::writeNetwork, ShopOfferPreset::readNetwork)
            .build();

    /**
     * A null id gets a random UUID, a null name "Custom Preset", a null description "" and a null
     * template an empty object; builtIn is a primitive and needs no default.
     */
    public ShopOfferPreset {
        id = id == null ? UUID.randomUUID().toString() : id;
        name = name == null ? "Custom Preset" : name;
        description = description == null ? "" : description;
        templateJson = templateJson == null ? new JsonObject() : templateJson;
    }

    /**
     * Materializes this preset into a new ShopOffer with a fresh UUID.
     */
    public ShopOffer createOffer() {
        // A new random UUID on each call gives every offer made from the same preset its own id.
        UUID newUuid = UUID.randomUUID();
        ShopOffer offer = ShopOffer.create(newUuid, false);

        // An empty template skips deserialization, leaving only the components added below.
        if (this.templateJson != null && this.templateJson.size() > 0) {
            try {
                // Works on a deep copy so that overwriting "uuid" leaves the stored template
                // unchanged, and the offer takes the new UUID instead of any id saved in the
                // template.
                JsonObject copy = this.templateJson.deepCopy();
                copy.addProperty("uuid", newUuid.toString());
                offer.deserialize(copy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Ensure basic components are present
        if (offer.getComponent(NameComponent.class).isEmpty()) {
            offer.addComponent(new NameComponent(name.isBlank() ? "New Offer" : name));
        }

        if (offer.getComponent(CatalogComponent.class).isEmpty()) {
            // Fallback catalog component: category string "resources" with an item icon.
            CatalogComponent cat = new CatalogComponent("resources");
            cat.setIconType(CatalogComponent.IconType.ITEM);
            cat.setIconItem(class_1802.field_8477.method_7854());
            offer.addComponent(cat);
        }

        return offer;
    }

    private static JsonElement toJsonElement(ShopOfferPreset value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject object = new JsonObject();
        object.addProperty("id", value.id);
        object.addProperty("name", value.name);
        object.addProperty("description", value.description);
        object.addProperty("built_in", value.builtIn);
        if (value.templateJson != null) {
            object.add("template", value.templateJson);
        }
        return object;
    }

    private static ShopOfferPreset fromJsonElement(JsonElement element, ShopOfferPreset defaultValue) {
        // Any non-object element, including JSON null, yields the caller's default rather than an
        // error.
        if (element == null || element.isJsonNull() || !element.isJsonObject()) {
            return defaultValue;
        }
        JsonObject object = element.getAsJsonObject();
        // Missing keys get the same defaults as the constructor, and built_in defaults to false.
        String id = object.has("id") ? object.get("id").getAsString() : UUID.randomUUID().toString();
        String name = object.has("name") ? object.get("name").getAsString() : "Custom Preset";
        String description = object.has("description") ? object.get("description").getAsString() : "";
        boolean builtIn = object.has("built_in") && object.get("built_in").getAsBoolean();
        JsonObject template = object.has("template") && object.get("template").isJsonObject()
                ? object.getAsJsonObject("template")
                : new JsonObject();
        return new ShopOfferPreset(id, name, description, builtIn, template);
    }

    /**
     * Fields are written in the order readNetwork reads them: id, name, description, builtIn, then
     * the template string. A null value is written as a placeholder with a random id and empty
     * strings.
     */
    private static void writeNetwork(class_2540 buf, ShopOfferPreset value) {
        ShopOfferPreset safe = value == null ? new ShopOfferPreset(UUID.randomUUID().toString(), "", "", false, new JsonObject()) : value;
        buf.method_10814(safe.id);
        buf.method_10814(safe.name);
        buf.method_10814(safe.description);
        buf.writeBoolean(safe.builtIn);
        buf.method_10814(safe.templateJson != null ? safe.templateJson.toString() : "{}");
    }

    private static ShopOfferPreset readNetwork(class_2540 buf) {
        String id = buf.method_19772();
        String name = buf.method_19772();
        String desc = buf.method_19772();
        boolean builtIn = buf.readBoolean();
        String jsonStr = buf.method_19772();
        JsonObject template;
        // A template string that does not parse to a JSON object becomes an empty object, so the
        // preset still reads.
        try {
            template = JsonParser.parseString(jsonStr).getAsJsonObject();
        } catch (Exception e) {
            template = new JsonObject();
        }
        return new ShopOfferPreset(id, name, desc, builtIn, template);
    }
}
