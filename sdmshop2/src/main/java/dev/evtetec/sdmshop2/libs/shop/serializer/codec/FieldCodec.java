/*
 * Bundles up to three pairs of conversions for one value type T: a field keyed inside a JSON
 * object, a bare JSON element, and the network buffer. The Builder collects each writer and reader
 * pair plus a schema string, and build copies them into a codec that cannot change. Every public
 * method only delegates to one stored function. A pair that was never set stays null, and calling
 * its methods then throws NullPointerException.
 */
package dev.evtetec.sdmshop2.libs.shop.serializer.codec;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_2540;

/**
 * The forms of one value type: as a keyed field of a JSON object, as a JSON element on its own and
 * over the network.
 */
public final class FieldCodec<T> {

    /**
     * Stored and returned as given; the codec itself never reads it.
     */
    private final String schema;
    private final KeyWriter<T> keyWriter;
    private final KeyReader<T> keyReader;
    private final Function<T, JsonElement> elementWriter;
    private final BiFunction<JsonElement, T, T> elementReader;
    private final BiConsumer<class_2540, T> networkWriter;
    private final Function<class_2540, T> networkReader;

    /**
     * The fields are copied once, so later builder calls do not alter a codec already built.
     */
    private FieldCodec(Builder<T> builder) {
        this.schema = builder.schema;
        this.keyWriter = builder.keyWriter;
        this.keyReader = builder.keyReader;
        this.elementWriter = builder.elementWriter;
        this.elementReader = builder.elementReader;
        this.networkWriter = builder.networkWriter;
        this.networkReader = builder.networkReader;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public String schema() { return schema; }

    public void write(JsonObject json, String key, T value) { keyWriter.write(json, key, value); }

    /**
     * The default is passed straight to the supplied reader, which alone decides what a missing or
     * odd key yields.
     */
    public T read(JsonObject json, String key, T defaultValue) { return keyReader.read(json, key, defaultValue); }

    public JsonElement toJson(T value) { return elementWriter.apply(value); }

    /**
     * As with read, what happens for an unusable element depends entirely on the supplied reader.
     */
    public T fromJson(JsonElement json, T defaultValue) { return elementReader.apply(json, defaultValue); }

    public void toNetwork(class_2540 buf, T value) { networkWriter.accept(buf, value); }

    /**
     * Reads from the buffer's current position, so writes and reads of several values must happen
     * in the same order.
     */
    public T fromNetwork(class_2540 buf) { return networkReader.apply(buf); }

    @FunctionalInterface
    public interface KeyWriter<T> {
        void write(JsonObject json, String key, T value);
    }

    @FunctionalInterface
    public interface KeyReader<T> {
        T read(JsonObject json, String key, T defaultValue);
    }

    public static final class Builder<T> {
        private String schema;
        private KeyWriter<T> keyWriter;
        private KeyReader<T> keyReader;
        private Function<T, JsonElement> elementWriter;
        private BiFunction<JsonElement, T, T> elementReader;
        private BiConsumer<class_2540, T> networkWriter;
        private Function<class_2540, T> networkReader;

        private Builder() {
        }

        public Builder<T> schema(String schema) {
            this.schema = schema;
            return this;
        }

        /**
         * Writer and reader are set as a pair so the two always come from the same call. Calling
         * the method again replaces both.
         */
        public Builder<T> json(KeyWriter<T> writer, KeyReader<T> reader) {
            this.keyWriter = writer;
            this.keyReader = reader;
            return this;
        }

        public Builder<T> jsonElement(Function<T, JsonElement> writer, BiFunction<JsonElement, T, T> reader) {
            this.elementWriter = writer;
            this.elementReader = reader;
            return this;
        }

        public Builder<T> network(BiConsumer<class_2540, T> writer, Function<class_2540, T> reader) {
            this.networkWriter = writer;
            this.networkReader = reader;
            return this;
        }

        /**
         * Can be called repeatedly. Each codec keeps the builder's state as it stood at that call.
         */
        public FieldCodec<T> build() {
            return new FieldCodec<>(this);
        }
    }
}
