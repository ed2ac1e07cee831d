/*
 * Reads ranks from LuckPerms when that mod is loaded, and sends fresh sync packets to players when
 * LuckPerms reports group or user changes. Listeners add UUIDs to pendingSyncs or set
 * syncAllPlayers, then scheduleFlush debounces them. Each call starts a sleeper thread, and after
 * SYNC_DELAY_MS only the thread from the latest call runs the sync on the server thread.
 * getPlayerGroup picks a rank from LuckPerms, then operator level, and getHomeLimit lays a
 * personal overwrite over that rank's config.
 */
package com.example.comandsservers;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.event.group.GroupCreateEvent;
import net.luckperms.api.event.group.GroupDataRecalculateEvent;
import net.luckperms.api.event.user.UserDataRecalculateEvent;
import net.luckperms.api.event.user.track.UserDemoteEvent;
import net.luckperms.api.event.user.track.UserPromoteEvent;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class PermissionsHelper {

    // Pending sync sets and flush flag.
    private static final Set<UUID> pendingSyncs = ConcurrentHashMap.newKeySet();
    /**
     * Set by group events; when true, the next flush resends to every online player and drops the
     * queued UUIDs.
     */
    private static volatile boolean syncAllPlayers = false;
    /**
     * Holds the time of the newest scheduleFlush call; a sleeper that wakes and finds a different
     * value exits without syncing.
     */
    private static volatile long lastSyncScheduled = 0;
    /**
     * The flush runs 600 ms after the last event. Example: events 500 ms apart make the first
     * sleeper exit at 600 ms, and the second flushes at 1100 ms.
     */
    private static final long SYNC_DELAY_MS = 600;

    // ── LuckPerms helpers ─────────────────────────────────────────────────────

    private static boolean isLuckPermsLoaded() {
        // The *Internal methods hold the LuckPerms API calls and are entered only after this check
        // passes.
        return FabricLoader.getInstance().isModLoaded("luckperms");
    }

    /** Devuelve los nombres de todos los grupos cargados por LuckPerms. */
    public static Set<String> getLuckPermsGroups() {
        if (isLuckPermsLoaded()) {
            return getLuckPermsGroupsInternal();
        }
        return Collections.emptySet();
    }

    private static Set<String> getLuckPermsGroupsInternal() {
        try {
            LuckPerms luckPerms = LuckPermsProvider.get();
            // Only groups LuckPerms currently has loaded are listed, so an empty set can mean none
            // are loaded yet.
            Set<String> groups = luckPerms.getGroupManager().getLoadedGroups()
                    .stream()
                    .map(Group::getName)
                    .collect(Collectors.toSet());
            if (groups.isEmpty()) {
                System.out.println("[ComandsServers] LuckPerms detected but no groups found (yet).");
            } else {
                System.out.println("[ComandsServers] Detected LuckPerms groups: " + groups);
            }
            return groups;
        } catch (Throwable e) {
            System.out.println("[ComandsServers] Failed to get LuckPerms groups: " + e.getMessage());
            e.printStackTrace();
            return Collections.emptySet();
        }
    }

    /**
     * Registra listeners de eventos de LuckPerms para sincronizar permisos.
     */
    public static void registerEvents() {
        if (isLuckPermsLoaded()) {
            registerEventsInternal();
        }
    }

    private static void registerEventsInternal() {
        try {
            LuckPerms luckPerms = LuckPermsProvider.get();

            // ── Grupos ────────────────────────────────────────────────────────
            luckPerms.getEventBus().subscribe(
                    GroupCreateEvent.class,
                    e -> {
                        System.out.println("[ComandsServers] Nuevo grupo LP detectado, refrescando config...");
                        // Group events refresh ConfigManager's group list first, then queue a
                        // resync of every online player.
                        ConfigManager.refreshGroups();
                        scheduleSyncAll();
                    }
            );

            luckPerms.getEventBus().subscribe(
                    GroupDataRecalculateEvent.class,
                    e -> {
                        System.out.println("[ComandsServers] Grupo '"
                                + e.getGroup().getName() + "' modificado, resincronizando todos los jugadores...");
                        ConfigManager.refreshGroups();
                        scheduleSyncAll();
                    }
            );

            // ── Jugadores — solo el afectado ──────────────────────────────────
            luckPerms.getEventBus().subscribe(
                    UserDataRecalculateEvent.class,
                    e -> scheduleSync(e.getUser().getUniqueId())
            );

            // User-level events, including data recalculation, queue only the affected UUID;
            // promote and demote also refresh the group list first.
            luckPerms.getEventBus().subscribe(
                    UserPromoteEvent.class,
                    e -> {
                        System.out.println("[ComandsServers] Jugador promovido, resincronizando...");
                        ConfigManager.refreshGroups();
                        scheduleSync(e.getUser().getUniqueId());
                    }
            );

            luckPerms.getEventBus().subscribe(
                    UserDemoteEvent.class,
                    e -> {
                        System.out.println("[ComandsServers] Jugador degradado, resincronizando...");
                        ConfigManager.refreshGroups();
                        scheduleSync(e.getUser().getUniqueId());
                    }
            );

            System.out.println("[ComandsServers] Eventos de LuckPerms registrados correctamente.");
        } catch (Throwable e) {
            System.out.println("[ComandsServers] Error al registrar eventos de LuckPerms: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ── Throttled sync logic ──────────────────────────────────────────────────

    private static void scheduleSync(UUID userUuid) {
        // A set, so several events for one player before the flush still send one packet.
        pendingSyncs.add(userUuid);
        scheduleFlush();
    }

    private static void scheduleSyncAll() {
        syncAllPlayers = true;
        scheduleFlush();
    }

    private static void scheduleFlush() {
        long now = System.currentTimeMillis();
        // Overwriting this invalidates every sleeper already waiting, so only the newest thread
        // gets through the check below.
        lastSyncScheduled = now;
        // Sleeping on a separate daemon thread keeps the LuckPerms event thread free and does not
        // keep the JVM alive; the sync itself is handed to server.execute to run on the server
        // thread.
        Thread t = new Thread(() -> {
            // An interrupt only ends the sleep early; the thread still goes on to the check.
            try { Thread.sleep(SYNC_DELAY_MS); } catch (InterruptedException ignored) {}
            if (lastSyncScheduled != now) return; // another batch scheduled later
            MinecraftServer server = ComandsServers.serverInstance;
            // Before the server exists nothing is sent, and the queued UUIDs and flag stay for a
            // later flush.
            if (server == null) return;
            server.execute(() -> {
                // A full sync covers everyone, so the per-player set is cleared instead of
                // processed.
                if (syncAllPlayers) {
                    syncAllPlayers = false;
                    pendingSyncs.clear();
                    for (class_3222 p : server.method_3760().method_14571())
                        ComandsServers.sendSyncPacket(p);
                    System.out.println("[ComandsServers] Todos los jugadores resincronizados.");
                } else {
                    // Only the UUIDs taken here are cleared; one added meanwhile waits for its own flush.
                    Set<UUID> batch = Set.copyOf(pendingSyncs);
                    for (UUID uuid : batch) {
                        // A null result is skipped, but that UUID is still removed from the set
                        // below.
                        class_3222 p = server.method_3760().method_14602(uuid);
                        if (p != null) {
                            System.out.println("[ComandsServers] Resincronizando permisos de " + p.method_5477().getString());
                            ComandsServers.sendSyncPacket(p);
                        }
                    }
                    pendingSyncs.removeAll(batch);
                }
            });
        }, "ComandsServers-RankSync");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Returns the player's effective group.
     * Priority: LuckPerms group (other than "default") → admin operator → "".
     */
    public static String getPlayerGroup(class_3222 player) {
        // 1. LuckPerms
        if (isLuckPermsLoaded()) {
            String lpGroup = getLuckPermsGroup(player);
            // An empty result or LuckPerms' "default" group falls through, so such a player can
            // still be reported as "admin" through the operator check.
            if (lpGroup != null && !lpGroup.isEmpty() && !lpGroup.equals("default"))
                return lpGroup;
        }

        // 2. Vanilla: operator level >= 4 → "admin"
        if (player.method_5687(4)) return "admin";

        // When neither check matches the group is "", which getHomeLimit maps to "default".
        return "";
    }

    private static String getLuckPermsGroup(class_3222 player) {
        try {
            LuckPerms luckPerms = LuckPermsProvider.get();

            // getUser returns only users LuckPerms has loaded; any other gives null, which maps to
            // "".
            User user = luckPerms.getUserManager().getUser(player.method_5667());

            if (user == null) {
                return "";
            }

            // Only the primary group is used; other groups the user belongs to are not considered.
            String group = user.getPrimaryGroup();

            return group != null ? group : "";
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the home limit for a player: personal override first, then rank, then the default
     */
    public static int getHomeLimit(class_3222 player) {
        // Primero verificar si tiene un override personal
        ConfigManager.PlayerOverwrite ow = OverwriteManager.get(player.method_5667());
        // A personal homeLimit wins even when it is lower than the rank's; null means there is no
        // override.
        if (ow != null && ow.homeLimit != null) {
            return ow.homeLimit;
        }

        String group = getPlayerGroup(player);
        if (group == null || group.isEmpty()) {
            group = "default";
        }

        ConfigManager.Config config = ConfigManager.get();
        // Example: an LP group "vip" missing from config.ranks falls to defaultHomeLimit, as does
        // "" mapped to "default" when ranks has no "default" key.
        if (config.ranks.containsKey(group)) {
            return config.ranks.get(group).homeLimit;
        }

        return config.defaultHomeLimit;
    }
}
