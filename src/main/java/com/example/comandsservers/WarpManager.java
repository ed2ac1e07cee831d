/*
 * Keeps the server's warps as saved state, keyed by name. Each WarpData holds a name, block
 * position, dimension id, yaw and pitch, and converts itself to and from a compound tag. method_75
 * writes all warps under "serverWarps" with one sub-tag per name, and createFromNbt reads that
 * same layout back. getServerState asks the state manager of server.method_30002() for the entry
 * "comandsservers_warps", passing createFromNbt and the constructor as the two factories. addWarp
 * and removeWarp call method_80 after each change.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

public class WarpManager extends class_18 {

    public static class WarpData {
        public String name;
        public class_2338 pos;
        public String dimensionId;
        public float yaw;
        public float pitch;

        public WarpData(String name, class_2338 pos, String dimensionId, float yaw, float pitch) {
            this.name = name;
            this.pos = pos;
            this.dimensionId = dimensionId;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        /**
         * The position is split into the int keys x, y and z; fromNbt reads those exact keys, so
         * renaming any of them here stops stored warps from loading back correctly.
         */
        public class_2487 toNbt() {
            class_2487 tag = new class_2487();
            tag.method_10582("name", name);
            tag.method_10569("x", pos.method_10263());
            tag.method_10569("y", pos.method_10264());
            tag.method_10569("z", pos.method_10260());
            tag.method_10582("dim", dimensionId);
            tag.method_10548("yaw", yaw);
            tag.method_10548("pitch", pitch);
            return tag;
        }

        public static WarpData fromNbt(class_2487 tag) {
            String name = tag.method_10558("name");
            class_2338 pos = new class_2338(tag.method_10550("x"), tag.method_10550("y"), tag.method_10550("z"));
            String dim = tag.method_10558("dim");
            float yaw = tag.method_10583("yaw");
            float pitch = tag.method_10583("pitch");
            return new WarpData(name, pos, dim, yaw, pitch);
        }
    }

    /**
     * The key is the warp's name, taken from WarpData.name in addWarp, so adding a warp with an
     * existing name replaces the old one.
     */
    private final HashMap<String, WarpData> warps = new HashMap<>();

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2487 warpsTag = new class_2487();
        warps.forEach((name, warp) -> warpsTag.method_10566(name, warp.toNbt()));
        nbt.method_10566("serverWarps", warpsTag);
        return nbt;
    }

    public static WarpManager createFromNbt(class_2487 tag) {
        WarpManager state = new WarpManager();
        class_2487 warpsTag = tag.method_10562("serverWarps");
        // Map keys come from the sub-tag names, while each WarpData.name is read from inside its
        // sub-tag; method_75 writes both from the same map entry.
        warpsTag.method_10541().forEach(key -> state.warps.put(key, WarpData.fromNbt(warpsTag.method_10562(key))));
        return state;
    }

    public static WarpManager getServerState(MinecraftServer server) {
        class_26 persistentStateManager = server.method_30002().method_17983();
        return persistentStateManager.method_17924(WarpManager::createFromNbt, WarpManager::new,
                "comandsservers_warps");
    }

    public void addWarp(WarpData warp) {
        warps.put(warp.name, warp);
        method_80(); // Marca el estado como "sucio" para que se guarde
    }

    public void removeWarp(String warpName) {
        // method_80 is called only when a warp was really removed, so an unknown name leaves the
        // state unmarked.
        if (warps.containsKey(warpName)) {
            warps.remove(warpName);
            method_80();
        }
    }

    /**
     * Returns null when no warp has that name.
     */
    public WarpData getWarp(String warpName) {
        return warps.get(warpName);
    }

    /**
     * Returns a new list, so callers can change it without touching the map; its order follows the
     * HashMap and is not sorted.
     */
    public List<String> getWarpNames() {
        return new ArrayList<>(warps.keySet());
    }
}
