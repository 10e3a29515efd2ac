/*
 * Holds the editor's mode, session, draft shop, tab and selection, and routes offer, category and
 * currency work to three helper editors that write back into this object. Edits end in markDirty,
 * which bumps the revision, caches the session and draft through ShopClientCache and notifies
 * listeners. startEditor or startSession must install a session first; without one, markDirty and
 * the currency editor do nothing. sendChanges ships the draft shop and the currency drafts through
 * ShopNetworkManager and handles the replies via execute on class_310.method_1551(). get() returns
 * one shared instance, while create() makes independent ones.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor;

import dev.evtetec.sdmshop2.libs.sdmeconomy.CurrencyDraft;
import dev.evtetec.sdmshop2.libs.sdmeconomy.ICurrency;
import dev.evtetec.sdmshop2.libs.shop.base.ShopInstance;
import dev.evtetec.sdmshop2.libs.shop.base.ShopOffer;
import dev.evtetec.sdmshop2.libs.shop.client.SDMShopClient;
import dev.evtetec.sdmshop2.libs.shop.client.cache.PersistentEditSession;
import dev.evtetec.sdmshop2.libs.shop.client.cache.ShopClientCache;
import dev.evtetec.sdmshop2.libs.shop.client.ui.ShopScreenController;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiSubscription;
import dev.evtetec.sdmshop2.libs.shop.client.ui.editor.preset.ShopOfferPreset;
import dev.evtetec.sdmshop2.libs.shop.components.api.IComponentType;
import dev.evtetec.sdmshop2.libs.shop.components.api.ShopComponent;
import dev.evtetec.sdmshop2.libs.shop.components.misc.CatalogComponent;
import dev.evtetec.sdmshop2.libs.shop.editor.ShopEditSession;
import dev.evtetec.sdmshop2.libs.shop.network.ShopNetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Shared UI state for the shop editor. It coordinates screen mode, edit session,
 * selected element, dirty revision and listeners.
 */
public final class ShopEditorState {

    /**
     * setActiveTab maps null to OFFERS, and both startEditor and startSession reset the tab to
     * OFFERS.
     */
    public enum EditorTab {
        OFFERS,
        CATEGORIES,
        CURRENCIES
    }

    private static final ShopEditorState INSTANCE = new ShopEditorState();

    public static ShopEditorState get() {
        return INSTANCE;
    }

    private boolean editorMode = false;
    /**
     * Null until startEditor or startSession runs. Nothing here sets it back to null, so
     * exitEditor leaves it in place for the next start.
     */
    @Nullable
    private ShopEditSession session = null;
    /**
     * While this is null, getDraftShop falls back to the live SDMShopClient.Shop, as it does after
     * a successful send.
     */
    @Nullable
    private ShopInstance draftShop = null;
    private EditorTab activeTab = EditorTab.OFFERS;
    /**
     * Untyped so it can hold an offer, a currency draft or a live currency. selectTarget compares
     * it with equals, while the currency editor compares by reference or id.
     */
    @Nullable
    private Object selectedTarget = null;
    /**
     * Raised by startEditor, startSession, resetSession, markDirty with a session and a successful
     * shop send; startEditor with clearOldSession raises it twice.
     */
    private long revision = 0L;
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a listener may subscribe or unsubscribe
     * while notifyListeners runs.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /**
     * The helpers receive this while fields are still being set: when offerEditor is built,
     * categoryEditor and currencyEditor are still null.
     */
    private final ShopOfferEditor offerEditor = new ShopOfferEditor(this);

    public ShopOfferEditor offerEditor() { return offerEditor; }

    private final ShopCategoryEditor categoryEditor = new ShopCategoryEditor(this);

    public ShopCategoryEditor categoryEditor() { return categoryEditor; }

    private final ShopCurrencyEditor currencyEditor = new ShopCurrencyEditor(this);

    public ShopCurrencyEditor currencyEditor() { return currencyEditor; }

    /**
     * Unlike getDraftShop, this gives null instead of the live shop while no draft exists.
     */
    @Nullable
    ShopInstance editableShop() { return draftShop;}

    /**
     * Changes the selection without notifying; the currency editor follows each call with
     * markDirty, which does notify.
     */
    void setSelectionSilently(@Nullable Object target) { selectedTarget = target; }

    public static ShopEditorState create() { return new ShopEditorState(); }
    /**
     * Private, so instances come only from get() and create().
     */
    private ShopEditorState() {
    }

    public boolean isEditorMode() {
        return editorMode;
    }

    public EditorTab getActiveTab() {
        return activeTab;
    }

