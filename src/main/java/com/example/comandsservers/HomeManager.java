/*
 * Stores every player's named homes as world-saved state, keyed by player UUID. On save, it nests
 * the homes under "playersHomes" as UUID string, then home name, then a tag with coordinates,
 * dimension id and facing. createFromNbt reverses that layout. getServerState obtains the one
 * instance from the state manager of server.method_30002() under the id "comandsservers_homes".
 * addHome and removeHome call method_80 after changing the map; getHome and getHomes only read.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_26;
import net.minecraft.server.MinecraftServer;

public class HomeManager extends class_18 {
    public static class HomeData {
        public String name;
        public class_2338 pos;
        public String dimensionId;
        public float yaw;
        public float pitch;

        public HomeData(String name, class_2338 pos, String dimensionId, float yaw, float pitch) {
            this.name = name;
            this.pos = pos;
            this.dimensionId = dimensionId;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        /**
         * Keys written here must match the ones fromNbt reads. The position is saved as three ints
         * and the facing as two floats.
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

        public static HomeData fromNbt(class_2487 tag) {
            String name = tag.method_10558("name");
            class_2338 pos = new class_2338(tag.method_10550("x"), tag.method_10550("y"), tag.method_10550("z"));
            String dim = tag.method_10558("dim");
            float yaw = tag.method_10583("yaw");
            float pitch = tag.method_10583("pitch");
            return new HomeData(name, pos, dim, yaw, pitch);
        }
    }

    /**
     * Each player's list holds at most one home per name, because addHome removes any same-named
     * entry first.
     */
    private final HashMap<UUID, List<HomeData>> homes = new HashMap<>();

    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2487 playersNbt = new class_2487();
        homes.forEach((uuid, homeList) -> {
            class_2487 userHomesTag = new class_2487();
            for (HomeData home : homeList) {
                // The home name serves as the tag key, which relies on names being unique within a
                // player's list.
                userHomesTag.method_10566(home.name, home.toNbt());
            }
            playersNbt.method_10566(uuid.toString(), userHomesTag);
        });
        nbt.method_10566("playersHomes", playersNbt);
        return nbt;
    }

    public static HomeManager createFromNbt(class_2487 tag) {
        HomeManager state = new HomeManager();
        class_2487 playersNbt = tag.method_10562("playersHomes");
        playersNbt.method_10541().forEach(key -> {
            // The keys are the UUID strings written by method_75, and UUID.fromString throws on a
            // key that isn't one.
            UUID uuid = UUID.fromString(key);
            class_2487 userHomesTag = playersNbt.method_10562(key);
            List<HomeData> homeList = new ArrayList<>();
            userHomesTag.method_10541().forEach(homeName -> {
                homeList.add(HomeData.fromNbt(userHomesTag.method_10562(homeName)));
            });
            state.homes.put(uuid, homeList);
        });
        return state;
    }

    public static HomeManager getServerState(MinecraftServer server) {
        class_26 persistentStateManager = server.method_30002().method_17983();
        return persistentStateManager.method_17924(
                HomeManager::createFromNbt,
                HomeManager::new,
                "comandsservers_homes"
        );
    }

    /**
     * Saving under an existing name replaces that home, so it moves to the end of the list instead
     * of being added twice.
     */
    public void addHome(UUID playerUuid, HomeData home) {
        List<HomeData> playerHomes = homes.computeIfAbsent(playerUuid, k -> new ArrayList<>());
        playerHomes.removeIf(h -> h.name.equals(home.name));
        playerHomes.add(home);
        this.method_80();
    }

    /**
     * Unknown players are skipped without calling method_80; for known players it is called even
     * when no home matched.
     */
    public void removeHome(UUID playerUuid, String homeName) {
        if (homes.containsKey(playerUuid)) {
            homes.get(playerUuid).removeIf(h -> h.name.equals(homeName));
            this.method_80();
        }
    }

    /**
     * Returns null both when the player has no entry and when no home has that name.
     */
    public HomeData getHome(UUID playerUuid, String homeName) {
        if (!homes.containsKey(playerUuid)) return null;
        return homes.get(playerUuid).stream()
                .filter(h -> h.name.equals(homeName))
                .findFirst()
                .orElse(null);
    }

    /**
     * Known players get the live stored list, so edits to it change the state without calling
     * method_80. Unknown players get a new empty list that isn't stored, so anything added to it
     * is lost.
     */
    public List<HomeData> getHomes(UUID playerUuid) {
        return homes.getOrDefault(playerUuid, new ArrayList<>());
    }
}
