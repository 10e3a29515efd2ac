/*
 * Builds and owns the shop's client UI: a tool panel, a root panel and any elements made by
 * builder factories, kept in priority order. createScreen lazily lays them into a padded VBox
 * wrapped in an overlay layer and wraps that in a UniScreen whose closing closes this object.
 * close disposes the elements in reverse order and then the overlay, keeping every failure. After
 * close the object is spent, and createScreen throws. As a ShopUiContext it forwards search and
 * favorites toggling to the two panels.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui;

import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopScreenElement;
import dev.evtetec.sdmshop2.libs.shop.client.ui.api.ShopUiContext;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopRootPanel;
import dev.evtetec.sdmshop2.libs.shop.client.ui.root.ShopToolPanel;
import dev.evtetec.unigui.api.screen.UniScreen;
import dev.evtetec.unigui.widgets.containers.VBox;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public final class ShopScreen implements ShopUiContext, AutoCloseable {

    private final ShopRootPanel rootPanel = new ShopRootPanel(this);
    private final ShopToolPanel toolPanel = new ShopToolPanel(this);
    /**
     * Holds the tool panel, the root panel and the builder-made elements, sorted ascending by
     * priority. They are initialised in this order and disposed in reverse.
     */
    private final List<ShopScreenElement> elements = new ArrayList<>();

    private @Nullable OverlayLayer overlay;
    private @Nullable UniScreen screen;
    /**
     * Set once by close. After that createScreen throws and close returns at once.
     */
    private boolean disposed;

    public ShopScreen() {
        this(List.of());
    }

    /**
     * The two built-in panels are added first, then each factory is applied to this context; a
     * null element throws a NullPointerException. List.sort is stable, so elements of equal
     * priority keep insertion order, for example tool panel before root panel.
     */
    private ShopScreen(List<Function<ShopUiContext, ShopScreenElement>> factories) {
        this.elements.add(this.toolPanel);
        this.elements.add(this.rootPanel);
        for (Function<ShopUiContext, ShopScreenElement> factory : factories) {
            this.elements.add(Objects.requireNonNull(factory.apply(this), "element"));
        }
        this.elements.sort(Comparator.comparingInt(ShopScreenElement::priority));
    }

    public static Builder builder() {
        return new Builder();
    }

    public ShopRootPanel rootPanel() {
        return this.rootPanel;
    }

    public ShopToolPanel toolPanel() {
        return this.toolPanel;
    }

    public UniScreen createScreen() {
        if (this.disposed) {
            throw new IllegalStateException("Shop screen has been disposed");
        }
        // The screen is built only on the first call; later calls return the cached instance.
        if (this.screen == null) {
            VBox layout = new VBox();
            layout.layout(style -> style.fill().padding(4F).gap(4F));
            this.overlay = new OverlayLayer(layout);
            try {
                for (ShopScreenElement element : this.elements) {
                    element.initWidget(layout, this);
                }
                // Closing the UniScreen runs close, so elements and overlay are disposed with it.
                this.screen = new UniScreen(this.overlay).onClose(this::close);
            } catch (RuntimeException | Error failure) {
                try {
                    this.close();
                } catch (RuntimeException cleanupFailure) {
                    failure.addSuppressed(cleanupFailure);
                }
                throw failure;
            }
        }
        return this.screen;
    }

    public void open() {
        this.createScreen().openGui();
    }

    @Override
    public @Nullable OverlayLayer overlay() {
        return this.overlay;
    }

    @Override
    public void search(String query) {
        this.rootPanel.setSearchQuery(query);
    }

    @Override
    public void toggleFavorites() {
        // The boolean returned by the root panel's toggle becomes the tool panel's active state,
        // keeping the two in step.
        this.toolPanel.setFavoritesActive(this.rootPanel.toggleFavoritesFirst());
    }

    @Override
    public void close() {
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        RuntimeException failure = null;
        // Each dispose runs even if an earlier one threw. The first failure is rethrown at the
        // end, and later ones are attached to it as suppressed.
        for (int index = this.elements.size() - 1; index >= 0; index--) {
            try {
                this.elements.get(index).dispose();
            } catch (RuntimeException exception) {
                if (failure == null) {
                    failure = exception;
                } else {
                    failure.addSuppressed(exception);
                }
            }
        }
        if (this.overlay != null) {
            try {
                this.overlay.dispose();
            } catch (RuntimeException exception) {
                if (failure == null) {
                    failure = exception;
                } else {
                    failure.addSuppressed(exception);
                }
            }
        }
        // Cleared even when disposal failed, so no stale overlay or screen is handed out.
        this.overlay = null;
        this.screen = null;
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * Collects element factories and rejects null ones. build copies the list, so adding factories
     * afterwards does not change a screen already built.
     */
    public static final class Builder {
        private final List<Function<ShopUiContext, ShopScreenElement>> factories = new ArrayList<>();

        private Builder() {
        }

        public Builder element(Function<ShopUiContext, ShopScreenElement> factory) {
            this.factories.add(Objects.requireNonNull(factory, "factory"));
            return this;
        }

        public ShopScreen build() {
            return new ShopScreen(List.copyOf(this.factories));
        }
    }
}