    public void setActiveTab(EditorTab tab) {
        // A null tab while on CURRENCIES switches to OFFERS. A null tab while on OFFERS still
        // passes the check, keeps OFFERS, clears the selection and notifies. Picking the current
        // tab does nothing.
        if (activeTab != tab) {
            activeTab = tab != null ? tab : EditorTab.OFFERS;
            selectedTarget = null;
            notifyListeners();
        }
    }

    @Nullable
    public ShopEditSession getSession() {
        return session;
    }

    @Nullable
    public ShopInstance getDraftShop() {
        return draftShop != null ? draftShop : SDMShopClient.Shop;
    }

    @Nullable
    public Object getSelectedTarget() {
        return selectedTarget;
    }

    public long getRevision() {
        return revision;
    }

    public void selectTarget(@Nullable Object target) {
        // Uses equals rather than identity, so selecting an equal object keeps the old reference
        // and notifies no one.
        if (Objects.equals(selectedTarget, target)) {
            return;
        }
        selectedTarget = target;
        notifyListeners();
    }

    public ShopUiSubscription subscribe(Runnable listener) {
        Objects.requireNonNull(listener, "listener");
        // Wrapping makes each subscription its own entry. The same listener subscribed twice runs
        // twice, each returned handle removes only its own wrapper, and removeListener with the
        // bare listener removes neither.
        Runnable registered = listener::run;
        listeners.add(registered);
        return () -> listeners.remove(registered);
    }

