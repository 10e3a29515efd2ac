// Stand-in for the unigui library's LayoutStyle (dev.evtetec.unigui).
package dev.evtetec.unigui.api.layout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps every style value set through layout(..); later calls overwrite single keys and keep the rest. */
public class LayoutStyle {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private LayoutStyle put(String key, Object value) { values.put(key, value); return this; }

    /** The value last set under a key (the method's name), or null. */
    public Object get(String key) { return values.get(key); }

    public LayoutStyle width(float v) { return put("width", v); }
    public LayoutStyle height(float v) { return put("height", v); }
    public LayoutStyle minWidth(float v) { return put("minWidth", v); }
    public LayoutStyle minHeight(float v) { return put("minHeight", v); }
    public LayoutStyle widthPercent(float v) { return put("widthPercent", v); }
    public LayoutStyle heightPercent(float v) { return put("heightPercent", v); }
    public LayoutStyle size(float w, float h) { return width(w).height(h); }
    public LayoutStyle sizePercent(float w, float h) { return widthPercent(w).heightPercent(h); }
    public LayoutStyle fixed(float w, float h) { return size(w, h).flexNone(); }
    public LayoutStyle fill() { return sizePercent(100f, 100f); }
    public LayoutStyle flexGrow(float v) { return put("flexGrow", v); }
    public LayoutStyle flexShrink(float v) { return put("flexShrink", v); }
    public LayoutStyle flexNone() { return flexGrow(0f).flexShrink(0f); }
    public LayoutStyle flexInitial() { return flexGrow(0f).flexShrink(1f); }
    public LayoutStyle expand() { return flexGrow(1f).flexShrink(1f); }
    public LayoutStyle flexDirection(FlexDirection v) { return put("flexDirection", v); }
    public LayoutStyle alignItems(Align v) { return put("alignItems", v); }
    public LayoutStyle alignSelf(Align v) { return put("alignSelf", v); }
    public LayoutStyle alignContent(AlignContent v) { return put("alignContent", v); }
    public LayoutStyle justifyContent(Justify v) { return put("justifyContent", v); }
    public LayoutStyle verticalAlignment(Alignment v) { return put("verticalAlignment", v); }
    public LayoutStyle gap(float v) { return put("gap", v); }
    public LayoutStyle padding(float v) { return put("padding", EdgeInsets.all(v)); }
    public LayoutStyle padding(float h, float v) { return put("padding", new EdgeInsets(h, v, h, v)); }
    public LayoutStyle padding(float l, float t, float r, float b) { return put("padding", new EdgeInsets(l, t, r, b)); }
    public LayoutStyle margin(float v) { return put("margin", EdgeInsets.all(v)); }
    public LayoutStyle margin(float h, float v) { return put("margin", new EdgeInsets(h, v, h, v)); }
    public LayoutStyle margin(float l, float t, float r, float b) { return put("margin", new EdgeInsets(l, t, r, b)); }
    public LayoutStyle overflow(Overflow v) { return overflowX(v).overflowY(v); }
    public LayoutStyle overflowX(Overflow v) { return put("overflowX", v); }
    public LayoutStyle overflowY(Overflow v) { return put("overflowY", v); }
    public LayoutStyle position(PositionType v) { return put("position", v); }
    public LayoutStyle inset(float v) { return put("inset", EdgeInsets.all(v)); }
    public LayoutStyle gridTemplateColumns(GridTrack... tracks) { return put("gridTemplateColumns", List.of(tracks)); }
    public LayoutStyle gridColumn(int start, int end) { return put("gridColumn", new int[]{start, end}); }
}
