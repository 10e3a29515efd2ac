// Stand-in for Architectury's NetworkManager: keeps what goes to the server, lets the host deliver to the client.
package dev.architectury.networking;

import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManager {
    private static final Map<Side, Map<class_2960, NetworkReceiver>> RECEIVERS = new EnumMap<>(Map.of(
            Side.S2C, new ConcurrentHashMap<>(), Side.C2S, new ConcurrentHashMap<>()));
    private static final List<SentPacket> SENT = new CopyOnWriteArrayList<>();

    public static void registerReceiver(Side side, class_2960 id, NetworkReceiver receiver) {
        RECEIVERS.get(side).put(id, receiver);
    }

    /**
     * Unlike Architectury, which sends the packet over the client's connection, this stub sends
     * nothing. It reads the buffer's readable bytes out, leaving the buffer drained, and stores
     * them with the id for sentToServer.
     */
    public static void sendToServer(class_2960 id, class_2540 buf) {
        byte[] data = new byte[buf.readableBytes()];
        buf.readBytes(data);
        SENT.add(new SentPacket(id, data));
    }

    /** Host means: the packets sent to the server, in send order. */
    public static List<SentPacket> sentToServer() {
        return List.copyOf(SENT);
    }

    /** Host means: forgets the packets sent so far. */
    public static void clearSent() {
        SENT.clear();
    }

    /** Host means: hands a server packet to the client receiver registered for its id. */
    public static void deliverToClient(class_2960 id, class_2540 buf) {
        NetworkReceiver receiver = RECEIVERS.get(Side.S2C).get(id);
        if (receiver == null) throw new IllegalStateException("No client receiver for " + id);
        receiver.receive(buf, new PacketContext() {
            @Override
            public class_1657 getPlayer() {
                return class_310.method_1551().field_1724;
            }

            @Override
            public void queue(Runnable task) {
                class_310.method_1551().execute(task);
            }
        });
    }

    public enum Side {
        S2C, C2S
    }

    public interface NetworkReceiver {
        void receive(class_2540 buf, PacketContext context);
    }

    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable task);
    }

    /** A packet sent to the server: its id and readable bytes. */
    public record SentPacket(class_2960 id, byte[] data) {
    }
}