    public void addListener(Runnable listener) {
        // Skips null and anything already registered by equals; the wrappers made by subscribe
        // never match a bare listener.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        for (Runnable listener : listeners) {
            // A failing listener is printed and skipped so later ones still run; Errors are not
            // Exceptions, so they still propagate.
            try {
                listener.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public void startEditor(boolean clearOldSession) {
        ShopInstance liveShop = SDMShopClient.Shop;
        // Without a live shop, only the error toast appears, and mode, session and selection are
        // left as they were.
        if (liveShop == null) {
            ShopToastHelper.error(class_2561.method_43471("shop.ui.toast.no_active_shop"));
            return;
        }

        // The session owner is the UUID from field_1724 when that is set, otherwise a random UUID.
        UUID playerUUID = class_310.method_1551().field_1724 != null
                ? class_310.method_1551().field_1724.method_5667()
                : UUID.randomUUID();

        PersistentEditSession saved = ShopClientCache.getEditSession();

        // A cached session is restored unless clearOldSession is set. If restoring it or building
        // its draft throws, a fresh session for the live shop takes its place.
        if (saved != null && !clearOldSession) {
            try {
                session = saved.restoreSession();
                draftShop = session.draftShop(liveShop.getId());
            } catch (Exception e) {
                session = ShopEditSession.forShop(liveShop, playerUUID);
                draftShop = session.draftShop(liveShop.getId());
            }
        } else {
            // Clearing bumps the revision one extra time and drops the cached session before the
            // fresh one is built.
            if (clearOldSession) {
                revision++;
                ShopClientCache.clearEditSession();
            }
            session = ShopEditSession.forShop(liveShop, playerUUID);
            draftShop = session.draftShop(liveShop.getId());
        }

        editorMode = true;
        activeTab = EditorTab.OFFERS;
        selectedTarget = null;
        revision++;
        // Tracked defaults from the earlier session are cleared, then each offer of the current
        // draft is registered again.
        offerEditor.resetDefaults();
        if (draftShop != null && draftShop.getEntries() != null) {
            for (ShopOffer offer : draftShop.getEntries().getEntryMap().values()) {
                ensureOfferDefaultsTracked(offer);
            }
        }
        if (draftShop != null && draftShop.getEntries() != null) {
            Map<UUID, ShopOffer> map = draftShop.getEntries().getEntryMap();
            if (map != null && !map.isEmpty()) {
                // Preselects the first offer in the entry map's iteration order; a null or empty
                // map leaves nothing selected.
                selectedTarget = map.values().iterator().next();
            }
        }
        // Cached before listeners run, so the restored or fresh session is stored even if no edit
        // follows.
        saveToCache();
        notifyListeners();
        ShopScreenController.invokeRefreshAll();
    }

    public void startSession(ShopEditSession session, ShopInstance draftShop) {
        // Installs the given session and draft directly. Unlike startEditor, it does not touch the
        // cache, preselects no offer and calls no invokeRefreshAll.
        this.session = session;
        this.draftShop = draftShop;
        this.editorMode = true;
        this.activeTab = EditorTab.OFFERS;
        this.selectedTarget = null;
        this.revision++;
        offerEditor.resetDefaults();
        if (this.draftShop != null && this.draftShop.getEntries() != null) {
            for (ShopOffer offer : this.draftShop.getEntries().getEntryMap().values()) {
                ensureOfferDefaultsTracked(offer);
            }
        }
        notifyListeners();
    }

    public void exitEditor() {
        // Session and draft stay in place and are cached, so a later startEditor(false) can
        // restore them.
        editorMode = false;
        selectedTarget = null;
        saveToCache();
        notifyListeners();
        ShopScreenController.invokeRefreshAll();
    }

    public void resetSession() {
        ShopInstance liveShop = SDMShopClient.Shop;
        // With no live shop or no session, the draft is left as it is, but the revision, cache,
        // selection and tracked defaults are still reset.
        if (liveShop != null && session != null) {
            session.resetDraft(liveShop);
            session.clearHistory();
            this.draftShop = session.draftShop(liveShop.getId());
        }
        revision++;
        // The cache is cleared and not refilled here; the next markDirty saves the reset draft.
        ShopClientCache.clearEditSession();
        selectedTarget = null;
        offerEditor.resetDefaults();
        if (draftShop != null && draftShop.getEntries() != null) {
            for (ShopOffer offer : draftShop.getEntries().getEntryMap().values()) {
                ensureOfferDefaultsTracked(offer);
            }
        }
        notifyListeners();
        ShopScreenController.invokeRefreshAll();
        ShopToastHelper.info(class_2561.method_43471("shop.ui.toast.edit_session_reset_to_server"));
    }
    public void sendChanges() {
        // Shop changes and currency changes go out as two independent requests. Neither waits for
        // the other, so one can succeed while the other fails.
        if (draftShop != null && session != null) {
            ShopToastHelper.info(class_2561.method_43471("shop.ui.toast.sending_changes"));

            ShopNetworkManager.sendShopChanges(draftShop)
                    .thenAccept(success -> {
                        // Reply handling is handed to execute on class_310.method_1551() rather
                        // than run inside the future's callback.
                        class_310.method_1551().execute(() -> {
                            // Boolean.TRUE.equals treats a null reply as a failure, and on failure
                            // the draft and session stay for another send.
                            if (Boolean.TRUE.equals(success)) {
                                revision++;

                                ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.shop_changes_saved"));

                                ShopEditorScreen.closeEditor();
                                // The sent draft is dropped, so no later save caches it again.
                                draftShop = null;
                                ShopClientCache.clearEditSession();
                            } else {
                                ShopToastHelper.error(class_2561.method_43471("shop.ui.toast.shop_changes_rejected"));
                            }
                        });
                    })
                    .exceptionally(ex -> {
                        // A network failure only shows a toast with the exception's message; the
                        // draft and session are kept.
                        class_310.method_1551().execute(() ->
                                ShopToastHelper.error(class_2561.method_43469("shop.ui.toast.network_error_changes", ex.getMessage()))
                        );
                        return null;
                    });

            if (!session.currencyDrafts().isEmpty()) {
                // List.copyOf fixes the set of drafts sent in this request, so drafts added while
                // it is pending are not part of it.
                List<CurrencyDraft> draftsToSend = List.copyOf(session.currencyDrafts());
                ShopNetworkManager.sendCurrencyChanges(draftsToSend)
                        .thenAccept(curSuccess -> {
                            class_310.method_1551().execute(() -> {
                                if (curSuccess) {
                                    session.setCurrencyDrafts(new ArrayList<>());
                                    // If the shop reply has already succeeded, draftShop is null
                                    // by now, so markDirty skips the cache save but still bumps
                                    // the revision and notifies.
                                    markDirty();
                                    ShopToastHelper.success(class_2561.method_43471("shop.ui.toast.currency_changes_saved"));
                                } else {
                                    ShopToastHelper.error(class_2561.method_43471("shop.ui.toast.currency_changes_rejected"));
                                }
                            });
                        })
                        .exceptionally(ex -> {
                            class_310.method_1551().execute(() ->
                                    ShopToastHelper.error(class_2561.method_43469("shop.ui.toast.network_error_currency", ex.getMessage()))
                            );
                            return null;
                        });
            }
        }
    }

    public int getChangeCount() {
        // Reads the session's history size, which the currency editor's recordHistory calls feed;
        // it is 0 without a session.
        return session != null ? session.historySize() : 0;
    }

    public boolean isDirty() {
        // Reads the session's own dirty flag; markDirty here changes only the revision, the cache
        // and the listeners.
        return session != null && session.dirty();
    }

    public void markDirty() {
        // Does nothing without a session: no revision bump, no save and no notification. With a
        // session, only offers are refreshed through invokeRefreshOffers, unlike start and exit,
        // which refresh everything.
        if (session != null) {
            revision++;
            saveToCache();
            notifyListeners();
            ShopScreenController.invokeRefreshOffers();
        }
    }

    private void saveToCache() {
        // Needs both a session and a draft, so once a successful send clears draftShop, saves stop
        // until the next start or reset.
        if (session != null && draftShop != null) {
            ShopClientCache.saveEditSession(session, draftShop);
        }
    }

    /**
     * The methods below only forward to the offer, category and currency helpers, which all act on
     * this state.
     */
    public ShopOffer createNewOffer() { return offerEditor.createNewOffer(); }

    public ShopOffer createNewOffer(boolean atBeginning) { return offerEditor.createNewOffer(atBeginning); }

    public ShopOffer createOfferFromPreset(ShopOfferPreset preset, boolean atBeginning) { return offerEditor.createOfferFromPreset(preset, atBeginning); }

    public void deleteOffer(ShopOffer offer) { offerEditor.deleteOffer(offer); }

    public boolean moveOffer(ShopOffer offer, int offset) { return offerEditor.moveOffer(offer, offset); }

    public boolean moveOfferToIndex(ShopOffer offer, int targetIndex) { return offerEditor.moveOfferToIndex(offer, targetIndex); }

    public ShopOffer duplicateOffer(ShopOffer offer) { return offerEditor.duplicateOffer(offer); }

    public void addComponent(ShopOffer offer, IComponentType<?> type) { offerEditor.addComponent(offer, type); }

    public void ensureOfferDefaultsTracked(ShopOffer offer) { offerEditor.ensureOfferDefaultsTracked(offer); }

    public boolean isDefaultComponent(ShopOffer offer, ShopComponent component) { return offerEditor.isDefaultComponent(offer, component); }

    public boolean canDeleteComponent(ShopOffer offer, ShopComponent component) { return offerEditor.canDeleteComponent(offer, component); }

    public void removeComponent(ShopOffer offer, ShopComponent component) { offerEditor.removeComponent(offer, component); }

    public boolean moveComponent(ShopOffer offer, ShopComponent component, int offset) { return offerEditor.moveComponent(offer, component, offset); }

    public boolean moveComponentToIndex(ShopOffer offer, ShopComponent component, int targetIndex) { return offerEditor.moveComponentToIndex(offer, component, targetIndex); }

    public ShopComponent duplicateComponent(ShopOffer offer, ShopComponent component) { return offerEditor.duplicateComponent(offer, component); }

    public CatalogComponent createNewCategory() { return categoryEditor.createNewCategory(); }

    public void deleteCategory(CatalogComponent cat) { categoryEditor.deleteCategory(cat); }

    public CatalogComponent duplicateCategory(CatalogComponent cat) { return categoryEditor.duplicateCategory(cat); }

    public boolean moveCategory(CatalogComponent cat, int offset) { return categoryEditor.moveCategory(cat, offset); }

    public boolean moveCategoryToIndex(CatalogComponent cat, int targetIndex) { return categoryEditor.moveCategoryToIndex(cat, targetIndex); }

    public List<CurrencyDraft> getCurrencyDrafts() { return currencyEditor.getCurrencyDrafts(); }

    public boolean isDefaultCurrency(@Nullable class_2960 id) { return currencyEditor.isDefaultCurrency(id); }

    public boolean isCurrencyDeleted(@Nullable class_2960 id) { return currencyEditor.isCurrencyDeleted(id); }

    public boolean hasCurrencyDraft(@Nullable class_2960 id) { return currencyEditor.hasCurrencyDraft(id); }

    public CurrencyDraft findCurrencyDraft(@Nullable class_2960 id) { return currencyEditor.findCurrencyDraft(id); }

    /**
     * getOrCreateCurrencyDraft, createNewCurrency and both duplicate overloads return null when
     * there is no session.
     */
    public CurrencyDraft getOrCreateCurrencyDraft(ICurrency currency) { return currencyEditor.getOrCreateCurrencyDraft(currency); }

    public void updateCurrencyDraft(CurrencyDraft oldDraft, CurrencyDraft newDraft) { currencyEditor.updateCurrencyDraft(oldDraft, newDraft); }

    public CurrencyDraft createNewCurrency() { return currencyEditor.createNewCurrency(); }

    public void deleteCurrency(CurrencyDraft currency) { currencyEditor.deleteCurrency(currency); }

    public void deleteCurrency(ICurrency currency) { currencyEditor.deleteCurrency(currency); }

    public CurrencyDraft duplicateCurrency(CurrencyDraft currency) { return currencyEditor.duplicateCurrency(currency); }

    public CurrencyDraft duplicateCurrency(ICurrency currency) { return currencyEditor.duplicateCurrency(currency); }
}
