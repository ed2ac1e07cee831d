// Stand-in for Fabric API's server networking. Only the local player has the mod's client, so
// canSend is true for that player alone, and only for channels the client registered. Packets
// sent either way are in flight until the host delivers them, after the code that sent them.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final Queue<Runnable> IN_FLIGHT = new ConcurrentLinkedQueue<>();

    public static void inFlight(Runnable delivery) { IN_FLIGHT.add(delivery); }

    /** Delivers the packets in flight, and those their receivers send, until none is left. */
    public static void deliver() {
        for (Runnable r; (r = IN_FLIGHT.poll()) != null; ) r.run();
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static boolean hasReceiver(class_2960 channel) { return RECEIVERS.containsKey(channel); }

    public static boolean canSend(class_3222 player, class_2960 channel) {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1724 == player && ClientPlayNetworking.hasReceiver(channel);
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        if (canSend(player, channel)) inFlight(() -> ClientPlayNetworking.receive(channel, buf));
    }

    /** A packet from the client of that player reaches the receiver registered for its channel. */
    public static void receive(class_3222 player, class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null) handler.receive(player.method_5682(), player, player.field_13987, buf, (c, b) -> send(player, c, b));
    }
}
