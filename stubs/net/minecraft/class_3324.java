// Stand-in for Minecraft's PlayerManager: the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() { return players; }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 method_14566(String name) {
        for (class_3222 p : players) if (p.method_5477().getString().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void add(class_3222 player) { players.add(player); }
    /**
     * Unlike the game's remove, no data is saved; the player is only unlisted.
     */
    public void remove(class_3222 player) { players.remove(player); }
    public void replace(class_3222 old, class_3222 player) { players.set(players.indexOf(old), player); }
}
