/*
 * Edits the list of currency drafts held by the session of the shared ShopEditorState. Each method
 * that changes drafts copies the session's list into a new ArrayList, changes the copy, stores it
 * with setCurrencyDrafts, records a history entry and calls markDirty, which bumps the revision,
 * caches the session and notifies listeners. A draft of kind DELETE marks a currency for removal,
 * and the lookups either ignore that kind or look only for it. New ids come from freeCurrencyId,
 * which avoids ids found in the drafts and in SDMEconomyServiceClient's currency map. Draft
 * methods return early with false, null or an empty list while there is no session.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.sdmeconomy.SDMEconomyServiceClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps no state of its own; every read and write goes through the ShopEditorState it was built
 * with.
 */
public final class ShopCurrencyEditor {

    private final ShopEditorState state;

    /**
     * Package-private; ShopEditorState constructs it and passes itself in as the state.
     */
    ShopCurrencyEditor(ShopEditorState state) { this.state = state; }

    public List<CurrencyDraft> getCurrencyDrafts() {
        // Without a session, callers get an empty immutable list rather than null.
        if (state.getSession() == null) return List.of();
        return Collections.unmodifiableList(state.getSession().currencyDrafts());
    }

    public boolean isDefaultCurrency(@Nullable class_2960 id) {
        if (id == null) return false;
        // Only the id sdm:coin counts as default, and both deleteCurrency overloads refuse it with
        // a warning toast.
        return "sdm".equals(id.method_12836()) && "coin".equals(id.method_12832());
    }

    public boolean isCurrencyDeleted(@Nullable class_2960 id) {
        if (state.getSession() == null || id == null) return false;
        for (CurrencyDraft d : state.getSession().currencyDrafts()) {
            // Looks only at DELETE markers, so an id with an ordinary draft but no marker gives
            // false.
            if (d.kind() == CurrencyDraft.Kind.DELETE && d.id().equals(id)) return true;
        }
        return false;
    }

    public boolean hasCurrencyDraft(@Nullable class_2960 id) {
        if (state.getSession() == null || id == null) return false;
        for (CurrencyDraft d : state.getSession().currencyDrafts()) {
            // Skips DELETE markers, so an id that is only queued for deletion gives false here.
            if (d.kind() != CurrencyDraft.Kind.DELETE && d.id().equals(id)) return true;
        }
        return false;
    }

    @Nullable
    public CurrencyDraft findCurrencyDraft(@Nullable class_2960 id) {
        if (state.getSession() == null || id == null) return null;
        for (CurrencyDraft d : state.getSession().currencyDrafts()) {
            // Uses the same filter as hasCurrencyDraft and returns the first non-DELETE draft with
            // the id.
            if (d.kind() != CurrencyDraft.Kind.DELETE && d.id().equals(id)) return d;
        }
        return null;
    }

