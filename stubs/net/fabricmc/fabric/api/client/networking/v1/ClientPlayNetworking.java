// Stand-in for Fabric API's client networking: the local player's client.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;

/**
 * No network is involved. send queues a call to the server-side receiver, which runs only when the
 * host drains ServerPlayNetworking's queue. With no local player on the server's player list, the
 * packet is dropped silently.
 */
public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static boolean hasReceiver(class_2960 channel) { return RECEIVERS.containsKey(channel); }

    private static class_3222 connectedPlayer() {
        class_310 client = class_310.method_1551();
        return client != null && client.field_1724 instanceof class_3222 p && p.method_5682().method_3760().method_14571().contains(p) ? p : null;
    }

    public static boolean canSend(class_2960 channel) { return connectedPlayer() != null && ServerPlayNetworking.hasReceiver(channel); }

    public static void send(class_2960 channel, class_2540 buf) {
        class_3222 player = connectedPlayer();
        if (player != null) ServerPlayNetworking.inFlight(() -> ServerPlayNetworking.receive(player, channel, buf));
    }

    /** A packet from the server reaches the receiver registered for its channel. */
    public static void receive(class_2960 channel, class_2540 buf) {
        class_310 client = class_310.method_1551();
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null) handler.receive(client, client.method_1562(), buf, ClientPlayNetworking::send);
    }
}
