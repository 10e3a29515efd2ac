// Stand-in for the unigui library's DragPayload (dev.evtetec.unigui); the id and label only matter to drawing the ghost.
package dev.evtetec.unigui.widgets.dnd;

public final class DragPayload {
    private final String type;
    private final Object data;

    private DragPayload(String type, Object data) { this.type = type; this.data = data; }

    public static DragPayload of(String id, String type, String label, Object data) { return new DragPayload(type, data); }

    public boolean matchesType(String type) { return this.type.equals(type); }
    /** The data when it is of the given type, else null. */
    public <T> T data(Class<T> type) { return type.isInstance(data) ? type.cast(data) : null; }
}
