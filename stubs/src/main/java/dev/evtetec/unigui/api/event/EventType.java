// Stand-in for the unigui library's event type token (dev.evtetec.unigui); on(TYPE, handler) keys handlers by it.
package dev.evtetec.unigui.api.event;

public final class EventType<E> {
    private final String name;

    public EventType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
