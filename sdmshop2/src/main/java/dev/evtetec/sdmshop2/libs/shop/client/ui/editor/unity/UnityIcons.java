/*
 * Paints the shop editor's small vector icons in three forms: CanvasWidget factories, reusable
 * UiIcon constants, and static draw helpers that paint onto a DrawScope or RenderContext at given
 * coordinates. Each widget factory pins a square of the requested size (flexGrow and flexShrink
 * 0). It draws inside onDraw relative to layoutBounds(), so the icon follows the widget wherever
 * layout places it. Filled shapes are built by pathClear, then pathLineTo for each vertex, then
 * pathFillConvex or pathStroke. Colours come from ShopEditorStyles constants, the caller's tint,
 * or fixed rgba255 values. drawGameObjectIcon and drawProjectItemIcon map a shop object type or an
 * asset type string onto the matching helper, and createCloseButton wraps drawCloseCross in a
 * Button.
 */
package dev.evtetec.sdmshop2.libs.shop.client.ui.editor.unity;

import dev.evtetec.sdmshop2.libs.shop.client.ui.theme.ShopEditorStyles;
import dev.evtetec.unigui.api.math.ColorView;
import dev.evtetec.unigui.api.math.MutableColor;
import dev.evtetec.unigui.api.math.RectView;
import dev.evtetec.unigui.api.render.DrawScope;
import dev.evtetec.unigui.api.render.Paint;
import dev.evtetec.unigui.api.render.RenderContext;
import dev.evtetec.unigui.api.render.UiIcon;
import dev.evtetec.unigui.api.widget.render.WidgetRender;
import dev.evtetec.unigui.widgets.display.CanvasWidget;
import dev.evtetec.unigui.widgets.interaction.Button;

import java.util.function.Supplier;

/**
 * Holds only static members and nested types; nothing in it keeps state between draws, so every
 * icon is recomputed from its arguments each time it is painted.
 */
public final class UnityIcons {

    /**
     * Private so the class is used only through its static factories, constants and helpers.
     */
    private UnityIcons() {
    }

    // ---- Icony 2D rysowane na CanvasWidget (wielokąty konwekse) ----

