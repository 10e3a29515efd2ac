// Stand-in for Minecraft's FriendlyByteBuf (Mojang name, SRG members; intermediary class_2540 extends it).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.class_2960;
import net.minecraft.resources.ResourceLocation;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130077_(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int bytes = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << bytes++ * 7;
            if (bytes > 5) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    /**
     * No length limit is checked here, unlike Minecraft, which refuses a string over 32767
     * characters when writing.
     */
    public FriendlyByteBuf m_130070_(String text) {
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * No limit is checked here, unlike Minecraft, which throws when the encoded length goes past
     * the allowed maximum.
     */
    public String m_130277_() {
        return new String(m_130052_(), StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] m_130052_() {
        byte[] bytes = new byte[m_130242_()];
        source.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public class_2960 m_130281_() {
        String text = m_130277_();
        class_2960 id = class_2960.method_12829(text);
        if (id == null) throw new IllegalArgumentException("Invalid resource location: " + text);
        return id;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf readBytes(byte[] bytes) {
        source.readBytes(bytes);
        return this;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public boolean release() {
        return source.release();
    }
}
