/*
 * Builds and hands out offer templates for the shop editor: a fixed set of built-in presets
 * created once on first request, plus custom presets kept in ShopClientCache. Each built-in preset
 * is made by assembling a throwaway ShopOffer from components and keeping only its serialized
 * JSON, so a preset carries a template rather than a live offer. Saving a custom preset serializes
 * the given offer, or a default template when there is none or serialization throws, tags it with
 * a random "custom_" id and adds it to the cache. Money presets use the first currency the economy
 * client reports, falling back to sdm:coin.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset;

import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.components.CommandRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyRewardComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1802;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class ShopOfferPresetManager {

    /**
     * Empty until the first getBuiltInPresets call fills it; after that it is only read, and the
     * copy-on-write list lets readers iterate without locking.
     */
    private static final List<ShopOfferPreset> BUILT_IN_PRESETS = new CopyOnWriteArrayList<>();

    /**
     * Private constructor: the class has only static members.
     */
    private ShopOfferPresetManager() {
    }

    /**
     * Returns all built-in preset templates.
     */
    public static List<ShopOfferPreset> getBuiltInPresets() {
        // Double-checked fill: the outer check skips the lock once the list is filled, and the
        // inner check under the lock stops two threads that both saw it empty from adding the
        // presets twice. The currency id is resolved at this first call, so presets built before
        // any currency is known keep sdm:coin.
        if (BUILT_IN_PRESETS.isEmpty()) {
            synchronized (BUILT_IN_PRESETS) {
                if (BUILT_IN_PRESETS.isEmpty()) {
                    BUILT_IN_PRESETS.addAll(initBuiltInPresets());
                }
            }
        }
        // Callers get a read-only view, so they cannot add to or remove from the built-in set.
        return Collections.unmodifiableList(BUILT_IN_PRESETS);
    }

    /**
     * Returns the custom preset templates from the client cache.
     */
    public static List<ShopOfferPreset> getCustomPresets() {
        return ShopClientCache.getOfferPresets();
    }

    /**
     * Returns a combined list of all built-in and custom preset templates.
     */
    public static List<ShopOfferPreset> getAllPresets() {
        // A new mutable list on each call, with built-ins first and then whatever the cache
        // returns.
        List<ShopOfferPreset> all = new ArrayList<>();
        all.addAll(getBuiltInPresets());
        all.addAll(getCustomPresets());
        return all;
    }

    /**
     * Serializes a configured {@link ShopOffer} to a JSON tree and stores it as a custom offer preset
     * in the client-side cache.
     *
     * @param name The preset's display name.
     * @param description The preset's description.
     * @param offer The source offer to extract configuration from (if null or not serializable, a default template is used).
     * @return The created ShopOfferPreset.
     */
    public static ShopOfferPreset saveOfferAsPreset(String name, String description, @Nullable ShopOffer offer) {
        // A null or blank name becomes "Custom Preset"; otherwise it is trimmed, so "  Shop A "
        // becomes "Shop A". A null description becomes "".
        String presetName = (name == null || name.isBlank()) ? "Custom Preset" : name.trim();
        String presetDesc = (description != null) ? description.trim() : "";

        JsonObject templateJson;
        if (offer != null) {
            try {
                // deepCopy detaches the stored template from the tree serialize returned, so later
                // changes to one do not show in the other.
                templateJson = offer.serialize().getAsJsonObject().deepCopy();
            } catch (Exception e) {
                // Any serialization failure falls back to a default template carrying the preset's
                // name instead of failing the save.
                templateJson = createDefaultTemplate(presetName);
            }
        } else {
            templateJson = createDefaultTemplate(presetName);
        }

        // A random UUID keeps custom ids unique, and the "custom_" prefix keeps them apart from
        // the "builtin_" ids below.
        String presetId = "custom_" + UUID.randomUUID();
        // Passes false where every built-in preset passes true.
        ShopOfferPreset preset = new ShopOfferPreset(presetId, presetName, presetDesc, false, templateJson);

        // Adding to the cache is what makes the preset show up in getCustomPresets and
        // getAllPresets.
        ShopClientCache.addOfferPreset(preset);
        return preset;
    }

    /**
     * Deletes a custom offer preset from the client cache.
     */
    public static boolean deletePreset(String presetId) {
        // Returns the cache's own result for the given id.
        return ShopClientCache.deleteOfferPreset(presetId);
    }

    // --- Built-in Presets Initializer ---

    private static List<ShopOfferPreset> initBuiltInPresets() {
        // This order is the order in which getBuiltInPresets lists the presets.
        List<ShopOfferPreset> presets = new ArrayList<>();
        presets.add(createDiamondCoinPreset());
        presets.add(createItemTradePreset());
        presets.add(createSellItemPreset());
        presets.add(createCommandRewardPreset());
        presets.add(createEmptyOfferPreset());
        return presets;
    }

    /**
     * The first entry of the currency map's values wins, so which currency counts as primary
     * depends on that map's iteration order; with no currencies the id is sdm:coin.
     */
    private static class_2960 getPrimaryCurrencyId() {
        return SDMEconomyServiceClient.getAllCurrencies().isEmpty()
                ? new class_2960("sdm", "coin")
                : SDMEconomyServiceClient.getAllCurrencies().values().iterator().next().getId();
    }

    private static ShopOfferPreset createDiamondCoinPreset() {
        // The offer only serves as a builder: the preset keeps just its serialized JSON.
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Diamond Offer"));
        CatalogComponent cat = new CatalogComponent("resources");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        // The catalog icon is the same item the offer rewards.
        cat.setIconItem(class_1802.field_8477.method_7854());
        offer.addComponent(cat);
        offer.addComponent(new ItemRewardComponent(class_1802.field_8477, 1));
        // Costs 10.0 of the primary currency for a reward of 1 item.
        offer.addComponent(new MoneyCostComponent(getPrimaryCurrencyId(), 10.0));
        return new ShopOfferPreset("builtin_diamond_coins", "Diamond for Coins", "Buy 1 Diamond for 10 Coins", true, offer.serialize().getAsJsonObject());
    }

    private static ShopOfferPreset createItemTradePreset() {
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Gold Ingot Trade"));
        CatalogComponent cat = new CatalogComponent("resources");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        cat.setIconItem(class_1802.field_8695.method_7854());
        offer.addComponent(cat);
        offer.addComponent(new ItemRewardComponent(class_1802.field_8695, 2));
        // Item-for-item trade: costs 8 of one item and rewards 2 of the item shown as icon.
        offer.addComponent(new ItemCostComponent(class_1802.field_8620, 8));
        return new ShopOfferPreset("builtin_item_trade", "Item Trade (Iron for Gold)", "Trade 8 Iron Ingots for 2 Gold Ingots", true, offer.serialize().getAsJsonObject());
    }

    private static ShopOfferPreset createSellItemPreset() {
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Sell Cobblestone"));
        CatalogComponent cat = new CatalogComponent("resources");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        cat.setIconItem(class_1802.field_20412.method_7854());
        offer.addComponent(cat);
        // Reversed sale: the player gives 64 of the icon item and receives 5.0 of the primary
        // currency.
        offer.addComponent(new MoneyRewardComponent(getPrimaryCurrencyId(), 5.0));
        offer.addComponent(new ItemCostComponent(class_1802.field_20412, 64));
        return new ShopOfferPreset("builtin_sell_item", "Sell Item for Coins", "Sell 64 Cobblestone for 5 Coins", true, offer.serialize().getAsJsonObject());
    }

    private static ShopOfferPreset createCommandRewardPreset() {
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Day Time Command"));
        // Filed under "specials" rather than "resources", unlike the other presets.
        CatalogComponent cat = new CatalogComponent("specials");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        cat.setIconItem(class_1802.field_8557.method_7854());
        offer.addComponent(cat);
        // The reward runs the given command string instead of granting items or money.
        offer.addComponent(new CommandRewardComponent("/time set day", "Day Time"));
        offer.addComponent(new MoneyCostComponent(getPrimaryCurrencyId(), 50.0));
        return new ShopOfferPreset("builtin_command", "Command Reward", "Execute /time set day for 50 Coins", true, offer.serialize().getAsJsonObject());
    }

    private static ShopOfferPreset createEmptyOfferPreset() {
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent("Empty Offer"));
        CatalogComponent cat = new CatalogComponent("resources");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        cat.setIconItem(class_1802.field_8106.method_7854());
        offer.addComponent(cat);
        // Only a name and catalog entry, with no cost or reward components.
        return new ShopOfferPreset("builtin_empty", "Empty Offer", "Base offer skeleton without costs or rewards", true, offer.serialize().getAsJsonObject());
    }

    /**
     * Same components as the diamond preset, but named after the caller's preset, for use by
     * saveOfferAsPreset.
     */
    private static JsonObject createDefaultTemplate(String name) {
        ShopOffer offer = ShopOffer.create(UUID.randomUUID(), false);
        offer.addComponent(new NameComponent(name));
        CatalogComponent cat = new CatalogComponent("resources");
        cat.setIconType(CatalogComponent.IconType.ITEM);
        cat.setIconItem(class_1802.field_8477.method_7854());
        offer.addComponent(cat);
        offer.addComponent(new ItemRewardComponent(class_1802.field_8477, 1));
        offer.addComponent(new MoneyCostComponent(getPrimaryCurrencyId(), 10.0));
        return offer.serialize().getAsJsonObject();
    }
}
