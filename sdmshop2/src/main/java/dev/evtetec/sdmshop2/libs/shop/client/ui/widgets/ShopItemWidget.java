/*
 * Box widget that draws one class_1799 stack centred in its layout bounds and can attach a hover
 * tooltip for it. The fluent setters update the stack, size and decorations and invalidate the
 * widget. asSlot turns on a slot-style frame at a fixed size. The tooltip belongs to at most one
 * OverlayLayer at a time; attachTooltip and detachTooltip keep tooltip and tooltipOwner in step,
 * and dispose releases them. Drawing happens through a custom render callback that only acts on
 * MinecraftGuiRenderBackend.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.widgets;

import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopTheme;
import dev.evtetec.unigui.api.layout.Align;
import dev.evtetec.unigui.api.layout.LayoutContext;
import dev.evtetec.unigui.api.layout.LayoutSize;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.backend.minecraft_impl.MinecraftGuiRenderBackend;
import dev.evtetec.unigui.widgets.containers.Box;
import dev.evtetec.unigui.widgets.feedback.OverlayLayer;
import dev.evtetec.unigui.widgets.minecraft.MinecraftItemTooltip;

import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

public class ShopItemWidget extends Box {

    /**
     * The stack field is never left null: the constructor and item() replace null with
     * class_1799.field_8037.
     */
    private class_1799 stack = class_1799.field_8037;
    private float itemSize = 16f;
    private boolean decorations = false;
    @Nullable
    private MinecraftItemTooltip tooltip = null;
    @Nullable
    private OverlayLayer tooltipOwner = null;

    public ShopItemWidget() {
        themeEnabled(false);
        boxVisualEnabled(false);
        backgroundVisible(false);
        borderVisible(false);
    }

    public ShopItemWidget(class_1799 stack, float itemSize) {
        this();
        // Visuals are off by default because this() disables the theme, box, background and
        // border. asSlot is the way to turn them back on.
        this.stack    = stack != null ? stack : class_1799.field_8037;
        this.itemSize = itemSize;
    }

    public ShopItemWidget asSlot(float slotWidth, float slotHeight) {
        boxVisualEnabled(true);
        backgroundVisible(true);
        background(ShopTheme.color(ShopTheme.BG_SLOT));
        borderVisible(true);
        border(ShopTheme.color(ShopTheme.BORDER_SLOT));
        borderWidth(ShopTheme.BORDER_WIDTH_THIN);
        radius(ShopTheme.RADIUS_SLOT);
        layout(s -> s.fixed(slotWidth, slotHeight).alignSelf(Align.CENTER).flexNone());
        return this;
    }

    public ShopItemWidget item(class_1799 stack) {
        this.stack = stack != null ? stack : class_1799.field_8037;
        invalidate(2);
        return this;
    }

    public class_1799 item() { return stack; }

    public ShopItemWidget size(float size) {
        this.itemSize = size;
        layout(s -> s.fixed(size, size));
        invalidate(1);
        return this;
    }

    public float size() { return itemSize; }

    public ShopItemWidget decorations(boolean decorations) {
        this.decorations = decorations;
        invalidate(2);
        return this;
    }

    public boolean decorations() { return decorations; }

    public ShopItemWidget attachTooltip(@Nullable OverlayLayer overlayLayer) {
        // Switching to a different layer first removes the tooltip from the old owner. Passing the
        // same layer again changes nothing.
        if (tooltipOwner != overlayLayer)
            detachTooltip(tooltipOwner);

        // A tooltip is created only for a non-null layer, when none exists yet and the stack is
        // not reported empty by method_7960. Otherwise the widget ends up with no tooltip.
        if (overlayLayer != null && tooltip == null && !stack.method_7960()) {
            tooltipOwner = overlayLayer;
            // The supplier reads the stack field on each call, so a later item() call changes what
            // the existing tooltip shows.
            tooltip      = new MinecraftItemTooltip(this, () -> stack);
            overlayLayer.addOverlay(tooltip);
        }
        return this;
    }

    public ShopItemWidget detachTooltip(@Nullable OverlayLayer overlayLayer) {
        if (tooltip != null) {
            if (tooltipOwner != null)
                tooltipOwner.removeOverlay(tooltip);
            tooltip.dispose();
            tooltip = null;
        }
        // Cleared even when no tooltip existed, so after this call both fields are null.
        tooltipOwner = null;
        return this;
    }

    @Override
    public void dispose() {
        detachTooltip(tooltipOwner);
        super.dispose();
    }

    @Nullable
    public MinecraftItemTooltip getTooltip() { return tooltip; }

    @Override
    public void measure(LayoutContext context) {
        super.measure(context);
        // Falls back to an itemSize square only when the base measure gave no positive width. For
        // example, new ShopItemWidget(stack, 12) with no layout size measures 12x12.
        if (desiredSize() == null || desiredSize().width() <= 0)
            setDesiredSize(LayoutSize.of(itemSize, itemSize));
    }

    @Override
    protected void renderContent(RenderContext context) {
        super.renderContent(context);
        if (stack == null || stack.method_7960()) return;

        RectView bounds = layoutBounds();
        // Centres the item and clamps the offset at zero. A 36-wide slot with itemSize 28 gives x
        // + 4, while bounds smaller than itemSize draw from the top-left corner and spill over.
        float renderX = bounds.x() + Math.max(0f, (bounds.width()  - itemSize) * 0.5f);
        float renderY = bounds.y() + Math.max(0f, (bounds.height() - itemSize) * 0.5f);

        // These locals hold the values read now; the callback uses them and not the fields.
        float capturedOpacity = context.opacityMultiplier();
        float capturedItemSize = itemSize;
        class_1799 capturedStack  = stack;
        boolean capturedDecorations = decorations;

        context.custom(backend -> {
            // Other render backends get no drawing at all, so the item is simply invisible there.
            if (backend instanceof MinecraftGuiRenderBackend mcBackend) {
                mcBackend.renderItemPreview(
                    capturedStack, renderX, renderY, capturedItemSize,
                    capturedOpacity, capturedDecorations);
            }
        });
    }
}