    public CurrencyDraft getOrCreateCurrencyDraft(ICurrency currency) {
        // Returns null, not a draft, when there is no session or no currency.
        if (state.getSession() == null || currency == null) return null;

        CurrencyDraft existing = findCurrencyDraft(currency.getId());
        // An existing draft is handed back as it is: nothing is recorded, selected or marked
        // dirty.
        if (existing != null) return existing;

        // If the id has only a DELETE marker, findCurrencyDraft misses it, so the marker stays and
        // this new draft is added beside it.
        CurrencyDraft newDraft = CurrencyDraft.fromCurrency(currency);
        if (newDraft == null) {
            // When fromCurrency yields null, the fallback is a text draft with the display name
            // and "$" as its icon text.
            newDraft = CurrencyDraft.text(currency.getId(), currency.getDisplayName().getString(), "$");
        }

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());
        list.add(newDraft);
        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.edit", "CurrencyDraft", null,
                newDraft.id(), "Started editing currency " + newDraft.id());

        // selectTarget notifies listeners only when the selection changes; markDirty then bumps
        // the revision, saves and notifies again.
        state.selectTarget(newDraft);
        state.markDirty();

        return newDraft;
    }

    public void updateCurrencyDraft(CurrencyDraft oldDraft, CurrencyDraft newDraft) {
        if (state.getSession() == null || oldDraft == null || newDraft == null) return;

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());
        int idx = -1;

        // Matches on oldDraft's id rather than identity and takes the first hit, which may be a
        // DELETE marker.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id().equals(oldDraft.id())) {
                idx = i;
                break;
            }
        }

        if (idx >= 0) {
            list.set(idx, newDraft);
        } else {
            // When no draft with that id is left, for example after deleteCurrency removed it, the
            // new draft is appended instead.
            list.add(newDraft);
        }

        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.update", "CurrencyDraft", null,
                newDraft.id(), "Updated currency draft " + newDraft.id());

        // Обновляем выделение, если редактировали текущий выбранный элемент
        if (state.getSelectedTarget() == oldDraft ||
                (state.getSelectedTarget() instanceof CurrencyDraft cd && cd.id().equals(oldDraft.id())) ||
                (state.getSelectedTarget() instanceof ICurrency ic && ic.getId().equals(oldDraft.id()))) {
            // The selection is swapped without notifying, and markDirty below notifies once with
            // the new draft in place. A selected live ICurrency with the same id is replaced by
            // the draft too.
            state.setSelectionSilently(newDraft);
        }
        
        state.markDirty();
    }

    public CurrencyDraft createNewCurrency() {
        if (state.getSession() == null) return null;

        // The suffix is the clock's milliseconds modulo 10000, so 0 to 9999 without padding. At
        // 1700000012345 ms the id is sdm:currency_2345, or the first free of sdm:currency_2345_2,
        // sdm:currency_2345_3 and so on when that id is taken.
        class_2960 id = freeCurrencyId(new class_2960("sdm", "currency_" + (System.currentTimeMillis() % 10000)));
        // Starts as a text draft named "New Currency" with "$" as its icon text.
        CurrencyDraft draft = CurrencyDraft.text(id, "New Currency", "$");

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());
        list.add(draft);
        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.create", "CurrencyDraft", null,
                id, "Created currency draft " + id);

        state.selectTarget(draft);
        state.markDirty();

        return draft;
    }

    public void deleteCurrency(CurrencyDraft currency) {
        if (state.getSession() == null || currency == null) return;
        // The check comes before any change, so the default currency's draft stays in the list.
        if (isDefaultCurrency(currency.id())) {
            ShopToastHelper.warning(class_2561.method_43471("shop.ui.toast.default_currency_protected"));
            return;
        }

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());

        // Удаляем из черновиков
        list.remove(currency);

        // Проверяем существование на сервере. Если есть - помечаем как DELETE.
        boolean existsOnServer = SDMEconomyServiceClient.getAllCurrencies().containsKey(currency.id());
        // A draft the server never knew, such as one from createNewCurrency with a free id, leaves
        // nothing behind once it is removed.
        if (existsOnServer) {
            list.add(CurrencyDraft.delete(currency.id()));
        }

        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.delete", "CurrencyDraft", null,
                currency.id(), "Deleted currency " + currency.id());

        // Compared by reference, so the selection is cleared only when this exact draft object is
        // selected.
        if (state.getSelectedTarget() == currency) {
            state.setSelectionSilently(null);
        }
        state.markDirty();

        ShopToastHelper.info(class_2561.method_43471("shop.ui.toast.currency_deleted"));
    }

    public void deleteCurrency(ICurrency currency) {
        if (state.getSession() == null || currency == null) return;
        if (isDefaultCurrency(currency.getId())) {
            ShopToastHelper.warning(class_2561.method_43471("shop.ui.toast.default_currency_protected"));
            return;
        }

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());

        // Удаляем существующий драфт для этого id, если он был
        list.removeIf(d -> d.id().equals(currency.getId()));

        // Добавляем драфт на удаление
        list.add(CurrencyDraft.delete(currency.getId()));

        // Unlike the draft overload, this adds the DELETE marker without checking the server map.
        // Any earlier marker for the id was removed above, so the list holds exactly one marker
        // for it.
        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.delete", "ICurrency", null,
                currency.getId(), "Marked currency for deletion: " + currency.getId());

        // The dropped draft for this id is cleared from the selection too, so it cannot be edited
        // back over the DELETE marker.
        if (state.getSelectedTarget() == currency
                || (state.getSelectedTarget() instanceof CurrencyDraft cd && cd.id().equals(currency.getId()))) {
            state.setSelectionSilently(null);
        }
        state.markDirty();

        ShopToastHelper.info(class_2561.method_43471("shop.ui.toast.currency_marked_for_deletion"));
    }

    public CurrencyDraft duplicateCurrency(CurrencyDraft currency) {
        if (state.getSession() == null || currency == null) return null;

        class_2960 oldId = currency.id();
        // Keeps the namespace and appends "_copy" to the path, so sdm:gold becomes sdm:gold_copy,
        // or sdm:gold_copy_2, sdm:gold_copy_3 and so on when that id is taken.
        class_2960 newId = freeCurrencyId(new class_2960(oldId.method_12836(), oldId.method_12832() + "_copy"));

        // The copy always comes from text(), keeping the icon text and adding " (Copy)" to the
        // display name.
        CurrencyDraft copy = CurrencyDraft.text(newId, currency.displayName() + " (Copy)", currency.iconText());

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());
        list.add(copy);

        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.duplicate", "CurrencyDraft", null,
                newId, "Duplicated currency " + newId);

        ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.currency_draft_duplicated"));

        state.selectTarget(copy);
        state.markDirty();

        return copy;
    }

    public CurrencyDraft duplicateCurrency(ICurrency currency) {
        if (state.getSession() == null || currency == null) return null;

        class_2960 oldId = currency.getId();
        // A null id gives sdm:cur_copy; a null display name gives "New Currency". A taken id gets
        // "_2", "_3" and so on, as in the draft overload.
        class_2960 newId = freeCurrencyId(new class_2960(oldId != null ? oldId.method_12836() : "sdm",
                (oldId != null ? oldId.method_12832() : "cur") + "_copy"));

        String name = currency.getDisplayName() != null ?
                currency.getDisplayName().getString() + " (Copy)" : "New Currency";

        // Пытаемся извлечь символ, по умолчанию $
        String symbol = "$";
        try {
            // The symbol is what format(ONE) leaves once digits, dots, commas and whitespace are
            // stripped, so a result of "1.00 $" gives "$". An empty result or any exception keeps
            // "$".
            symbol = currency.format(BigDecimal.ONE).replaceAll("[0-9.,\\s]", "");
            if (symbol.isEmpty()) symbol = "$";
        } catch (Exception ignored) {}

        CurrencyDraft copy = CurrencyDraft.text(newId, name, symbol);

        List<CurrencyDraft> list = new ArrayList<>(state.getSession().currencyDrafts());
        list.add(copy);

        state.getSession().setCurrencyDrafts(list);
        state.getSession().recordHistory("currency.duplicate", "CurrencyDraft", null,
                newId, "Duplicated currency " + newId);

        // Uses a different toast key from the draft overload.
        ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.currency_duplicated_as_draft"));

        state.selectTarget(copy);
        state.markDirty();

        return copy;
    }

    /** The id itself when no draft or server currency uses it, else the first free of id_2, id_3 and so on. */
    private class_2960 freeCurrencyId(class_2960 id) {
        class_2960 candidate = id;
        // Each candidate is built from the original id, so suffixes don't stack: sdm:gold, then
        // sdm:gold_2, then sdm:gold_3, never sdm:gold_2_3. The loop ends at the first free id.
        for (int suffix = 2; isCurrencyIdTaken(candidate); suffix++) {
            candidate = new class_2960(id.method_12836(), id.method_12832() + "_" + suffix);
        }
        return candidate;
    }

    private boolean isCurrencyIdTaken(class_2960 id) {
        // DELETE markers count as drafts here, so an id queued for deletion is still taken. Reads
        // the session without a null check; every caller has already made sure one exists.
        return SDMEconomyServiceClient.getAllCurrencies().containsKey(id)
                || state.getSession().currencyDrafts().stream().anyMatch(d -> d.id().equals(id));
    }
}
