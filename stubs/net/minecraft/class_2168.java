// Stand-in for Minecraft's ServerCommandSource: who runs a command, with their op level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) { this.server = server; this.player = player; }

    public class_3222 method_44023() { return player; }
    public MinecraftServer method_9211() { return server; }
    /**
     * No stored level: a null player passes all, else the player decides.
     */
    public boolean method_9259(int level) { return player == null || player.method_5687(level); }
    public String method_9214() { return player != null ? player.method_5477().getString() : "Server"; }

    public void method_45068(class_2561 message) {
        if (player != null) player.method_43496(message);
        else System.out.println("[server] " + message.getString());
    }
}
