// Stand-in for Minecraft's FriendlyByteBuf / PacketByteBuf (intermediary name class_2540).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.FriendlyByteBuf;

import java.util.UUID;

public class class_2540 extends FriendlyByteBuf {
    public class_2540(ByteBuf source) {
        super(source);
    }

    public class_2540 method_10814(String text) {
        m_130070_(text);
        return this;
    }

    public String method_19772() {
        return m_130277_();
    }

    public class_2540 method_10804(int value) {
        m_130130_(value);
        return this;
    }

    public int method_10816() {
        return m_130242_();
    }

    public class_2540 method_10812(class_2960 id) {
        m_130085_(id);
        return this;
    }

    public class_2960 method_10810() {
        return m_130281_();
    }

    public class_2540 method_10813(byte[] bytes) {
        m_130087_(bytes);
        return this;
    }

    public byte[] method_10795() {
        return m_130052_();
    }

    public class_2540 method_10797(UUID uuid) {
        m_130077_(uuid);
        return this;
    }

    public UUID method_10790() {
        return m_130259_();
    }
}
