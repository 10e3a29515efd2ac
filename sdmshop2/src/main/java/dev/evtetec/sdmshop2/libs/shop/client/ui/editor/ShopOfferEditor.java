/*
 * Edits the offers of the shop held by a shared ShopEditorState: it creates blank, preset and
 * duplicated offers, deletes and reorders them, and adds, removes, moves and duplicates their
 * components. Offer methods first require an editable shop and a session, while component methods
 * require only a session. A successful change updates the shop's entry list or the offer, records
 * a history entry on the session and marks the state dirty, and some methods also select the new
 * offer and show a toast. The editor keeps its own record of which name and catalog components are
 * an offer's defaults, and refuses to remove those; resetDefaults clears that record.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import com.google.gson.JsonObject;

import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopOfferPreset;
import dev.evtetec.sdmshop2.libs.shop.components.ItemRewardComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.IComponentType;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponentRegistry;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.NameComponent;
import dev.evtetec.sdmshop2.libs.shop.components.money.MoneyCostComponent;

import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class ShopOfferEditor {

    private final ShopEditorState state;

    ShopOfferEditor(ShopEditorState state) {
        this.state = state;
    }

    /**
     * Membership is by reference, so only the exact component instances placed here count as
     * defaults, whatever equals the component types define.
     */
    private final Set<ShopComponent> defaultComponents = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * UUIDs of offers whose name and catalog components have already been scanned into
     * defaultComponents, so each offer is scanned only once and components added to it later are
     * never marked as defaults.
     */
    private final Set<UUID> initializedOfferDefaults = new HashSet<>();

    /**
     * After clearing, the next isDefaultComponent or ensureOfferDefaultsTracked call on an offer
     * rescans its current name and catalog components.
     */
    public void resetDefaults() {
        defaultComponents.clear();
        initializedOfferDefaults.clear();
    }

    public ShopOffer createNewOffer() {
        return createNewOffer(false);
    }

    public ShopOffer createNewOffer(boolean atBeginning) {
        // Returns null and creates nothing when there is no shop or session to add the offer to.
        if (state.editableShop() == null || state.getSession() == null) return null;
        
        UUID offerId = UUID.randomUUID();
        ShopOffer offer = ShopOffer.create(offerId, false);
        
        NameComponent nameComp = new NameComponent("New Offer");
        offer.addComponent(nameComp);

        // Uses the id of the shop's first catalog, or "resources" when the shop has no categories
        // object or an empty catalog list.
        String defaultCatId = "resources";
        if (state.editableShop().getCategories() != null && !state.editableShop().getCategories().getCatalogsComponents().isEmpty()) {
            defaultCatId = state.editableShop().getCategories().getCatalogsComponents().get(0).getId();
        }
        CatalogComponent catalogComp = new CatalogComponent(defaultCatId);
        catalogComp.setIconType(CatalogComponent.IconType.ITEM);
        catalogComp.setIconItem(class_1802.field_8477.method_7854());
        offer.addComponent(catalogComp);

        // Only the name and catalog components are recorded as defaults, so the item reward and
        // money cost added below can still be deleted.
        initializedOfferDefaults.add(offerId);
        defaultComponents.add(nameComp);
        defaultComponents.add(catalogComp);

        offer.addComponent(new ItemRewardComponent(class_1802.field_8477, 1));

        // Picks the first currency in the client's currency map iteration order, or sdm:coin when
        // none are known; the new offer then costs 10.0 of it.
        class_2960 defaultMoney = SDMEconomyServiceClient.getAllCurrencies().isEmpty() ? 
                new class_2960("sdm", "coin") : SDMEconomyServiceClient.getAllCurrencies().values().iterator().next().getId();
        offer.addComponent(new MoneyCostComponent(defaultMoney, 10.0));
        
        // With atBeginning the offer is inserted at index 0, so it appears before all existing
        // entries.
        if (atBeginning) {
            state.editableShop().getEntries().addEntryAt(offer, 0);
        } else {
            state.editableShop().getEntries().addEntry(offer);
        }
        
        state.getSession().recordHistory("offer.create", "ShopOffer", offerId, null, "Created offer " + offerId);
        state.selectTarget(offer);
        state.markDirty();
        return offer;
    }

    public ShopOffer createOfferFromPreset(ShopOfferPreset preset, boolean atBeginning) {
        if (state.editableShop() == null || state.getSession() == null || preset == null) {
            return null;
        }

        ShopOffer offer = preset.createOffer();
        if (offer == null) {
            return null;
        }

        if (atBeginning) {
            state.editableShop().getEntries().addEntryAt(offer, 0);
        } else {
            state.editableShop().getEntries().addEntry(offer);
        }

        // Called after the preset's offer is added, so every name and catalog component the preset
        // built becomes a protected default.
        ensureOfferDefaultsTracked(offer);
        state.getSession().recordHistory("offer.create_preset", "ShopOffer", offer.getUUID(), null, "Created offer from preset: " + preset.name());
        state.selectTarget(offer);
        state.markDirty();
        ShopToastHelper.success(class_2561.method_43469("shop.ui.toast.offer_from_preset", preset.name()));
        return offer;
    }

    public void deleteOffer(ShopOffer offer) {
        if (state.editableShop() == null || state.getSession() == null || offer == null) return;
        // Removal goes by UUID, and the selection is cleared without notification only when the
        // selected target is this same offer instance.
        state.editableShop().getEntries().removeEntry(offer.getUUID());
        state.getSession().recordHistory("offer.delete", "ShopOffer", offer.getUUID(), null, "Deleted offer " + offer.getUUID());
        if (state.getSelectedTarget() == offer) {
            state.setSelectionSilently(null);
        }
        state.markDirty();
    }

    public boolean moveOffer(ShopOffer offer, int offset) {
        if (state.editableShop() == null || state.getSession() == null || offer == null || state.editableShop().getEntries() == null) {
            return false;
        }
        // History and the dirty flag are touched only when the entry list reports a real move;
        // otherwise false is returned with no side effects.
        boolean moved = state.editableShop().getEntries().moveEntry(offer.getUUID(), offset);
        if (moved) {
            state.getSession().recordHistory("offer.move", "ShopOffer", offer.getUUID(), null, "Moved offer offset " + offset);
            state.markDirty();
        }
        return moved;
    }

    public boolean moveOfferToIndex(ShopOffer offer, int targetIndex) {
        if (state.editableShop() == null || state.getSession() == null || offer == null || state.editableShop().getEntries() == null) {
            return false;
        }
        // Same pattern as moveOffer, but with an absolute index instead of a relative offset.
        boolean moved = state.editableShop().getEntries().moveEntryToIndex(offer.getUUID(), targetIndex);
        if (moved) {
            state.getSession().recordHistory("offer.reorder", "ShopOffer", offer.getUUID(), null, "Reordered offer to index " + targetIndex);
            state.markDirty();
        }
        return moved;
    }

    public ShopOffer duplicateOffer(ShopOffer offer) {
        if (state.editableShop() == null || state.getSession() == null || offer == null || state.editableShop().getEntries() == null) {
            return null;
        }

        try {
            // The copy is made by serializing the offer to JSON and overwriting its "uuid"
            // property, so the deserialized clone has a new identity instead of the source's.
            JsonObject json = offer.serialize().getAsJsonObject();

            UUID newUuid = UUID.randomUUID();
            json.addProperty("uuid", newUuid.toString());

            ShopOffer clone = ShopOffer.create(newUuid, false);
            clone.deserialize(json);

            NameComponent nameComp = clone.getComponent(NameComponent.class).orElse(null);
            if (nameComp != null) {
                // Append a copy suffix to the name through reflection
                try {
                    // Writes the private "name" field directly, so "New Offer" becomes "New Offer
                    // (Copy)"; any failure here is swallowed and the copy keeps the original name.
                    java.lang.reflect.Field f = NameComponent.class.getDeclaredField("name");
                    f.setAccessible(true);
                    f.set(nameComp, nameComp.getName() + " (Copy)");
                } catch (Exception ignored) {
                }
            }

            // The clone is placed directly after its source offer rather than at the end of the
            // list.
            state.editableShop().getEntries().addEntryAfter(clone, offer.getUUID());

            // The clone's UUID is new, so its name and catalog components are scanned and become
            // its own defaults.
            ensureOfferDefaultsTracked(clone);

            state.getSession().recordHistory("offer.duplicate", "ShopOffer", newUuid, null, "Duplicated offer " + offer.getUUID());
            state.selectTarget(clone);
            state.markDirty();

            ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.offer_duplicated"));
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
            ShopToastHelper.error(class_2561.method_43469("shop.ui.toast.offer_duplicate_failed", e.getMessage()));
            return null;
        }
    }

    public void addComponent(ShopOffer offer, IComponentType<?> type) {
        if (offer == null || type == null || state.getSession() == null) return;
        // The new component comes from the type's default factory; if the offer was already
        // scanned, it is never marked as a default, even if it is a name or catalog component.
        ShopComponent component = type.createDefault();
        offer.addComponent(component);
        state.getSession().recordHistory("component.add", "ShopOffer", offer.getUUID(), type.getId(), "Added component " + type.getId());
        state.markDirty();
    }

    public void ensureOfferDefaultsTracked(ShopOffer offer) {
        if (offer == null) {
            return;
        }
        // Set.add returns false for a UUID already present, which is what limits the component
        // scan to the first call per offer.
        if (initializedOfferDefaults.add(offer.getUUID())) {
            for (ShopComponent c : offer.getComponents()) {
                if (c instanceof CatalogComponent || c instanceof NameComponent) {
                    defaultComponents.add(c);
                }
            }
        }
    }

    public boolean isDefaultComponent(ShopOffer offer, ShopComponent component) {
        if (offer == null || component == null) {
            return false;
        }
        // Scanning here lets offers that never passed through this editor, such as loaded ones,
        // get their defaults tracked lazily on first query.
        ensureOfferDefaultsTracked(offer);
        return defaultComponents.contains(component);
    }

    public boolean canDeleteComponent(ShopOffer offer, ShopComponent component) {
        if (offer == null || component == null) {
            return false;
        }
        return !isDefaultComponent(offer, component);
    }

    public void removeComponent(ShopOffer offer, ShopComponent component) {
        if (offer == null || component == null || state.getSession() == null) return;
        // A refused removal only shows a warning toast; nothing is removed, recorded or marked
        // dirty.
        if (!canDeleteComponent(offer, component)) {
            ShopToastHelper.warning(class_2561.method_43470("Default components (sdm:catalog, sdm:name) cannot be removed."));
            return;
        }

        // Dropping the reference from the default set keeps it from holding a component the offer
        // no longer contains.
        defaultComponents.remove(component);
        offer.removeComponent(component);
        // The type id is recorded when the component has a type, and null otherwise, so history
        // entries tolerate untyped components.
        state.getSession().recordHistory("component.delete", "ShopOffer", offer.getUUID(),
                component.getType() != null ? component.getType().getId() : null,
                "Removed component");
        state.markDirty();
    }

    public boolean moveComponent(ShopOffer offer, ShopComponent component, int offset) {
        if (offer == null || component == null || state.getSession() == null) return false;
        // The offer decides whether the offset is valid, and history is recorded only when it
        // reports a move.
        if (offer.moveComponent(component, offset)) {
            state.getSession().recordHistory("component.move", "ShopOffer", offer.getUUID(),
                    component.getType() != null ? component.getType().getId() : null,
                    "Moved component offset " + offset);
            state.markDirty();
            return true;
        }
        return false;
    }

    public boolean moveComponentToIndex(ShopOffer offer, ShopComponent component, int targetIndex) {
        if (offer == null || component == null || state.getSession() == null) return false;
        // Same as moveComponent but with an absolute target index inside the offer's component
        // list.
        if (offer.moveComponentToIndex(component, targetIndex)) {
            state.getSession().recordHistory("component.reorder", "ShopOffer", offer.getUUID(),
                    component.getType() != null ? component.getType().getId() : null,
                    "Reordered component to index " + targetIndex);
            state.markDirty();
            return true;
        }
        return false;
    }

    public ShopComponent duplicateComponent(ShopOffer offer, ShopComponent component) {
        if (offer == null || component == null || state.getSession() == null) return null;
        try {
            // A JSON round trip through the registry yields an independent instance, which is
            // added and then moved to sit right after the original.
            JsonObject json = ShopComponentRegistry.toJson(component);
            ShopComponent clone = ShopComponentRegistry.fromJson(json);
            offer.addComponent(clone);
            offer.moveComponentAfter(clone, component);

            // Ensures the copy never counts as a default even when its original does, so
            // duplicated name or catalog components remain deletable.
            defaultComponents.remove(clone);
            state.getSession().recordHistory("component.duplicate", "ShopOffer", offer.getUUID(), 
                    component.getType() != null ? component.getType().getId() : null, "Duplicated component");
            state.markDirty();
            ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.component_duplicated"));
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
            ShopToastHelper.error(class_2561.method_43469("shop.ui.toast.component_duplicate_failed", e.getMessage()));
            return null;
        }
    }
}
