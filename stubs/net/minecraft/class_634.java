// Stand-in for Minecraft's ClientPlayNetworkHandler: the tab list of online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_634 {
    private final MinecraftServer server;

    public class_634(MinecraftServer server) { this.server = server; }

    /**
     * Unlike the game's packet-fed list, these entries are rebuilt on each call.
     */
    public Collection<class_640> method_2880() {
        List<class_640> list = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) list.add(new class_640(p.method_7334()));
        return list;
    }
}
