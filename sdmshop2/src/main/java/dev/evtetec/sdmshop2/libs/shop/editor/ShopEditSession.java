/*
 * The draft is a separate ShopInstance rebuilt from the live shop's serialised form. History
 * entries and currency drafts are kept apart from it. dirty looks only at those two, so every
 * draft change needs a recorded history entry to count. toJson and historyToJson produce two
 * pieces, and fromJson takes both back together.
 */
package dev.evtetec.sdmshop2.libs.shop.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * One admin's editing of a shop: a draft copy of the live shop, the pending currency changes and
 * the history of recorded actions. Its JSON form lets the client cache resume it after a restart.
 */
public final class ShopEditSession {

    /**
     * One recorded action. targetId and the type or currency id are optional and are left out of
     * the JSON when null.
     */
    private record HistoryEntry(String action, String targetType, @Nullable UUID targetId,
                                @Nullable class_2960 typeOrCurrencyId, String description) {
    }

    /**
     * The owning player's id. It is fixed at creation and written to JSON as text.
     */
    private final UUID owner;
    private ShopInstance draft;
    /**
     * Always an immutable list: List.of at the start and after resetDraft, List.copyOf everywhere
     * else.
     */
    private List<CurrencyDraft> currencyDrafts = List.of();
    private final List<HistoryEntry> history = new ArrayList<>();

    private ShopEditSession(UUID owner, ShopInstance draft) {
        this.owner = owner;
        this.draft = draft;
    }

    public static ShopEditSession forShop(ShopInstance liveShop, UUID owner) {
        // The live shop itself is not kept; only the rebuilt draft is stored.
        return new ShopEditSession(owner, copyOf(liveShop));
    }

    /**
     * The session's own draft. The id is not checked: a saved session continued while another shop
     * is live keeps editing the draft it was made for.
     */
    public ShopInstance draftShop(class_2960 shopId) {
        return draft;
    }

    /**
     * Drops every pending change to the shop and to currencies; clearHistory clears the history.
     */
    public void resetDraft(ShopInstance liveShop) {
        // A new draft object replaces the old one, so anyone holding the earlier result of
        // draftShop keeps the old object.
        draft = copyOf(liveShop);
        currencyDrafts = List.of();
    }

    public void recordHistory(String action, String targetType, @Nullable UUID targetId,
                              @Nullable class_2960 typeOrCurrencyId, String description) {
        // Entries are only ever appended. Nothing removes a single entry; clearHistory empties the
        // whole list.
        history.add(new HistoryEntry(action, targetType, targetId, typeOrCurrencyId, description));
    }

    public int historySize() {
        return history.size();
    }

    public void clearHistory() {
        history.clear();
    }

    public boolean dirty() {
        // A draft edited without a history entry does not count. With empty history and no
        // currency drafts this is false, whatever the draft holds.
        return !history.isEmpty() || !currencyDrafts.isEmpty();
    }

    /**
     * Read-only; a change goes through setCurrencyDrafts.
     */
    public List<CurrencyDraft> currencyDrafts() {
        return currencyDrafts;
    }

    public void setCurrencyDrafts(List<CurrencyDraft> drafts) {
        // List.copyOf rejects null elements and keeps later changes to the caller's list out of
        // the session.
        currencyDrafts = List.copyOf(drafts);
    }

    private static ShopInstance copyOf(ShopInstance shop) {
        // A serialize and deserialize round trip under the same id, so only what ShopInstance
        // serialises carries over.
        ShopInstance copy = new ShopInstance(shop.getId());
        copy.deserialize(shop.serialize());
        return copy;
    }

    /**
     * The session with the given draft shop; the history is written apart by historyToJson.
     */
    public JsonObject toJson(ShopInstance draftShop) {
        JsonObject json = new JsonObject();
        if (draftShop.getId() != null) json.addProperty("shop_id", draftShop.getId().toString());
        json.addProperty("owner", owner.toString());
        json.add("draft", draftShop.serialize());
        JsonArray drafts = new JsonArray();
        // Each currency draft goes through draftToJson, and the list order is kept.
        for (CurrencyDraft d : currencyDrafts) drafts.add(draftToJson(d));
        json.add("currency_drafts", drafts);
        return json;
    }

    public JsonArray historyToJson() {
        JsonArray array = new JsonArray();
        for (HistoryEntry e : history) {
            JsonObject json = new JsonObject();
            json.addProperty("action", e.action());
            json.addProperty("target_type", e.targetType());
            // Optional ids are left out rather than written as null, and fromJson checks them with
            // has to match.
            if (e.targetId() != null) json.addProperty("target_id", e.targetId().toString());
            if (e.typeOrCurrencyId() != null) json.addProperty("type_id", e.typeOrCurrencyId().toString());
            json.addProperty("description", e.description());
            array.add(json);
        }
        return array;
    }

    public static ShopEditSession fromJson(JsonObject json, JsonArray history) {
        // The draft is built with a null id and then filled from "draft". "owner" must hold valid
        // UUID text, or UUID.fromString throws.
        ShopInstance draft = new ShopInstance(null);
        draft.deserialize(json.get("draft"));
        ShopEditSession session = new ShopEditSession(UUID.fromString(json.get("owner").getAsString()), draft);
        List<CurrencyDraft> drafts = new ArrayList<>();
        // currency_drafts is required here; toJson always writes it, even when it is empty.
        for (JsonElement d : json.getAsJsonArray("currency_drafts")) drafts.add(draftFromJson(d.getAsJsonObject()));
        session.currencyDrafts = List.copyOf(drafts);
        // History is restored in array order, so historySize after a round trip matches the size
        // before it.
        for (JsonElement element : history) {
            JsonObject e = element.getAsJsonObject();
            session.history.add(new HistoryEntry(e.get("action").getAsString(), e.get("target_type").getAsString(),
                    e.has("target_id") ? UUID.fromString(e.get("target_id").getAsString()) : null,
                    e.has("type_id") ? class_2960.method_12829(e.get("type_id").getAsString()) : null,
                    e.get("description").getAsString()));
        }
        return session;
    }

    /**
     * The stack is kept as its item's registry id (as over the network), the texture as its id.
     */
    private static JsonObject draftToJson(CurrencyDraft d) {
        JsonObject json = new JsonObject();
        json.addProperty("id", d.id().toString());
        json.addProperty("kind", d.kind().name());
        if (d.displayName() != null) json.addProperty("name", d.displayName());
        if (d.iconText() != null) json.addProperty("icon_text", d.iconText());
        // An empty stack is left out just like a null one, so it reads back as null. Only the item
        // is written, never the count.
        if (d.itemStack() != null && !d.itemStack().method_7960())
            json.addProperty("item", class_7923.field_41178.method_10221(d.itemStack().method_7909()).toString());
        if (d.iconTexture() != null) json.addProperty("icon_texture", d.iconTexture().toString());
        return json;
    }

    private static CurrencyDraft draftFromJson(JsonObject json) {
        return new CurrencyDraft(class_2960.method_12829(json.get("id").getAsString()),
                CurrencyDraft.Kind.valueOf(json.get("kind").getAsString()),
                json.has("name") ? json.get("name").getAsString() : null,
                json.has("icon_text") ? json.get("icon_text").getAsString() : null,
                json.has("item") ? new class_1799(class_7923.field_41178.method_10223(
                        class_2960.method_12829(json.get("item").getAsString()))) : null,
                json.has("icon_texture") ? class_2960.method_12829(json.get("icon_texture").getAsString()) : null);
    }
}