    public static CanvasWidget gameObjectCube(float size) {
        // Isometric cube built from three convex quads that share the centre point (cx, cy). The
        // offsets r·0.866 (about √3/2) and r·0.5 place the hexagon's side vertices. For size 16
        // that gives r = 7.04, side offsets ±6.10 horizontally and ±3.52 vertically, so the cube
        // spans about 12.2 px of the 16 px width. SCENE_TAB_ICON and drawGameObjectCube repeat
        // this geometry, so a change here must be copied to both to keep them matching.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = size * 0.44f;

            // Each face starts with pathClear so the previous face's vertices are not joined into
            // the next fill; each quad is convex, which pathFillConvex needs.
            context.pathClear();
            context.pathLineTo(cx, cy - r);
            context.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
            context.pathLineTo(cx, cy);
            context.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
            context.pathFillConvex(ShopEditorStyles.CUBE_BLUE_TOP);

            context.pathClear();
            context.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
            context.pathLineTo(cx, cy);
            context.pathLineTo(cx, cy + r);
            context.pathLineTo(cx - r * 0.866f, cy + r * 0.5f);
            context.pathFillConvex(ShopEditorStyles.CUBE_BLUE_LEFT);

            context.pathClear();
            context.pathLineTo(cx, cy);
            context.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
            context.pathLineTo(cx + r * 0.866f, cy + r * 0.5f);
            context.pathLineTo(cx, cy + r);
            context.pathFillConvex(ShopEditorStyles.CUBE_BLUE_RIGHT);
        });
        return canvas;
    }

    /**
     * Three axis lines from a shared origin, one straight up and two 30° below the horizontal to
     * each side, each ending in a 2 px dot in that axis's colour.
     */
    public static CanvasWidget transformAxes(float size) {
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            // The origin sits at 0.55 of the height rather than the middle, so the upward Y axis
            // of length 0.38·size (ending at 0.17·size from the top) keeps room for its end dot.
            final float cy = y + size * 0.55f;
            final float len = size * 0.38f;

            context.line(cx, cy, cx, cy - len, Paint.fill(ShopEditorStyles.AXIS_Y));
            // circleFilled takes a bounding box, so starting 1 px up and left with a 2×2 box
            // centres the dot on the axis tip.
            context.circleFilled(cx - 1f, cy - len - 1f, 2f, 2f,
                    ShopEditorStyles.AXIS_Y);

            context.line(cx, cy, cx + len * 0.866f, cy + len * 0.5f,
                    Paint.fill(ShopEditorStyles.AXIS_X));
            context.circleFilled(cx + len * 0.866f - 1f, cy + len * 0.5f - 1f, 2f, 2f,
                    ShopEditorStyles.AXIS_X);

            context.line(cx, cy, cx - len * 0.866f, cy + len * 0.5f,
                    Paint.fill(ShopEditorStyles.AXIS_Z));
            context.circleFilled(cx - len * 0.866f - 1f, cy + len * 0.5f - 1f, 2f, 2f,
                    ShopEditorStyles.AXIS_Z);
        });
        return canvas;
    }

    /**
     * Camera body is a rectangle at 0.12·size from the left; the lens is a trapezoid attached 1 px
     * to its right, narrow (±0.20·bh) at the body and wide (±0.46·bh) at its far edge 0.22·size
     * away. drawCameraIcon draws a similar camera with different lens proportions (0.24·size wide,
     * th-based heights), so the two are not pixel-identical.
     */
    public static CanvasWidget cameraIcon(float size) {
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();

            final float bw = size * 0.52f, bh = size * 0.44f;
            final float bx = x + size * 0.12f, by = y + (size - bh) * 0.5f;
            context.rectFilled(bx, by, bw, bh, ShopEditorStyles.AXIS_Z);

            final float lx = bx + bw + 1f;
            final float ly = by + bh * 0.5f;
            context.pathClear();
            context.pathLineTo(lx, ly - bh * 0.20f);
            context.pathLineTo(lx + size * 0.22f, ly - bh * 0.46f);
            context.pathLineTo(lx + size * 0.22f, ly + bh * 0.46f);
            context.pathLineTo(lx, ly + bh * 0.20f);
            context.pathFillConvex(ShopEditorStyles.AXIS_Z);
        });
        return canvas;
    }

    /**
     * Headphone-like glyph: an open upper arc plus two ear rectangles centred on the arc's ends at
     * cx − r and cx + r.
     */
    public static CanvasWidget audioListenerIcon(float size) {
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = size * 0.36f;

            context.pathClear();
            final int segs = 8;
            // i runs 0..8 inclusive, giving 9 points over angles π to 2π in π/8 steps; sin is ≤ 0
            // across that range, so every point has y ≤ cy and the arc is the upper half of the
            // circle. The stroke is drawn with closed = false so the chord between the ends is not
            // drawn.
            for (int i = 0; i <= segs; i++) {
                final double angle = Math.PI + Math.PI * i / segs;
                final float px = (float) (cx + Math.cos(angle) * r);
                final float py = (float) (cy + Math.sin(angle) * r);
                context.pathLineTo(px, py);
            }
            context.pathStroke(ShopEditorStyles.AUDIO_GOLD, false, 1.6f);

            final float ew = size * 0.18f, eh = size * 0.32f;
            // Each ear box is ew wide and centred horizontally on an arc end; its top at cy −
            // 0.30·eh puts 30% of its height above the centre line and 70% below.
            context.rectFilled(cx - r - ew * 0.5f, cy - eh * 0.30f, ew, eh,
                    ShopEditorStyles.AUDIO_GOLD);
            context.rectFilled(cx + r - ew * 0.5f, cy - eh * 0.30f, ew, eh,
                    ShopEditorStyles.AUDIO_GOLD);
        });
        return canvas;
    }

    /**
     * Small foldout/disclosure triangle — collapsed (▶) when {@code expanded} is
     * false, expanded (▼) when true. Filled with the primary body text colour so it
     * reads clearly against the panel background. The {@code expanded} decision is
     * taken once at build time, mirroring the other icon factories in this class.
     */
    public static CanvasWidget foldoutArrow(float size, boolean expanded) {
        // The triangle vertices use fixed pixel offsets from the centre (7 px wide by 4.5 px tall
        // when expanded, 4 px by 8 px when collapsed), so size only changes the widget box and
        // where the centre falls, not the arrow itself.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            context.pathClear();
            if (expanded) {
                // ▼ — pointing down
                context.pathLineTo(cx - 3.5f, cy - 2.0f);
                context.pathLineTo(cx + 3.5f, cy - 2.0f);
                context.pathLineTo(cx, cy + 2.5f);
            } else {
                // ▶ — pointing right
                context.pathLineTo(cx - 1.5f, cy - 4.0f);
                context.pathLineTo(cx + 2.5f, cy);
                context.pathLineTo(cx - 1.5f, cy + 4.0f);
            }
            context.pathFillConvex(ShopEditorStyles.TEXT_PRIMARY);
        });
        return canvas;
    }

    // ---- Ikony na DrawScope (używane wewnątrz handlerów onDraw) ----

    /**
     * Draws a tiny "?" help mark centred at ({@code cx},{@code cy}) inside a ring of radius
     * {@code r}. The glyph itself uses fixed pixel offsets, so it is sized for small icons.
     */
    public static void drawHelpQuestionMark(final DrawScope draw, final float cx, final float cy,
                                            final float r, final ColorView col) {
        // The ring uses r, but every stroke of the glyph uses fixed offsets within about ±1.6 px
        // horizontally and −2.5..+2.5 px vertically of the centre. The glyph therefore stays the
        // same size for any r. The RenderContext overload below repeats these exact coordinates,
        // so an edit to one must be mirrored in the other.
        draw.circleStroke(cx - r, cy - r, r * 2f, r * 2f, col, 1f);
        // Stylised "?" built from short straight segments.
        draw.addLine(cx - 1.6f, cy - 1.3f, cx - 0.8f, cy - 2.5f, col, 1.2f);
        draw.addLine(cx - 0.8f, cy - 2.5f, cx + 0.8f, cy - 2.5f, col, 1.2f);
        draw.addLine(cx + 0.8f, cy - 2.5f, cx + 1.6f, cy - 1.3f, col, 1.2f);
        draw.addLine(cx + 1.6f, cy - 1.3f, cx + 0.5f, cy - 0.1f, col, 1.2f);
        draw.addLine(cx + 0.5f, cy - 0.1f, cx, cy + 0.5f, col, 1.2f);
        draw.addLine(cx, cy + 0.5f, cx, cy + 1.1f, col, 1.2f);
        // The dot under the question mark
        draw.circleFilled(cx - 0.7f, cy + 1.8f, 1.4f, 1.4f, col);
    }

    /**
     * RenderContext overload so widget-level renderers can paint the same glyph
     * without a DrawScope.
     */
    public static void drawHelpQuestionMark(final RenderContext context, final float cx, final float cy,
                                            final float r, final ColorView col) {
        // Same coordinates and widths as the DrawScope version, issued directly on the
        // RenderContext.
        context.circleStroke(cx - r, cy - r, r * 2f, r * 2f, col, 1f);
        context.addLine(cx - 1.6f, cy - 1.3f, cx - 0.8f, cy - 2.5f, col, 1.2f);
        context.addLine(cx - 0.8f, cy - 2.5f, cx + 0.8f, cy - 2.5f, col, 1.2f);
        context.addLine(cx + 0.8f, cy - 2.5f, cx + 1.6f, cy - 1.3f, col, 1.2f);
        context.addLine(cx + 1.6f, cy - 1.3f, cx + 0.5f, cy - 0.1f, col, 1.2f);
        context.addLine(cx + 0.5f, cy - 0.1f, cx, cy + 0.5f, col, 1.2f);
        context.addLine(cx, cy + 0.5f, cx, cy + 1.1f, col, 1.2f);
        context.circleFilled(cx - 0.7f, cy + 1.8f, 1.4f, 1.4f, col);
    }

    /**
     * Help "?" mark inside a faint ring.
     */
    public static CanvasWidget helpIcon(final float size) {
        // Ring radius is 0.42·size; for size 16 that is a 6.72 px ring around the fixed-size mark,
        // drawn in the muted text colour.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = size * 0.42f;

            // The onDraw context is passed straight through, so no DrawScope is created here,
            // unlike gameObjectIcon.
            drawHelpQuestionMark(context, cx, cy, r, ShopEditorStyles.TEXT_MUTED);
        });
        return canvas;
    }

    /**
     * Two horizontal slider lines with knobs, used as a presets glyph.
     */
    public static CanvasWidget presetIcon(final float size) {
        // Both lines are 0.75·size long and sit 2.5 px above and below the centre. The 3 px bullet
        // boxes put the top knob's centre at (cx, cy − 2.5), on the middle of the top line, and
        // the bottom knob's centre at (cx + 2.5, cy + 2.5), shifted right, so the two read as
        // slider knobs at different positions.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float w = size * 0.75f;
            // Top line + small bullet
            context.line(cx - w * 0.5f, cy - 2.5f, cx + w * 0.5f, cy - 2.5f,
                    Paint.fill(ShopEditorStyles.TEXT_MUTED));
            context.circleFilled(cx - 1.5f, cy - 4.0f, 3.0f, 3.0f, ShopEditorStyles.TEXT_MUTED);
            // Bottom line + small bullet
            context.line(cx - w * 0.5f, cy + 2.5f, cx + w * 0.5f, cy + 2.5f,
                    Paint.fill(ShopEditorStyles.TEXT_MUTED));
            context.circleFilled(cx + 1.0f, cy + 1.0f, 3.0f, 3.0f, ShopEditorStyles.TEXT_MUTED);
        });
        return canvas;
    }

    /**
     * Vertical-ellipsis (⋮) context-menu trigger icon, drawn as three stacked dots.
     */
    public static CanvasWidget contextMenuIcon(final float size) {
        // Dot radius 1.2 and the 4 px spacing are fixed pixels; size only affects the widget box
        // and centring, so three dots span about 10.4 px regardless of size.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = 1.2f;
            context.circleFilled(cx - r, cy - 4.0f - r, r * 2f, r * 2f, ShopEditorStyles.TEXT_MUTED);
            context.circleFilled(cx - r, cy - r, r * 2f, r * 2f, ShopEditorStyles.TEXT_MUTED);
            context.circleFilled(cx - r, cy + 4.0f - r, r * 2f, r * 2f, ShopEditorStyles.TEXT_MUTED);
        });
        return canvas;
    }

    /**
     * Target-picker glyph: a ring with a centre dot.
     */
    public static CanvasWidget targetPickerIcon(final float size) {
        // The ring scales with size (radius 0.38·size) while the centre dot stays a fixed 2.4 px
        // disc centred on (cx, cy).
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = size * 0.38f;
            context.circleStroke(cx - r, cy - r, r * 2f, r * 2f,
                    ShopEditorStyles.TEXT_MUTED, 1f);
            context.circleFilled(cx - 1.2f, cy - 1.2f, 2.4f, 2.4f, ShopEditorStyles.TEXT_MUTED);
        });
        return canvas;
    }

    /**
     * Eyedropper glyph for a colour-picking button.
     */
    public static CanvasWidget eyedropperIcon(final float size) {
        // The glyph uses fixed pixel offsets, spanning about 7 px diagonally around the centre.
        // The upper handle segment uses the muted colour and the lower tip segment the primary
        // colour.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            // Handle (45° line) + small tip circle
            context.line(cx + 3.0f, cy - 3.0f, cx - 1.0f, cy + 1.0f,
                    Paint.fill(ShopEditorStyles.TEXT_MUTED));
            context.line(cx - 1.0f, cy + 1.0f, cx - 3.5f, cy + 3.5f,
                    Paint.fill(ShopEditorStyles.TEXT_PRIMARY));
            // Bowl — small filled circle at the top
            context.circleFilled(cx + 2.5f, cy - 3.5f, 2.0f, 2.0f, ShopEditorStyles.TEXT_MUTED);
        });
        return canvas;
    }

    /**
     * Warning "!" mark — a tapered stroke above a dot inside a filled circle.
     */
    public static CanvasWidget warningIcon(final float size) {
        // Paints a disc in the help-box colour, then cuts the "!" into it in the workspace
        // background colour. The order matters: the mark must come after the disc or it would be
        // hidden.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;
            final float r = size * 0.44f;

            // Filled warning circle.
            context.circleFilled(cx - r, cy - r, r * 2f, r * 2f, ShopEditorStyles.TEXT_HELP_BOX);

            // The "!" stroke.
            context.pathClear();
            // The trapezoid is 2.5 px wide at its top (cy − 0.52·r) and 1.3 px wide at its bottom
            // (cy + 0.16·r). The 2 px line along its centre follows, so the stroke keeps a visible
            // width even at small sizes.
            context.pathLineTo(cx - 1.25f, cy - r * 0.52f);
            context.pathLineTo(cx + 1.25f, cy - r * 0.52f);
            context.pathLineTo(cx + 0.65f, cy + r * 0.16f);
            context.pathLineTo(cx - 0.65f, cy + r * 0.16f);
            context.pathFillConvex(ShopEditorStyles.BG_WORKSPACE);
            context.addLine(cx, cy - r * 0.52f, cx, cy + r * 0.16f,
                    ShopEditorStyles.BG_WORKSPACE, 2f);

            // Closing dot.
            context.circleFilled(cx - 1.15f, cy + r * 0.46f - 1.15f, 2.3f, 2.3f,
                    ShopEditorStyles.BG_WORKSPACE);
        });
        return canvas;
    }

    /**
     * Padlock glyph — when {@code locked} is false, part of the shackle is covered
     * so the lock reads as open.
     */
    public static CanvasWidget lockIcon(final float size, final boolean locked) {
        // The body's top edge is at sy = cy − 0.2·bh. The shackle box starts 1.4·sr above sy and
        // is 2·sr tall, so the ring is centred 0.4·sr above the body top and its lower part
        // overlaps the body in the same colour. Only the part above the body reads as the shackle.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            final float x = canvas.layoutBounds().x();
            final float y = canvas.layoutBounds().y();
            final float cx = x + size * 0.5f;
            final float cy = y + size * 0.5f;

            // Body — rounded square approximated by a plain rect.
            final float bw = size * 0.5f, bh = size * 0.38f;
            context.rectFilled(cx - bw * 0.5f, cy - bh * 0.20f, bw, bh,
                    ShopEditorStyles.TEXT_MUTED);

            // Shackle — stroked circle above the body.
            final float sr = size * 0.22f;
            final float sy = cy - bh * 0.20f;
            context.circleStroke(cx - sr, sy - sr * 1.4f, sr * 2f, sr * 2f,
                    ShopEditorStyles.TEXT_MUTED, 1.2f);

            if (!locked) {
                // Unlocked — cover the right side of the shackle with the window background.
                context.rectFilled(cx + sr * 0.4f, sy - sr * 0.8f,
                        sr * 0.8f, sr * 0.8f, ShopEditorStyles.BG_WINDOW);
            }
        });
        return canvas;
    }

    // ---- Ikony przygotowane jako UiIcon (wielorazowe) ----

    /**
     * Cube icon for the "Scene" tab.
     */
    public static final UiIcon SCENE_TAB_ICON = (draw, x, y, size, tint) -> {
        // Same three-face cube as gameObjectCube, drawn at the given x and y instead of layout
        // bounds. The tint argument is not used; the faces always take the fixed cube colours.
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.5f;
        final float r = size * 0.44f;

        // Top face (3D isometry).
        draw.pathClear();
        draw.pathLineTo(cx, cy - r);
        draw.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_TOP);

        // Left face.
        draw.pathClear();
        draw.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx, cy + r);
        draw.pathLineTo(cx - r * 0.866f, cy + r * 0.5f);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_LEFT);

        // Right face.
        draw.pathClear();
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx + r * 0.866f, cy + r * 0.5f);
        draw.pathLineTo(cx, cy + r);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_RIGHT);
    };

    /**
     * Play-triangle icon for the "Game" tab.
     */
    public static final UiIcon GAME_TAB_ICON = (draw, x, y, size, tint) -> {
        // Play triangle with its left edge at cx − 0.7·r and its tip at cx + 0.9·r; the 0.2·r
        // shift to the right balances the triangle's visual weight around the centre. Unlike
        // SCENE_TAB_ICON, it takes the caller's tint.
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.5f;
        final float r = size * 0.4f;
        draw.pathClear();
        draw.pathLineTo(cx - r * 0.7f, cy - r);
        draw.pathLineTo(cx + r * 0.9f, cy);
        draw.pathLineTo(cx - r * 0.7f, cy + r);
        draw.pathFillConvex(tint);
    };

    /**
     * Hierarchy (tree) icon for the Hierarchy tab.
     */
    public static final UiIcon HIERARCHY_TAB_ICON = (draw, x, y, size, tint) -> {
        // Three bars. The first is full width (size minus 0.12·size padding each side); the second
        // and third are indented by 0.22·size and shortened by the same amount to suggest child
        // rows. The bar height never drops below 1.5 px, so at size 8 it is 1.5 rather than 1.28.
        final float pad = size * 0.12f;
        final float h = Math.max(1.5f, size * 0.16f);
        final float w = size - pad * 2f;
        draw.rectFilled(x + pad, y + size * 0.18f, w, h, tint);
        draw.rectFilled(x + pad + size * 0.22f, y + size * 0.44f, w - size * 0.22f, h, tint);
        draw.rectFilled(x + pad + size * 0.22f, y + size * 0.70f, w - size * 0.22f, h, tint);
    };

    /**
     * Inspector (slider) icon for the Inspector tab.
     */
    public static final UiIcon INSPECTOR_TAB_ICON = (draw, x, y, size, tint) -> {
        // Tinted version of the presetIcon slider shape drawn with 1.2 px lines. The 3 px knob
        // boxes centre the top knob at (cx − 0.5, cy − 3) and the bottom knob at (cx + 3.5, cy +
        // 3), each on its line.
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.5f;
        final float lw = size * 0.75f;
        draw.addLine(cx - lw * 0.5f, cy - 3f, cx + lw * 0.5f, cy - 3f, tint, 1.2f);
        draw.circleFilled(cx - 2f, cy - 4.5f, 3f, 3f, tint);
        draw.addLine(cx - lw * 0.5f, cy + 3f, cx + lw * 0.5f, cy + 3f, tint, 1.2f);
        draw.circleFilled(cx + 2f, cy + 1.5f, 3f, 3f, tint);
    };

    /**
     * Folder icon for the Project tab.
     */
    public static final UiIcon PROJECT_TAB_ICON = (draw, x, y, size, tint) -> {
        // The tab rectangle is 0.35·fh tall while the body starts 0.22·fh below the top, so the
        // two overlap by 0.13·fh and merge into one folder silhouette in the same tint.
        final float fx = x + size * 0.1f;
        final float fy = y + size * 0.22f;
        final float fw = size * 0.8f;
        final float fh = size * 0.58f;
        draw.rectFilled(fx, fy, fw * 0.45f, fh * 0.35f, tint);
        draw.rectFilled(fx, fy + fh * 0.22f, fw, fh * 0.78f, tint);
    };

    /**
     * Console (terminal >_) icon for the Console tab.
     */
    public static final UiIcon CONSOLE_TAB_ICON = (draw, x, y, size, tint) -> {
        // cx and cy here are the frame's top-left corner, not its centre. The chevron and
        // underscore use fixed pixel insets. The underscore runs from cx + 7.5 to cx + w − 3, so
        // it has positive length only while w exceeds 10.5, that is size above about 13.8.
        final float cx = x + size * 0.12f;
        final float cy = y + size * 0.18f;
        final float w = size * 0.76f;
        final float h = size * 0.64f;
        draw.roundedRectStroke(cx, cy, w, h, 2f, tint, 1.2f);
        draw.addLine(cx + 2.5f, cy + 3f, cx + 5.5f, cy + h * 0.5f, tint, 1.2f);
        draw.addLine(cx + 5.5f, cy + h * 0.5f, cx + 2.5f, cy + h - 3f, tint, 1.2f);
        draw.addLine(cx + 7.5f, cy + h - 3.5f, cx + w - 3f, cy + h - 3.5f, tint, 1.2f);
    };

    // ---- Ikony narzędzi (UiIcon) ----

    private static void arrowHead(final DrawScope draw, final float tipX, final float tipY,
                                  final float dirX, final float dirY, final float len,
                                  final float halfWidth, final ColorView tint) {
        // Builds a filled triangle whose tip sits at (tipX, tipY) and whose base centre lies len
        // back along (dirX, dirY); (−dirY, dirX) is perpendicular to it. dir must have length 1
        // for len and halfWidth to be in pixels. Example: tip (10, 5), dir (1, 0), len 4,
        // halfWidth 2 gives base (6, 5) and vertices (10, 5), (6, 7), (6, 3).
        final float baseX = tipX - dirX * len;
        final float baseY = tipY - dirY * len;
        final float nx = -dirY;
        final float ny = dirX;
        draw.pathClear();
        draw.pathLineTo(tipX, tipY);
        draw.pathLineTo(baseX + nx * halfWidth, baseY + ny * halfWidth);
        draw.pathLineTo(baseX - nx * halfWidth, baseY - ny * halfWidth);
        draw.pathFillConvex(tint);
    }

    /**
     * The line thickness is 9% of size but at least 1 px, so size 16 gives 1.44 and size 10 is
     * clamped to 1. Four finger strokes at the given x fractions rise from 0.55·size to their own
     * tops. A thumb stroke runs down-left from the first finger's base, and a closed six-point
     * outline forms the palm below the fingers.
     */
    public static final UiIcon TOOL_HAND_ICON = (draw, x, y, size, tint) -> {
        final float t = Math.max(1f, size * 0.09f);
        final float[] fx = {0.34f, 0.46f, 0.58f, 0.70f};
        final float[] top = {0.22f, 0.12f, 0.14f, 0.26f};
        for (int i = 0; i < fx.length; i++) {
            draw.addLine(x + size * fx[i], y + size * top[i],
                    x + size * fx[i], y + size * 0.55f, tint, t);
        }
        draw.addLine(x + size * 0.34f, y + size * 0.55f, x + size * 0.20f, y + size * 0.40f, tint, t);
        draw.pathClear();
        draw.pathLineTo(x + size * 0.34f, y + size * 0.55f);
        draw.pathLineTo(x + size * 0.70f, y + size * 0.55f);
        draw.pathLineTo(x + size * 0.70f, y + size * 0.74f);
        draw.pathLineTo(x + size * 0.58f, y + size * 0.88f);
        draw.pathLineTo(x + size * 0.44f, y + size * 0.88f);
        draw.pathLineTo(x + size * 0.34f, y + size * 0.74f);
        draw.pathStroke(tint, true, t);
    };

    /**
     * A cross of two lines, each 2·r = 0.84·size long, with an outward arrowhead at each of the
     * four ends. Each arrowhead's tip sits exactly on a line end, so the head covers the last
     * 0.20·size of that line.
     */
    public static final UiIcon TOOL_MOVE_ICON = (draw, x, y, size, tint) -> {
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.42f;
        final float t = Math.max(1f, size * 0.08f);
        draw.addLine(cx - r, cy, cx + r, cy, tint, t);
        draw.addLine(cx, cy - r, cx, cy + r, tint, t);
        final float head = size * 0.20f;
        final float half = size * 0.12f;
        arrowHead(draw, cx + r, cy, 1f, 0f, head, half, tint);
        arrowHead(draw, cx - r, cy, -1f, 0f, head, half, tint);
        arrowHead(draw, cx, cy - r, 0f, -1f, head, half, tint);
        arrowHead(draw, cx, cy + r, 0f, 1f, head, half, tint);
    };

    /**
     * The arc sweeps from −40° to 250° (290° in total) in 18 segments and is stroked open.
     * Math.toRadians converts the angles because pathArcTo and Math.cos and Math.sin here take
     * radians.
     */
    public static final UiIcon TOOL_ROTATE_ICON = (draw, x, y, size, tint) -> {
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.34f;
        final float t = Math.max(1f, size * 0.09f);
        final float start = (float) Math.toRadians(-40.0);
        final float end = (float) Math.toRadians(250.0);

        draw.pathClear();
        draw.pathArcTo(cx, cy, r, start, end, 18);
        draw.pathStroke(tint, false, t);

        // (ex, ey) is the arc's end point, and (−sin, cos) is the unit tangent in the direction of
        // increasing angle. The arrowhead's tip is pushed 0.10·size beyond the end along that
        // tangent, and its 0.22·size length reaches back over the end of the arc.
        final float ex = cx + (float) Math.cos(end) * r;
        final float ey = cy + (float) Math.sin(end) * r;
        final float dx = -(float) Math.sin(end);
        final float dy = (float) Math.cos(end);
        arrowHead(draw, ex + dx * size * 0.10f, ey + dy * size * 0.10f, dx, dy, size * 0.22f, size * 0.12f, tint);
    };

    /**
     * Square in the upper-left, plus a diagonal pointing to the upper-right corner. The arrowhead
     * direction (0.7071, −0.7071) is a unit vector at 45°. Its base is 0.26·size back from the tip
     * (0.88, 0.12), at about (0.696, 0.304)·size, so the line's end at (0.76, 0.24) lies under the
     * head.
     */
    public static final UiIcon TOOL_SCALE_ICON = (draw, x, y, size, tint) -> {
        final float t = Math.max(1f, size * 0.09f);
        draw.rectStroke(x + size * 0.14f, y + size * 0.14f, size * 0.46f, size * 0.46f, tint, t);
        draw.addLine(x + size * 0.34f, y + size * 0.66f, x + size * 0.76f, y + size * 0.24f, tint, t);
        arrowHead(draw, x + size * 0.88f, y + size * 0.12f, 0.7071f, -0.7071f, size * 0.26f, size * 0.13f, tint);
    };

    /**
     * Outline square from a to b (16%..84% of size), with a c-sized filled handle centred on each
     * of its four corners.
     */
    public static final UiIcon TOOL_RECT_ICON = (draw, x, y, size, tint) -> {
        final float t = Math.max(1f, size * 0.08f);
        final float a = size * 0.16f, b = size * 0.84f;
        draw.rectStroke(x + a, y + a, b - a, b - a, tint, t);
        final float c = size * 0.16f;
        draw.rectFilled(x + a - c * 0.5f, y + a - c * 0.5f, c, c, tint);
        draw.rectFilled(x + b - c * 0.5f, y + a - c * 0.5f, c, c, tint);
        draw.rectFilled(x + a - c * 0.5f, y + b - c * 0.5f, c, c, tint);
        draw.rectFilled(x + b - c * 0.5f, y + b - c * 0.5f, c, c, tint);
    };

    /**
     * Ring of radius 0.30·size crossed by lines reaching 0.44·size from the centre, so the cross
     * sticks out past the ring, with a 0.14·size square at the centre.
     */
    public static final UiIcon TOOL_TRANSFORM_ICON = (draw, x, y, size, tint) -> {
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.30f;
        final float t = Math.max(1f, size * 0.08f);
        draw.circleStroke(cx - r, cy - r, r * 2f, r * 2f, tint, t);
        draw.addLine(cx - size * 0.44f, cy, cx + size * 0.44f, cy, tint, t);
        draw.addLine(cx, cy - size * 0.44f, cx, cy + size * 0.44f, tint, t);
        draw.rectFilled(cx - size * 0.07f, cy - size * 0.07f, size * 0.14f, size * 0.14f, tint);
    };

    /**
     * First a closed hexagon outline using the same √3/2 offsets as the filled cubes. Then an open
     * two-segment stroke from the upper-left vertex through the centre to the upper-right vertex,
     * and a vertical line from the centre down to the bottom vertex; together they draw the three
     * inner edges.
     */
    public static final UiIcon CUBE_OUTLINE_ICON = (draw, x, y, size, tint) -> {
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.40f, w = r * 0.866f;
        final float t = Math.max(1f, size * 0.08f);
        draw.pathClear();
        draw.pathLineTo(cx, cy - r);
        draw.pathLineTo(cx + w, cy - r * 0.5f);
        draw.pathLineTo(cx + w, cy + r * 0.5f);
        draw.pathLineTo(cx, cy + r);
        draw.pathLineTo(cx - w, cy + r * 0.5f);
        draw.pathLineTo(cx - w, cy - r * 0.5f);
        draw.pathStroke(tint, true, t);
        draw.pathClear();
        draw.pathLineTo(cx - w, cy - r * 0.5f);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx + w, cy - r * 0.5f);
        draw.pathStroke(tint, false, t);
        draw.addLine(cx, cy, cx, cy + r, tint, t);
    };

    /**
     * Four evenly spaced positions in each direction give a 3×3 grid. For size 20, a = 2.8 and b =
     * 17.2, so p takes 2.8, 7.6, 12.4 and 17.2; each iteration draws one vertical and one
     * horizontal line at p.
     */
    public static final UiIcon GRID_ICON = (draw, x, y, size, tint) -> {
        final float t = Math.max(1f, size * 0.08f);
        final float a = size * 0.14f, b = size * 0.86f;
        for (int i = 0; i < 4; i++) {
            final float p = a + (b - a) * i / 3f;
            draw.addLine(x + p, y + a, x + p, y + b, tint, t);
            draw.addLine(x + a, y + p, x + b, y + p, tint, t);
        }
    };

    /**
     * The disc radius is 0.17·size, and each of the 8 rays (45° apart, starting at 0) runs from
     * 0.28·size to 0.42·size from the centre. The rays therefore leave a gap of 0.11·size around
     * the disc.
     */
    public static final UiIcon SUN_ICON = (draw, x, y, size, tint) -> {
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.17f;
        final float t = Math.max(1f, size * 0.08f);
        draw.circleFilled(cx - r, cy - r, r * 2f, r * 2f, tint);
        for (int i = 0; i < 8; i++) {
            final float angle = (float) (Math.PI / 4.0 * i);
            final float cos = (float) Math.cos(angle);
            final float sin = (float) Math.sin(angle);
            draw.addLine(cx + cos * size * 0.28f, cy + sin * size * 0.28f,
                    cx + cos * size * 0.42f, cy + sin * size * 0.42f, tint, t);
        }
    };

    /**
     * Rectangle body, a trapezoid cone from 0.32 to 0.52 of size that widens from 0.24·size to
     * 0.56·size tall, and a two-segment chevron to its right as the sound wave.
     */
    public static final UiIcon SPEAKER_ICON = (draw, x, y, size, tint) -> {
        final float t = Math.max(1f, size * 0.08f);
        draw.rectFilled(x + size * 0.16f, y + size * 0.38f, size * 0.16f, size * 0.24f, tint);
        draw.pathClear();
        draw.pathLineTo(x + size * 0.32f, y + size * 0.38f);
        draw.pathLineTo(x + size * 0.52f, y + size * 0.22f);
        draw.pathLineTo(x + size * 0.52f, y + size * 0.78f);
        draw.pathLineTo(x + size * 0.32f, y + size * 0.62f);
        draw.pathFillConvex(tint);
        draw.addLine(x + size * 0.64f, y + size * 0.38f, x + size * 0.72f, y + size * 0.50f, tint, t);
        draw.addLine(x + size * 0.72f, y + size * 0.50f, x + size * 0.64f, y + size * 0.62f, tint, t);
    };

    /**
     * Downward triangle size wide and 0.55·size tall. Its top edge is 0.25·size above cy and its
     * tip 0.30·size below, so it sits slightly low of centre.
     */
    public static void drawDropdownArrow(final DrawScope draw, final float cx, final float cy,
                                         final float size, final ColorView tint) {
        draw.pathClear();
        draw.pathLineTo(cx - size * 0.5f, cy - size * 0.25f);
        draw.pathLineTo(cx + size * 0.5f, cy - size * 0.25f);
        draw.pathLineTo(cx, cy + size * 0.30f);
        draw.pathFillConvex(tint);
    }

    // --- Ikony obiektów (DrawScope) ---

    public static void drawGameObjectCube(final DrawScope draw, final float x,
                                          final float y, final float size) {
        // Same cube geometry and colours as gameObjectCube and SCENE_TAB_ICON, drawn at an
        // explicit position. It is the OFFER case of drawGameObjectIcon.
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.5f;
        final float r = size * 0.44f;

        // Top face.
        draw.pathClear();
        draw.pathLineTo(cx, cy - r);
        draw.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_TOP);

        // Left face.
        draw.pathClear();
        draw.pathLineTo(cx - r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx, cy + r);
        draw.pathLineTo(cx - r * 0.866f, cy + r * 0.5f);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_LEFT);

        // Right face.
        draw.pathClear();
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx + r * 0.866f, cy - r * 0.5f);
        draw.pathLineTo(cx + r * 0.866f, cy + r * 0.5f);
        draw.pathLineTo(cx, cy + r);
        draw.pathFillConvex(ShopEditorStyles.CUBE_BLUE_RIGHT);
    }

    /**
     * The body matches cameraIcon. The lens trapezoid here is 0.24·size wide and spans ±0.35·th at
     * the body and ±0.5·th at its far edge, centred on the icon's vertical middle.
     */
    public static void drawCameraIcon(final DrawScope draw, final float x,
                                      final float y, final float size) {
        final float bw = size * 0.52f;
        final float bh = size * 0.44f;
        final float bx = x + size * 0.12f;
        final float by = y + (size - bh) * 0.5f;
        draw.rectFilled(bx, by, bw, bh, ShopEditorStyles.AXIS_Z);

        final float tw = size * 0.24f;
        final float th = size * 0.36f;
        final float tx = bx + bw + 1f;
        final float ty = y + size * 0.5f;
        draw.pathClear();
        draw.pathLineTo(tx, ty - th * 0.35f);
        draw.pathLineTo(tx + tw, ty - th * 0.5f);
        draw.pathLineTo(tx + tw, ty + th * 0.5f);
        draw.pathLineTo(tx, ty + th * 0.35f);
        draw.pathFillConvex(ShopEditorStyles.AXIS_Z);
    }

    /**
     * Bulb centred at 42% of the height with radius 0.26·size, and a base rectangle 0.9·r wide
     * starting 0.8·r below the centre. Three 1.5 px ticks sit 1 px outside the bulb above, left
     * and right; their offsets are fixed pixels while r scales.
     */
    public static void drawLightIcon(final DrawScope draw, final float x,
                                     final float y, final float size) {
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.42f;
        final float r = size * 0.26f;
        draw.circleFilled(cx - r, cy - r, r * 2f, r * 2f, ShopEditorStyles.AXIS_X);
        draw.rectFilled(cx - r * 0.45f, cy + r * 0.8f, r * 0.9f, size * 0.18f,
                ShopEditorStyles.TEXT_MUTED);

        draw.addLine(cx, cy - r - 2.5f, cx, cy - r - 1f, ShopEditorStyles.AXIS_X, 1.2f);
        draw.addLine(cx - r - 2.5f, cy, cx - r - 1f, cy, ShopEditorStyles.AXIS_X, 1.2f);
        draw.addLine(cx + r + 1f, cy, cx + r + 2.5f, cy, ShopEditorStyles.AXIS_X, 1.2f);
    }

    /**
     * A filled and stroked rounded rectangle, 0.75×0.65 of size, centred vertically. Two 2 px
     * bars, each 35% of the width, sit 2 px below its top edge and start at its left inset and its
     * middle.
     */
    public static void drawSceneIcon(final DrawScope draw, final float x,
                                     final float y, final float size) {
        final float w = size * 0.75f;
        final float h = size * 0.65f;
        final float bx = x + size * 0.12f;
        final float by = y + (size - h) * 0.5f;
        draw.roundedRectFilled(bx, by, w, h, 1.5f, ShopEditorStyles.BG_HEADER);
        draw.roundedRectStroke(bx, by, w, h, 1.5f, ShopEditorStyles.TEXT_MUTED, 1f);

        draw.rectFilled(bx + 2f, by + 2f, w * 0.35f, 2f, ShopEditorStyles.TEXT_PRIMARY);
        draw.rectFilled(bx + w * 0.5f, by + 2f, w * 0.35f, 2f, ShopEditorStyles.TEXT_PRIMARY);
    }

    /**
     * cx is 22% of size from the left, not the centre, so the body rectangle starts there. The
     * cone widens from ±0.18·size to ±0.35·size, and a muted two-segment chevron to its right
     * reaches out to cx + 0.50·size.
     */
    public static void drawAudioIcon(final DrawScope draw, final float x,
                                     final float y, final float size) {
        final float cx = x + size * 0.22f;
        final float cy = y + size * 0.5f;
        draw.rectFilled(cx, cy - size * 0.18f, size * 0.18f, size * 0.36f, ShopEditorStyles.TEXT_PRIMARY);
        draw.pathClear();
        draw.pathLineTo(cx + size * 0.18f, cy - size * 0.18f);
        draw.pathLineTo(cx + size * 0.38f, cy - size * 0.35f);
        draw.pathLineTo(cx + size * 0.38f, cy + size * 0.35f);
        draw.pathLineTo(cx + size * 0.18f, cy + size * 0.18f);
        draw.pathFillConvex(ShopEditorStyles.TEXT_PRIMARY);
        draw.addLine(cx + size * 0.42f, cy - size * 0.15f, cx + size * 0.50f, cy,
                ShopEditorStyles.TEXT_MUTED, 1.2f);
        draw.addLine(cx + size * 0.50f, cy, cx + size * 0.42f, cy + size * 0.15f,
                ShopEditorStyles.TEXT_MUTED, 1.2f);
    }

    /**
     * The four 2.5 px corner squares start at −1 on the left and top edges and at −1.5 on the
     * right and bottom edges. This centres each one 0.25 px inside its corner of the rectangle
     * outline, mirrored on all four corners.
     */
    public static void drawCanvasIcon(final DrawScope draw, final float x,
                                      final float y, final float size) {
        final float w = size * 0.72f;
        final float h = size * 0.55f;
        final float bx = x + size * 0.14f;
        final float by = y + (size - h) * 0.5f;
        draw.rectStroke(bx, by, w, h, ShopEditorStyles.TAB_ACCENT, 1.2f);
        draw.rectFilled(bx - 1f, by - 1f, 2.5f, 2.5f, ShopEditorStyles.TAB_ACCENT);
        draw.rectFilled(bx + w - 1.5f, by - 1f, 2.5f, 2.5f, ShopEditorStyles.TAB_ACCENT);
        draw.rectFilled(bx - 1f, by + h - 1.5f, 2.5f, 2.5f, ShopEditorStyles.TAB_ACCENT);
        draw.rectFilled(bx + w - 1.5f, by + h - 1.5f, 2.5f, 2.5f, ShopEditorStyles.TAB_ACCENT);
    }

    /**
     * Lightning bolt from two convex quads that meet around (0.45, 0.56) and (0.56, 0.37–0.40) of
     * size and overlap slightly there; a single polygon of this shape would not be convex, which
     * pathFillConvex needs.
     */
    public static void drawEventSystemIcon(final DrawScope draw, final float x,
                                           final float y, final float size) {
        final ColorView color = ShopEditorStyles.WARNING_YELLOW;
        draw.pathClear();
        draw.pathLineTo(x + size * 0.64f, y + size * 0.04f);
        draw.pathLineTo(x + size * 0.22f, y + size * 0.56f);
        draw.pathLineTo(x + size * 0.45f, y + size * 0.56f);
        draw.pathLineTo(x + size * 0.56f, y + size * 0.40f);
        draw.pathFillConvex(color);
        draw.pathClear();
        draw.pathLineTo(x + size * 0.56f, y + size * 0.37f);
        draw.pathLineTo(x + size * 0.45f, y + size * 0.56f);
        draw.pathLineTo(x + size * 0.34f, y + size * 0.96f);
        draw.pathLineTo(x + size * 0.80f, y + size * 0.40f);
        draw.pathFillConvex(color);
    }

    /** Typy obiektów sklepu. */
    public enum ShopObjectType { SHOP, CATEGORIES_FOLDER, CATEGORY, OFFERS_FOLDER, OFFER, CURRENCIES_FOLDER, CURRENCY }

    /** Rysuje ikonę obiektu na podstawie jego typu; brak typu rysuje się jak oferta. */
    public static void drawGameObjectIcon(final DrawScope draw, ShopObjectType type,
                                          final float x, final float y, final float size) {
        // A null type is drawn as OFFER. All three folder types share one filled folder sized size
        // × size, and every current constant has its own case before default.
        if (type == null) type = ShopObjectType.OFFER;
        switch (type) {
            case CATEGORIES_FOLDER:
            case OFFERS_FOLDER:
            case CURRENCIES_FOLDER: drawProjectFolder(draw, x, y, size, size, false); break;
            case SHOP:              drawSceneIcon(draw, x, y, size);      break;
            case CATEGORY:          drawCanvasIcon(draw, x, y, size);     break;
            case OFFER:             drawGameObjectCube(draw, x, y, size); break;
            case CURRENCY:          drawEventSystemIcon(draw, x, y, size); break;
            default:                drawGameObjectCube(draw, x, y, size); break;
        }
    }

    /**
     * Returns a standalone CanvasWidget that renders the icon for the object type
     * supplied by {@code type}, re-read on every draw.
     */
    public static CanvasWidget gameObjectIcon(final float size, Supplier<ShopObjectType> type) {
        // The caller passes the object type as a supplier that is read inside the draw callback.
        // The icon therefore reflects the current type each time it is painted, without rebuilding
        // the widget.
        final CanvasWidget canvas = new CanvasWidget();
        canvas.layout(style -> style.size(size, size).flexGrow(0f).flexShrink(0f));
        canvas.onDraw(context -> {
            // A DrawScope is created from the callback's context together with the canvas
            // transform and layout bounds, because drawGameObjectIcon and the helpers it calls
            // take a DrawScope.
            DrawScope draw = new DrawScope(context, canvas.transform(), canvas.layoutBounds());
            drawGameObjectIcon(draw, type.get(), canvas.layoutBounds().x(), canvas.layoutBounds().y(), size);
        });
        return canvas;
    }

    /**
     * The 5 px head is centred on cx with its top at cy − 0.38·size; the body is a 7 px wide
     * rounded rectangle starting at cy − 0.08·size and 0.45·size tall. The widths are fixed pixels
     * while the vertical positions scale with size.
     */
    public static void drawPlayerIcon(final DrawScope draw, final float x,
                                      final float y, final float size) {
        final float cx = x + size * 0.5f;
        final float cy = y + size * 0.5f;
        draw.circleFilled(cx - 2.5f, cy - size * 0.38f, 5f, 5f, ShopEditorStyles.TEXT_PRIMARY);
        draw.roundedRectFilled(cx - 3.5f, cy - size * 0.08f,
                7f, size * 0.45f, 2f, ShopEditorStyles.TEXT_PRIMARY);
    }

    /** Rysuje ikonę oka (widoczny/ukryty). */
    public static void drawEyeIcon(final DrawScope draw, final float x,
                                   final float y, final float size, final ColorView color) {
        // The bounding box 2·rx by 2·ry (0.9·size by 0.5·size) makes the stroke a wide oval, and
        // the pupil is a fixed 3 px disc at the centre. The colour is the caller's, so the visible
        // and hidden states differ only by the colour passed.
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float rx = size * 0.45f, ry = size * 0.25f;
        // Zewnętrzny kształt — obrys owalu
        draw.circleStroke(cx - rx, cy - ry, rx * 2, ry * 2, color, 1f);
        // Tęczówka
        draw.circleFilled(cx - 1.5f, cy - 1.5f, 3f, 3f, color);
    }

    // ---- Ikony typów zasobów projektu ----

    /**
     * Klasyczny folder: korpus + wyraźna zakładka. Przy {@code empty} rysowany jest
     * tylko kontur folderu.
     */
    public static void drawProjectFolder(final DrawScope draw, final float x, final float y,
                                         final float w, final float h, final boolean empty) {
        // Zawsze wymuszamy stałe proporcje folderu (wysokość = 0.792 szerokości)
        final float avail = Math.min(w, h / 0.792f);
        // The folder is 92% of the largest box with height 0.792·width that fits. For w = h = 48,
        // avail = 48, fw = 44.16, fh ≈ 34.98, k = 0.92, r ≈ 2.76. For w = 100 and h = 40, avail =
        // 40 / 0.792 ≈ 50.5, so the height limits it and fh ≈ 36.8 fits inside 40.
        final float fw = avail * 0.92f;
        final float fh = fw * 0.792f;
        // k rescales pixel values designed for a 48 px wide folder (3 px corners, 4 px tab slope,
        // 2 px stroke) to the actual width.
        final float k = fw / 48f;
        final float r = 3f * k;

        // The folder is centred in the w × h box on both axes; tabW and tabH are 38% of the width
        // and 24% of the height.
        final float fx = x + (w - fw) * 0.5f;
        final float fy = y + (h - fh) * 0.5f;
        final float tabW = fw * 0.38f;
        final float tabH = fh * 0.24f;

        if (empty) {
            // Pusty folder — sam szary kontur z zaokrąglonymi rogami
            final ColorView outlineColor = MutableColor.rgba255(0x9A, 0xA8, 0xBA, 0xFF);
            final float half = (float) Math.PI / 2f;
            final float pi = (float) Math.PI;

            draw.pathClear();
            // Kontur folderu wraz z zakładką
            draw.pathArcTo(fx + r, fy + r, r, pi, pi + half, 6);
            draw.pathLineTo(fx + tabW, fy);
            draw.pathLineTo(fx + tabW + 4f * k, fy + tabH);
            draw.pathLineTo(fx + fw - r, fy + tabH);
            draw.pathArcTo(fx + fw - r, fy + tabH + r, r, pi + half, 2f * pi, 6);
            draw.pathLineTo(fx + fw, fy + fh - r);
            draw.pathArcTo(fx + fw - r, fy + fh - r, r, 0f, pi / 2f, 6);
            draw.pathLineTo(fx + r, fy + fh);
            draw.pathArcTo(fx + r, fy + fh - r, r, pi / 2f, pi, 6);
            draw.pathStroke(outlineColor, true, Math.max(1f, 2f * k));
        } else {
            // Pełny folder z wypełnieniem
            // Zakładka w tle
            draw.roundedRectFilled(fx, fy, tabW + 5f * k, tabH + 5f * k, r, MutableColor.rgba255(0x76, 0x86, 0x98, 0xFF));
            // Przedni korpus
            draw.roundedRectFilled(fx, fy + tabH, fw, fh - tabH, r, MutableColor.rgba255(0x9A, 0xA8, 0xBA, 0xFF));
            // Delikatny wewnętrzny odcień korpusu
            draw.roundedRectFilled(fx, fy + tabH + 3f * k, fw, fh - tabH - 3f * k, r, MutableColor.rgba255(0x8A, 0x98, 0xAA, 0xFF));
        }
    }

    /** Scena — izometryczny sześcian 3D z wydrążonym wnętrzem. */
    public static void drawProjectSceneCube(final DrawScope draw, final float x, final float y, final float size) {
        // Hollow isometric cube: an inner hexagon at 46% of the outer radius is filled with the
        // cavity colour, then six quads fill the ring between the outer and inner hexagons. For
        // size 32, R = 14.08, W ≈ 12.19, H = 7.04, rIn ≈ 6.48, wIn ≈ 5.61, hIn ≈ 3.24.
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float R = size * 0.44f;
        final float W = R * 0.866f;
        final float H = R * 0.5f;
        
        // Wymiary wewnętrznego wykroju sześcianu
        final float rIn = R * 0.46f;
        final float wIn = rIn * 0.866f;
        final float hIn = rIn * 0.5f;

        final ColorView colTop = MutableColor.rgba255(0xFF, 0xFF, 0xFF, 0xFF);
        final ColorView colLeft = MutableColor.rgba255(0xD8, 0xD8, 0xD8, 0xFF);
        final ColorView colRight = MutableColor.rgba255(0xAF, 0xAF, 0xAF, 0xFF);
        final ColorView colCavity = MutableColor.rgba255(0x28, 0x28, 0x28, 0xFF);

        // 1. Ciemne wnętrze (sześciokąt w środku bryły)
        draw.pathClear();
        draw.pathLineTo(cx, cy - rIn);
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathFillConvex(colCavity);

        // 2. Górna lewa część ramki
        draw.pathClear();
        // Each ring quad joins two adjacent outer vertices to the matching two inner vertices. It
        // stays convex, so pathFillConvex can fill it, whereas the whole ring as one shape would
        // have a hole.
        draw.pathLineTo(cx - W, cy - H);
        draw.pathLineTo(cx, cy - R);
        draw.pathLineTo(cx, cy - rIn);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathFillConvex(colTop);

        // 3. Górna prawa część ramki
        draw.pathClear();
        draw.pathLineTo(cx, cy - R);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx, cy - rIn);
        draw.pathFillConvex(colTop);

        // 4. Lewa boczna część ramki
        draw.pathClear();
        draw.pathLineTo(cx - W, cy - H);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx - W, cy + H);
        draw.pathFillConvex(colLeft);

        // 5. Lewa dolna część ramki
        draw.pathClear();
        draw.pathLineTo(cx - W, cy + H);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathLineTo(cx, cy + R);
        draw.pathFillConvex(colLeft);

        // 6. Prawa boczna część ramki
        draw.pathClear();
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx + W, cy + H);
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathFillConvex(colRight);

        // 7. Prawa dolna część ramki
        draw.pathClear();
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathLineTo(cx + W, cy + H);
        draw.pathLineTo(cx, cy + R);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathFillConvex(colRight);
    }

    /** Prefab — niebieski izometryczny sześcian 3D z wydrążonym wnętrzem. */
    public static void drawProjectPrefabCube(final DrawScope draw, final float x, final float y, final float size) {
        // Same geometry and paint order as drawProjectSceneCube; only the four colours differ, so
        // any shape change has to be made in both methods.
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float R = size * 0.44f;
        final float W = R * 0.866f;
        final float H = R * 0.5f;
        
        // Wymiary wewnętrznego wykroju (wnęka sześcianu dla uzyskania wizualnej głębi izometrycznej)
        final float rIn = R * 0.46f;
        final float wIn = rIn * 0.866f;
        final float hIn = rIn * 0.5f;

        final ColorView colTop = MutableColor.rgba255(0x52, 0xA6, 0xFF, 0xFF); // Jasnoniebieski
        final ColorView colLeft = MutableColor.rgba255(0x30, 0x82, 0xD8, 0xFF); // Średnio niebieski
        final ColorView colRight = MutableColor.rgba255(0x1E, 0x5E, 0xAA, 0xFF); // Ciemnoniebieski
        final ColorView colCavity = MutableColor.rgba255(0x10, 0x2A, 0x48, 0xFF); // Bardzo ciemny granat wnętrza

        // 1. Ciemne wnętrze (sześciokąt w środku bryły)
        draw.pathClear();
        draw.pathLineTo(cx, cy - rIn);
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathFillConvex(colCavity);

        // 2. Górna lewa część ramki
        draw.pathClear();
        draw.pathLineTo(cx - W, cy - H);
        draw.pathLineTo(cx, cy - R);
        draw.pathLineTo(cx, cy - rIn);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathFillConvex(colTop);

        // 3. Górna prawa część ramki
        draw.pathClear();
        draw.pathLineTo(cx, cy - R);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx, cy - rIn);
        draw.pathFillConvex(colTop);

        // 4. Lewa boczna część ramki
        draw.pathClear();
        draw.pathLineTo(cx - W, cy - H);
        draw.pathLineTo(cx - wIn, cy - hIn);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx - W, cy + H);
        draw.pathFillConvex(colLeft);

        // 5. Lewa dolna część ramki
        draw.pathClear();
        draw.pathLineTo(cx - W, cy + H);
        draw.pathLineTo(cx - wIn, cy + hIn);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathLineTo(cx, cy + R);
        draw.pathFillConvex(colLeft);

        // 6. Prawa boczna część ramki
        draw.pathClear();
        draw.pathLineTo(cx + wIn, cy - hIn);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx + W, cy + H);
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathFillConvex(colRight);

        // 7. Prawa dolna część ramki
        draw.pathClear();
        draw.pathLineTo(cx + wIn, cy + hIn);
        draw.pathLineTo(cx + W, cy + H);
        draw.pathLineTo(cx, cy + R);
        draw.pathLineTo(cx, cy + rIn);
        draw.pathFillConvex(colRight);
    }

    /** Material — 3-stopniowa sfera z miękkim cieniem pod spodem. */
    public static void drawProjectMaterial(final DrawScope draw, final float x, final float y, final float size) {
        // Paints back to front, with each layer smaller and shifted up-left, which builds shading
        // from the lower right to a highlight at the upper left. The highlight's box centres it at
        // (cx − 0.225·r, cy − 0.325·r).
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float r = size * 0.38f;
        
        // 1. Cień na dole (z przesunięciem)
        draw.circleFilled(cx - r * 0.9f, cy + r * 0.6f, r * 1.8f, r * 0.5f, MutableColor.rgba255(0x14, 0x14, 0x14, 0x88));
        
        // 2. Zewnętrzny obrys sfery
        draw.circleFilled(cx - r, cy - r, r * 2f, r * 2f, MutableColor.rgba255(0x4E, 0x58, 0x66, 0xFF));
        
        // 3. Wewnętrzny półton sfery (podstawa)
        draw.circleFilled(cx - r * 0.85f, cy - r * 0.9f, r * 1.6f, r * 1.6f, MutableColor.rgba255(0x72, 0x82, 0x96, 0xFF));
        
        // 4. Jaśniejsza warstwa świetlna
        draw.circleFilled(cx - r * 0.7f, cy - r * 0.8f, r * 1.2f, r * 1.2f, MutableColor.rgba255(0x9E, 0xB0, 0xC6, 0xFF));
        
        // 5. Iskierka połysku (Specular highlight)
        draw.circleFilled(cx - r * 0.45f, cy - r * 0.55f, r * 0.45f, r * 0.45f, MutableColor.rgba255(0xFF, 0xFF, 0xFF, 0xEE));
    }

    /** Script/asset — kartka z zagiętym rogiem (curled corner) i znakiem "#". */
    public static void drawProjectScript(final DrawScope draw, final float x, final float y, final float size) {
        // The page is 0.62×0.78 of size and centred; the fold is 28% of the page width and sets
        // both the corner cut and the triangle's legs.
        final float dw = size * 0.62f;
        final float dh = size * 0.78f;
        final float dx = x + (size - dw) * 0.5f;
        final float dy = y + (size - dh) * 0.5f;
        final float fold = dw * 0.28f;

        // 1. Cień rzucany przez kartkę
        draw.roundedRectFilled(dx + 1.5f, dy + 1.5f, dw, dh, 2f, MutableColor.rgba255(0x18, 0x18, 0x18, 0x60));

        // 2. Główna płaszczyzna jasnej kartki
        draw.pathClear();
        // A five-point outline with the top-right corner cut diagonally by fold. It is convex, so
        // it fills in one call, and the fold triangle below fills exactly the cut-off corner's
        // inner half.
        draw.pathLineTo(dx, dy);
        draw.pathLineTo(dx + dw - fold, dy);
        draw.pathLineTo(dx + dw, dy + fold);
        draw.pathLineTo(dx + dw, dy + dh);
        draw.pathLineTo(dx, dy + dh);
        draw.pathFillConvex(MutableColor.rgba255(0xEA, 0xEE, 0xF2, 0xFF));

        // 3. Odgięty rożek papieru (efekt 3D)
        draw.pathClear();
        draw.pathLineTo(dx + dw - fold, dy);
        draw.pathLineTo(dx + dw - fold, dy + fold);
        draw.pathLineTo(dx + dw, dy + fold);
        draw.pathFillConvex(MutableColor.rgba255(0xB4, 0xC2, 0xD2, 0xFF));

        // 4. Niebieski znak "#" na środku kartki
        final float cx = dx + dw * 0.5f;
        final float cy = dy + dh * 0.52f;
        final float hs = dw * 0.34f; // rozmiar znaku
        final Paint hashPaint = Paint.stroke(MutableColor.rgba255(0x2B, 0x78, 0xC5, 0xFF), 1.8f);

        // Dwie pochylone kreski pionowe i dwie poziome
        draw.line(cx - hs * 0.25f + 1f, cy - hs * 0.5f, cx - hs * 0.25f - 1f, cy + hs * 0.5f, hashPaint);
        draw.line(cx + hs * 0.25f + 1f, cy - hs * 0.5f, cx + hs * 0.25f - 1f, cy + hs * 0.5f, hashPaint);
        draw.line(cx - hs * 0.5f, cy - hs * 0.2f, cx + hs * 0.5f, cy - hs * 0.2f, hashPaint);
        draw.line(cx - hs * 0.5f, cy + hs * 0.2f, cx + hs * 0.5f, cy + hs * 0.2f, hashPaint);
    }

    /** Tekstura — obrazek w ramce ze słońcem i dwoma zielonymi wzgórzami. */
    public static void drawProjectTexture(final DrawScope draw, final float x, final float y, final float size) {
        // Frame of 0.74×0.62 of size, centred, with a 2 px inset dark field. The sun is a fixed 5
        // px disc 11 px in from the right and 5 px down. Two triangular hills are painted darker
        // first and lighter second, so the lighter one overlaps the darker.
        final float tw = size * 0.74f;
        final float th = size * 0.62f;
        final float tx = x + (size - tw) * 0.5f;
        final float ty = y + (size - th) * 0.5f;

        // 1. Ramka zewnętrzna i ciemne tło obrazka
        draw.roundedRectFilled(tx, ty, tw, th, 3f, MutableColor.rgba255(0x42, 0x4B, 0x56, 0xFF));
        draw.rectFilled(tx + 2f, ty + 2f, tw - 4f, th - 4f, MutableColor.rgba255(0x22, 0x2A, 0x38, 0xFF));

        // 2. Żółte słońce w prawym górnym rogu
        draw.circleFilled(tx + tw - 11f, ty + 5f, 5f, 5f, MutableColor.rgba255(0xF6, 0xC4, 0x44, 0xFF));

        // 3. Ciemniejsze zielone wzgórze
        draw.pathClear();
        draw.pathLineTo(tx + 2f, ty + th - 2f);
        draw.pathLineTo(tx + tw * 0.38f, ty + th * 0.35f);
        draw.pathLineTo(tx + tw * 0.75f, ty + th - 2f);
        draw.pathFillConvex(MutableColor.rgba255(0x38, 0x6E, 0x4E, 0xFF));

        // 4. Jaśniejsze zielone wzgórze
        draw.pathClear();
        draw.pathLineTo(tx + tw * 0.25f, ty + th - 2f);
        draw.pathLineTo(tx + tw * 0.65f, ty + th * 0.45f);
        draw.pathLineTo(tx + tw - 2f, ty + th - 2f);
        draw.pathFillConvex(MutableColor.rgba255(0x4E, 0x9A, 0x66, 0xFF));
    }

    /** Paczka — izometryczne kartonowe pudełko z paskiem taśmy klejącej. */
    public static void drawProjectPackage(final DrawScope draw, final float x, final float y, final float size) {
        // The three faces use the same construction as the game-object cube, at radius 0.38·size
        // instead of 0.44.
        final float cx = x + size * 0.5f, cy = y + size * 0.5f;
        final float R = size * 0.38f;
        final float W = R * 0.866f;
        final float H = R * 0.5f;

        // 1. Górna ściana
        draw.pathClear();
        draw.pathLineTo(cx, cy - R);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx - W, cy - H);
        draw.pathFillConvex(MutableColor.rgba255(0xCE, 0xA2, 0x72, 0xFF)); // Górna klapa kartonu

        // 2. Ściana lewa
        draw.pathClear();
        draw.pathLineTo(cx - W, cy - H);
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx, cy + R);
        draw.pathLineTo(cx - W, cy + H);
        draw.pathFillConvex(MutableColor.rgba255(0xAC, 0x82, 0x54, 0xFF)); // Cień boczny

        // 3. Ściana prawa
        draw.pathClear();
        draw.pathLineTo(cx, cy);
        draw.pathLineTo(cx + W, cy - H);
        draw.pathLineTo(cx + W, cy + H);
        draw.pathLineTo(cx, cy + R);
        draw.pathFillConvex(MutableColor.rgba255(0x8E, 0x66, 0x3C, 0xFF)); // Najciemniejsza ściana

        // 4. Pasek taśmy na górnej klapie
        final ColorView tape = MutableColor.rgba255(0xEC, 0xD4, 0xB0, 0xFF);
        // The tape runs from (cx − 0.5·W, cy − 1.5·H) to (cx + 0.5·W, cy − 0.5·H). Its midpoint is
        // (cx, cy − H), the centre of the top face, and its slope H / W matches the face edge from
        // the top vertex to the right vertex, so the strip lies along the lid.
        draw.line(cx - W * 0.5f, cy - H * 1.5f, cx + W * 0.5f, cy - H * 0.5f, Paint.stroke(tape, 2.5f));
    }

    /** Wybiera ikonę zasobu na podstawie jego typu; nieznane typy rysowane są jak scena. */
    public static void drawProjectItemIcon(final DrawScope draw, String type, final boolean emptyFolder,
                                           final float x, final float y, final float w, final float h) {
        // A null type is treated as "scene", and matching ignores case, so "PNG" draws the
        // texture. Only folders use the full w × h box; every other type draws in a min(w, h)
        // square anchored at (x, y), so when w ≠ h the icon sits at the left or top of the box
        // rather than centred.
        if (type == null) type = "scene";
        switch (type.toLowerCase()) {
            case "folder": drawProjectFolder(draw, x, y, w, h, emptyFolder); break;
            case "scene":  drawProjectSceneCube(draw, x, y, Math.min(w, h)); break;
            case "prefab": drawProjectPrefabCube(draw, x, y, Math.min(w, h)); break;
            case "material": drawProjectMaterial(draw, x, y, Math.min(w, h)); break;
            case "script":
            case "cs":
            case "asset":  drawProjectScript(draw, x, y, Math.min(w, h)); break;
            case "texture":
            case "png":
            case "jpg":    drawProjectTexture(draw, x, y, Math.min(w, h)); break;
            case "package": drawProjectPackage(draw, x, y, Math.min(w, h)); break;
            default:       drawProjectSceneCube(draw, x, y, Math.min(w, h)); break;
        }
    }

    /**
     * The plus is centred at (cx − 3.5, cy − 1) with 12×2 px bars. The triangle is 5 px wide and 3
     * px tall, starting 8 px right and 5.5 px below that centre. All offsets are fixed pixels; w
     * and h only set the centre.
     */
    public static void drawCreateDropdownIcon(final DrawScope draw, final float x, final float y, final float w, final float h, final ColorView color) {
        final float cx = x + w * 0.5f;
        final float cy = y + h * 0.5f;
        final float px = cx - 3.5f;
        final float py = cy - 1f;

        // Górna część: Plus (+)
        draw.rectFilled(px - 1f, py - 6f, 2f, 12f, color);
        draw.rectFilled(px - 6f, py - 1f, 12f, 2f, color);

        // Dolna część: strzałka w dół
        final float triLeft = px + 8.0f;
        final float triRight = px + 13.0f;
        final float triTop = py + 5.5f;
        final float triBottom = py + 8.5f;
        final float triMid = (triLeft + triRight) * 0.5f;

        draw.pathClear();
        draw.pathLineTo(triLeft, triTop);
        draw.pathLineTo(triRight, triTop);
        draw.pathLineTo(triMid, triBottom);
        draw.pathFillConvex(color);
    }

    /**
     * Rysuje prosty krzyżyk (X) symbolizujący przycisk zamknięcia.
     */
    public static void drawCloseCross(final DrawScope draw, final float cx, final float cy, final float halfSize, final ColorView color) {
        // Two diagonals from the centre to ±halfSize on each axis, 1.4 px wide, so the cross
        // occupies a 2·halfSize square.
        draw.addLine(cx - halfSize, cy - halfSize, cx + halfSize, cy + halfSize, color, 1.4f);
        draw.addLine(cx + halfSize, cy - halfSize, cx - halfSize, cy + halfSize, color, 1.4f);
    }

    /**
     * Rysuje 5-ramienną gwiazdkę poprzez przeplatające się linie (addLine) dla zewnętrznych i wewnętrznych wierzchołków.
     */
    public static void drawStar(final DrawScope draw, final float cx, final float cy, final float r, final ColorView color, final boolean filled) {
        // Builds 10 vertices alternating between the outer radius r and the inner radius 0.45·r,
        // each inner vertex turned π/5 (36°) past its outer one, starting straight up. For r = 10,
        // the first two vertices are (cx, cy − 10) and about (cx + 2.65, cy − 3.64).
        final int points = 5;
        final float innerR = r * 0.45f;
        final float[] xs = new float[points * 2];
        final float[] ys = new float[points * 2];

        for (int i = 0; i < points; i++) {
            // Start at top angle (-PI/2 offsets top point upward)
            final double aOuter = -Math.PI / 2.0 + i * 2.0 * Math.PI / points;
            final double aInner = aOuter + Math.PI / points;
            xs[i * 2] = (float) (cx + r * Math.cos(aOuter));
            ys[i * 2] = (float) (cy + r * Math.sin(aOuter));
            xs[i * 2 + 1] = (float) (cx + innerR * Math.cos(aInner));
            ys[i * 2 + 1] = (float) (cy + innerR * Math.sin(aInner));
        }

        // The modulo wraps the last vertex back to the first, so ten segments close the outline.
        for (int i = 0; i < xs.length; i++) {
            final int next = (i + 1) % xs.length;
            draw.addLine(xs[i], ys[i], xs[next], ys[next], color, 1.2f);
        }

        if (filled) {
            // Fill the middle with a small circle
            draw.circleFilled(cx - innerR * 0.85f, cy - innerR * 0.85f, innerR * 1.7f, innerR * 1.7f, color);
        }
    }

    /**
     * Tworzy przycisk zamknięcia (X) o stałym rozmiarze.
     */
    public static Button createCloseButton(final Runnable onClick) {
        // The empty label and the disabled theme, box visual and focus ring leave the custom
        // renderer as the only thing drawn. focusable(false) keeps the button out of keyboard
        // focus.
        final Button btn = new Button("");
        btn.themeEnabled(false);
        btn.boxVisualEnabled(false);
        btn.focusRingVisible(false);
        btn.focusable(false);
        btn.renderer(WidgetRender.of(Button.class, (draw, b) -> {
            final RectView bounds = b.layoutBounds();
            final float cx = bounds.x() + bounds.width() * 0.5f;
            final float cy = bounds.y() + bounds.height() * 0.5f;
            // The colour is chosen each time the renderer runs, so hovering switches the cross to
            // the bold text colour without rebuilding the button.
            final ColorView col = b.hovered() ? ShopEditorStyles.TEXT_BOLD : ShopEditorStyles.TEXT_MUTED;
            drawCloseCross(draw, cx, cy, 3.5f, col);
        }));
        // The fixed 18×18 box with a 3.5 half-size cross gives a 7 px X centred in it.
        btn.layout(style -> style.fixed(18f, 18f).flexNone());
        // A null onClick leaves the button with no click handler, so it renders and hovers but
        // does nothing when pressed.
        if (onClick != null) {
            btn.onClick(e -> onClick.run());
        }
        return btn;
    }
}
