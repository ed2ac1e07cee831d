/*
 * Runs the server side of a Fabric mod whose client GUI sends actions and receives state. It
 * registers chat commands, receives action and admin packets, and answers with packets listing
 * homes, warps, kits, pending teleport requests and rank permissions. Config, per-player
 * overwrites and kits live in ConfigManager, OverwriteManager and KitManager, which are loaded on
 * server start and saved on stop. Homes and warps come from per-server HomeManager and WarpManager
 * state, while teleport requests, command cooldowns and death locations exist only in memory here.
 * Packet handlers read their buffers at once and then hand the work to server.execute, so the
 * shared maps change on the server thread, the same thread as the tick sweep that expires
 * requests.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1707;
import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3917;
import net.minecraft.class_5321;
import net.minecraft.class_747;
import net.minecraft.class_7706;
import net.minecraft.class_7924;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric entrypoint: onInitialize installs every listener, command and packet receiver once, and
 * the public static senders below push state to clients from here or from any other caller.
 */
public class ComandsServers implements ModInitializer {

    /**
     * Serves as the namespace of every identifier below and as the logger name; the version check
     * looks up the mod container by the same literal string.
     */
    public static final String MOD_ID = "comandsservers";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Each identifier names a packet channel under the MOD_ID namespace, so client and server must
     * register identical names; the ServerPlayNetworking.canSend checks further down test whether
     * a client listens on a given channel.
     */
    public static final class_2960 ACTION_PACKET_ID = new class_2960(MOD_ID, "action_packet");
    public static final class_2960 OPEN_HOME_LIST_PACKET_ID = new class_2960(MOD_ID, "open_home_list");
    public static final class_2960 OPEN_WARP_LIST_PACKET_ID = new class_2960(MOD_ID, "open_warp_list");
    public static final class_2960 SYNC_PERMISSIONS_PACKET_ID = new class_2960(MOD_ID, "sync_permissions");
    public static final class_2960 REQUEST_SYNC_PACKET_ID = new class_2960(MOD_ID, "request_sync");
    public static final class_2960 TPA_NOTIFICATION_PACKET_ID = new class_2960(MOD_ID, "tpa_notification");
    /** Paquete S2C para enviar el estado de todos los kits al cliente. */
    public static final class_2960 KITS_DATA_PACKET_ID = new class_2960(MOD_ID, "kits_data");
    /** Paquete S2C con la previsualización de items de un kit individual. */
    public static final class_2960 KIT_PREVIEW_PACKET_ID = new class_2960(MOD_ID, "kit_preview");
    /** Paquete S2C para abrir la pantalla de administración con todos los datos. */
    public static final class_2960 OPEN_ADMIN_PACKET_ID = new class_2960(MOD_ID, "open_admin");
    /** Paquete C2S para que el cliente envíe cambios al servidor. */
    public static final class_2960 ADMIN_ACTION_PACKET_ID = new class_2960(MOD_ID, "admin_action");
    /** Paquete S2C con el inventario completo de un jugador para ver. */
    public static final class_2960 PLAYER_INVENTORY_PACKET_ID = new class_2960(MOD_ID, "player_inventory");
    /** Paquete C2S con la versión del mod del cliente. El servidor lo desconecta si no coincide con la suya. */
    public static final class_2960 VERSION_CHECK_PACKET_ID = new class_2960(MOD_ID, "version_check");

    // ============ COOLDOWN DE COMANDOS ============
    private static final long TPA_TIMEOUT_MS = 60_000L; // 60 segundos para aceptar TPA
    /** Mapa global: UUID jugador → (nombre_comando → timestamp_fin_cooldown_ms) */
    private static final ConcurrentHashMap<UUID, Map<String, Long>> commandCooldowns = new ConcurrentHashMap<>();

    /**
     * Verifica el cooldown de un comando. Si el jugador está en cooldown, le notifica y devuelve {@code true}.
     * Si no, aplica y devuelve {@code false}.
     */
    private static boolean checkCooldown(class_3222 player, String cmd, int cooldownSeconds) {
        // A zero or negative cooldown turns the check off and records nothing, so a rank
        // configured with 0 can repeat the action at once.
        if (cooldownSeconds <= 0) return false;
        long now = System.currentTimeMillis();
        // The inner map for a player is created lazily on first use; the outer map is concurrent,
        // but each inner map is a plain HashMap, touched only by the action handlers that run
        // inside server.execute.
        Map<String, Long> map = commandCooldowns.computeIfAbsent(player.method_5667(), k -> new HashMap<>());
        Long expiry = map.get(cmd);
        if (expiry != null && now < expiry) {
            // Remaining time is rounded up to whole seconds: 1500 ms left gives (1500 + 999) /
            // 1000 = 2, and 1 ms left still gives 1, so a blocked player never sees 0s.
            long rem = (expiry - now + 999) / 1000;
            player.method_43496(class_2561.method_43470("§cEspera §e" + rem + "s §cpara usar este comando de nuevo.").method_27692(class_124.field_1061));
            return true;
        }
        // Passing the check starts the new cooldown right away, before the caller performs its
        // action; the 1000L factor keeps the product in long arithmetic, e.g. 30 seconds stored as
        // now + 30000.
        map.put(cmd, now + cooldownSeconds * 1000L);
        return false;
    }

    /**
     * Like checkCooldown: when the player's rank lacks the button, tells the player and returns
     * {@code true}.
     */
    private static boolean checkButton(class_3222 player, String button) {
        // Returning true tells the caller to stop. Every caller of this helper gets the same
        // generic denial text, while the setwarp case checks isButtonAllowedForPlayer itself to
        // print its own wording.
        if (isButtonAllowedForPlayer(player, button)) return false;
        player.method_43496(class_2561.method_43470("No tienes permiso para usar este comando.").method_27692(class_124.field_1061));
        return true;
    }

    // ============ REGISTRO TPA CON EXPIRACIÓN ============
    private static class TpaEntry {
        /**
         * requesterUuid is the player who asked; the map key the entry sits under is the player
         * who must answer. expiryMs is an absolute System.currentTimeMillis time, set to creation
         * time plus TPA_TIMEOUT_MS.
         */
        final UUID requesterUuid;
        final long expiryMs;
        TpaEntry(UUID u, long e) { requesterUuid = u; expiryMs = e; }
        /**
         * The test is strictly greater-than, so an entry is still live at exactly expiryMs, while
         * the tick sweep, which uses expiryMs <= now, already removes it at that instant. Only the
         * notification builder consults this method.
         */
        boolean isExpired() { return System.currentTimeMillis() > expiryMs; }
    }
    // Almacena UUIDs de jugadores, no referencias a objetos
    private static final HashMap<UUID, List<TpaEntry>> tpaRequests = new HashMap<>();     // destino -> solicitantes TPA
    /**
     * Both request maps are keyed by the answering player's UUID. Each list stays oldest first
     * because new entries are appended, which lets handleTpaResponse treat index 0 as the first
     * request. Every path that shrinks a list also removes the key once the list is empty.
     */
    private static final HashMap<UUID, List<TpaEntry>> tpaHereRequests = new HashMap<>(); // destino -> solicitantes TPA Here

    /**
     * Snapshot of where a player died: world key, exact position and facing, replayed later by
     * executeBack.
     */
    private static class LocationData {
        final class_5321<class_1937> worldKey;
        final class_243 pos;
        final float yaw;
        final float pitch;

        LocationData(class_5321<class_1937> worldKey, class_243 pos, float yaw, float pitch) {
            this.worldKey = worldKey;
            this.pos = pos;
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }

    /**
     * An instance field, shared by the COPY_FROM listener and executeBack through the single
     * entrypoint object Fabric creates. Entries are keyed by UUID, replaced on each new death and
     * removed once /back succeeds, so /back works once per death.
     */
    private final HashMap<UUID, LocationData> deathLocations = new HashMap<>();

    // Menu Selector Item
    public static final class_1792 MENU_SELECTOR = new class_1792(new class_1792.class_1793());

    // Variable estática para acceder al servidor desde cualquier parte
    public static net.minecraft.server.MinecraftServer serverInstance;

    /**
     * The config is loaded here, before any server exists, while steps that use the running server
     * wait for SERVER_STARTED; the remaining registrations only install callbacks that fire later.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing ComandsServers mod...");

        // Cuando el cliente se identifica con su versión (VERSION_CHECK_PACKET_ID):
        // compara con la nuestra y desconecta al jugador si son diferentes.
        ServerPlayNetworking.registerGlobalReceiver(VERSION_CHECK_PACKET_ID, (server, player, handler, buf, responseSender) -> {
            // The string must be read inside this callback, while the buffer is still valid; 64 is
            // passed to method_10800 as the read limit.
            String clientVersion = buf.method_10800(64);
            // The version falls back to "?" when the mod container is not found, so in that case
            // any other version text the client sends counts as a mismatch.
            String serverVersion = FabricLoader.getInstance().getModContainer("comandsservers")
                .map(c -> c.getMetadata().getVersion().getFriendlyString()).orElse("?");
            // Exact text comparison: 1.2.0 against 1.2.0 passes silently, while 1.2.0 against 1.2
            // disconnects. A client that never sends this packet is never checked here.
            if (!serverVersion.equals(clientVersion)) {
                // The disconnect through the player's field_13987 handler is scheduled on the
                // server thread, and its message shows both versions.
                server.execute(() -> player.field_13987.method_14367(
                    class_2561.method_43470("§cVersiones de ServerPad incompatibles.\n§eServidor: §f" + serverVersion + "§e  |  Tu cliente: §f" + clientVersion)));
            }
        });

        ConfigManager.load(); // Load config safely early

        // serverInstance is published first. Then groups refresh, overwrites load,
        // PermissionsHelper registers its events, and kits load along with their saved claim
        // cooldowns, once per server start after the server object exists.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            serverInstance = server;
            ConfigManager.refreshGroups();
            OverwriteManager.load();   // Cargar overwrites de jugadores específicos
            PermissionsHelper.registerEvents();
            KitManager.load();         // Cargar kits y sus items
            KitManager.loadCooldowns(); // Cargar cooldowns guardados en disco
        });

        // Saves config, overwrites, kits and kit cooldowns so that changes made in game, such as
        // admin-screen edits, reach disk. Command cooldowns, TPA requests and death locations live
        // only in this class's maps and are not written.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            ConfigManager.save();
            OverwriteManager.save();
            KitManager.save();
            KitManager.saveCooldowns(); // Persistir cooldowns para que sobrevivan al reinicio
        });

        // Expirar solicitudes TPA pendientes cada 20 ticks (1 segundo)
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
            // method_3780() is taken modulo 20, so the sweep runs on one tick in twenty: values 40
            // and 60 run it, while 41 to 59 return at once.
            if (server.method_3780() % 20 != 0) return;
            long now = System.currentTimeMillis();
            Set<UUID> affected = new HashSet<>();
            // Each list drops every entry whose expiryMs is at or before the captured now. Only
            // targets that actually lost an entry are recorded, so unaffected players get no
            // packet.
            tpaRequests.forEach((uuid, list) -> { if (list.removeIf(e -> e.expiryMs <= now)) affected.add(uuid); });
            // Removing the emptied lists keeps the maps free of keys with nothing pending,
            // matching the cleanup the response handlers do.
            tpaRequests.entrySet().removeIf(e -> e.getValue().isEmpty());
            tpaHereRequests.forEach((uuid, list) -> { if (list.removeIf(e -> e.expiryMs <= now)) affected.add(uuid); });
            tpaHereRequests.entrySet().removeIf(e -> e.getValue().isEmpty());
            // Targets are looked up again by UUID. Players who went offline return null and are
            // skipped. Because affected is a Set, a target who lost entries in both maps is
            // notified once.
            for (UUID targetUuid : affected) {
                class_3222 target = server.method_3760().method_14602(targetUuid);
                if (target != null) sendTpaNotificationPacket(target, server);
            }
        });

        // Register Menu Selector Item
        class_2378.method_10230(class_7923.field_41178, new class_2960(MOD_ID, "menu_selector"), MENU_SELECTOR);

        // Add to Creative Tab
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
            .register(content -> content.method_45421(MENU_SELECTOR));

        // ---------------------------------------------------------
        // DEATH / RESPAWN EVENTS
        // ---------------------------------------------------------
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Sin acción al reaparecer
        });

        // Fabric passes alive = false when the new player object replaces one that died, so only
        // real deaths record a location; the old object still holds the death world, position and
        // facing at this point.
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            if (!alive) {
                // Guardar la ubicación de la muerte en un mapa
                class_5321<class_1937> worldKey = oldPlayer.method_37908().method_27983();
                class_243 pos = oldPlayer.method_19538();
                float yaw = oldPlayer.method_36454();
                float pitch = oldPlayer.method_36455();

                // The entry is stored under the new player's UUID, which matches the old one's; a
                // second death replaces the earlier location.
                deathLocations.put(newPlayer.method_5667(), new LocationData(worldKey, pos, yaw, pitch));
            }
        });

        // ---------------------------------------------------------

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Plain /back returns the caller to their last death point and gives 0 when run by a
            // non-player source. The target branch requires method_9259(2) and can run from any
            // source.
            dispatcher.register(class_2170.method_9247("back")
                .executes(context -> {
                    class_3222 player = context.getSource().method_44023();
                    if (player != null) {
                        return executeBack(player, player);
                    }
                    return 0;
                })
                .then(class_2170.method_9244("target", class_2186.method_9305())
                    .requires(source -> source.method_9259(2)) // Require OP
                    .executes(context -> {
                        class_3222 target = class_2186.method_9315(context, "target");
                        // The source player can be null here, for example from the console;
                        // executeBack sends messages only to a non-null source and still moves the
                        // target.
                        return executeBack(context.getSource().method_44023(), target);
                    })
                )
            );
        });

        // Command to reload config
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Reloads config and overwrites, then resends the sync packet to every online player,
            // because that packet carries the effective rank settings the client GUI shows. Kits
            // are not reloaded by this command.
            dispatcher.register(class_2170.method_9247("comandos")
                .then(class_2170.method_9247("reload")
                    .requires(source -> source.method_9259(4))
                    .executes(context -> {
                        ConfigManager.reload();
                        OverwriteManager.load();
                        // Re-enviar información de permisos a todos los jugadores conectados
                        int count = context.getSource().method_9211().method_3760().method_14571().size();
                        for (class_3222 player : context.getSource().method_9211().method_3760().method_14571()) {
                            sendSyncPacket(player);
                        }
                        context.getSource().method_45068(class_2561.method_43470("§a✔ Configuración recargada. §7(" + count + " jugadores sincronizados)"));
                        LOGGER.info("[ComandsServers] Config recargada por " + context.getSource().method_9214() + ". " + count + " jugadores sincronizados.");
                        return 1;
                    })
                )
            );
        });

        // Command to verify server status
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("serverstatus")
                .executes(context -> {
                    context.getSource().method_45068(class_2561.method_43470("El servidor está funcionando correctamente!"));
                    return 1;
                })
            );
        });

        // Receptor: el cliente pide sincronización de permisos
        ServerPlayNetworking.registerGlobalReceiver(REQUEST_SYNC_PACKET_ID,
            (server, player, handler, buf, responseSender) -> {
                // The sync packet is built on the server thread; the request carries no data, so
                // nothing is read from the buffer.
                server.execute(() -> sendSyncPacket(player));
            });

        // ---------------------------------------------------------
        // RECEIVER: Acciones de la pantalla de administración (nivel 4)
        // ---------------------------------------------------------
        ServerPlayNetworking.registerGlobalReceiver(ADMIN_ACTION_PACKET_ID,
            (server, player, handler, buf, responseSender) -> {
                // Packets from players who fail the level-4 check are dropped before anything is
                // read. This is the gate applied to every admin case below.
                if (!player.method_5687(4)) return;
                // The action name and the JSON payload are read as two strings before
                // server.execute, because the buffer cannot be used after this callback returns;
                // the switch then runs on the server thread.
                String action = buf.method_19772();
                String payload = buf.method_19772();
                server.execute(() -> {
                    // Gson fills the private payload classes by field name. Absent JSON keys keep
                    // Java defaults, such as 0 for the numbers in save_global or null for the
                    // strings.
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    switch (action) {
                        // Only these two global fields change; the rest of the config object is
                        // kept and written back by ConfigManager.save. No sync packet is pushed
                        // for this case.
                        case "save_global": {
                            GlobalPayload gp = gson.fromJson(payload, GlobalPayload.class);
                            ConfigManager.Config cfg = ConfigManager.get();
                            cfg.defaultHomeLimit = gp.defaultHomeLimit;
                            cfg.tpCooldownSeconds = gp.tpCooldownSeconds;
                            ConfigManager.save();
                            player.method_43496(class_2561.method_43470("§a[Admin] Config global guardada."));
                            break;
                        }
                        case "save_url_btn": {
                            UrlBtnPayload up = gson.fromJson(payload, UrlBtnPayload.class);
                            ConfigManager.Config cfg = ConfigManager.get();
                            // Null fields become empty values so that sendSyncPacket can always
                            // write two strings and a list; clearing the button in the admin
                            // screen syncs an empty name and URL.
                            cfg.urlBtnName = up.name != null ? up.name : "";
                            cfg.urlBtnUrl = up.url != null ? up.url : "";
                            cfg.urlBtnAllowedRanks = up.allowedRanks != null ? up.allowedRanks : new ArrayList<>();
                            ConfigManager.save();
                            // Every online player is resynced, because the URL button and its rank
                            // list are part of each player's sync packet.
                            for (class_3222 onlinePlayer : server.method_3760().method_14571()) {
                                sendSyncPacket(onlinePlayer);
                            }
                            player.method_43496(class_2561.method_43470("§a[Admin] Botón URL guardado y sincronizado."));
                            break;
                        }
                        case "save_rank": {
                            RankPayload rp = gson.fromJson(payload, RankPayload.class);
                            // A missing or empty rank name ends the task with no save and no
                            // reply. Otherwise put replaces any rank of the same name, so saving
                            // an existing rank overwrites it wholly with the payload's config.
                            if (rp.rankName == null || rp.rankName.isEmpty()) return;
                            ConfigManager.get().ranks.put(rp.rankName, rp.config);
                            ConfigManager.save();
                            for (class_3222 onlinePlayer : server.method_3760().method_14571()) {
                                sendSyncPacket(onlinePlayer);
                            }
                            player.method_43496(class_2561.method_43470("§a[Admin] Rango '" + rp.rankName + "' guardado."));
                            break;
                        }
                        case "delete_rank": {
                            RankDeletePayload dp = gson.fromJson(payload, RankDeletePayload.class);
                            // The default rank is protected, compared without regard to case,
                            // because getRankConfig and sendSyncPacket fall back to it when a
                            // group has no rank entry. Removing a name that does not exist still
                            // saves, resyncs and reports success.
                            if (dp.rankName == null || dp.rankName.equalsIgnoreCase("default")) {
                                player.method_43496(class_2561.method_43470("§cNo puedes eliminar el rango 'default'."));
                                return;
                            }
                            ConfigManager.get().ranks.remove(dp.rankName);
                            ConfigManager.save();
                            for (class_3222 onlinePlayer : server.method_3760().method_14571()) {
                                sendSyncPacket(onlinePlayer);
                            }
                            player.method_43496(class_2561.method_43470("§a[Admin] Rango '" + dp.rankName + "' eliminado."));
                            break;
                        }
                        case "save_overwrite": {
                            OverwritePayload op = gson.fromJson(payload, OverwritePayload.class);
                            try {
                                // UUID.fromString throws IllegalArgumentException on a malformed
                                // string, which the catch turns into the invalid-UUID reply, with
                                // nothing stored. Only the affected player is resynced, and only
                                // while online.
                                UUID targetUuid = UUID.fromString(op.uuid);
                                OverwriteManager.put(targetUuid, op.overwrite);
                                class_3222 target = server.method_3760().method_14602(targetUuid);
                                if (target != null) sendSyncPacket(target);
                                player.method_43496(class_2561.method_43470("§a[Admin] Overwrite de '" + op.overwrite.playerName + "' guardado."));
                            } catch (IllegalArgumentException e) {
                                player.method_43496(class_2561.method_43470("§cUUID inválido."));
                            }
                            break;
                        }
                        case "delete_overwrite": {
                            OverwriteDeletePayload odp = gson.fromJson(payload, OverwriteDeletePayload.class);
                            try {
                                UUID targetUuid = UUID.fromString(odp.uuid);
                                // The reply falls back to the UUID text when the payload omits the
                                // player name.
                                String name = odp.playerName != null ? odp.playerName : targetUuid.toString();
                                OverwriteManager.remove(targetUuid);
                                class_3222 target = server.method_3760().method_14602(targetUuid);
                                if (target != null) sendSyncPacket(target);
                                player.method_43496(class_2561.method_43470("§a[Admin] Overwrite de '" + name + "' eliminado."));
                            } catch (IllegalArgumentException e) {
                                player.method_43496(class_2561.method_43470("§cUUID inválido."));
                            }
                            break;
                        }
                        case "request_admin_screen": {
                            sendAdminScreen(player);
                            break;
                        }
                        case "save_kit_meta": {
                            KitMetaPayload kp = gson.fromJson(payload, KitMetaPayload.class);
                            // A blank name aborts silently. A new kit is created first, so
                            // setKitMeta can find it. A blank oldName keeps the name, and a
                            // different one renames: oldName "starter" with name "basic" calls
                            // setKitMeta("starter", "basic", ...).
                            if (kp.name == null || kp.name.isBlank()) return;
                            if (kp.isNew) KitManager.createKit(kp.name);
                            String oldN = (kp.oldName != null && !kp.oldName.isBlank()) ? kp.oldName : kp.name;
                            KitManager.setKitMeta(oldN, kp.name, kp.cooldownSeconds, kp.oneTimeOnly, kp.allowedRanks != null ? kp.allowedRanks : new ArrayList<>());
                            player.method_43496(class_2561.method_43470("§a[Admin] Kit '" + kp.name + "' guardado."));
                            break;
                        }
                        case "delete_kit_admin": {
                            KitDeleteAdminPayload kdp = gson.fromJson(payload, KitDeleteAdminPayload.class);
                            // A payload without a name changes nothing and sends no reply.
                            if (kdp.name != null) {
                                KitManager.deleteKit(kdp.name);
                                player.method_43496(class_2561.method_43470("§a[Admin] Kit '" + kdp.name + "' eliminado."));
                            }
                            break;
                        }
                        // Saves config, overwrites and kits, but not the kit claim cooldowns,
                        // which only the stopping handler writes.
                        case "save_all": {
                            ConfigManager.save();
                            OverwriteManager.save();
                            KitManager.save();
                            player.method_43496(class_2561.method_43470("§a[Admin] ✔ Guardado completo realizado."));
                            break;
                        }
                        // El servidor lee el inventario del jugador objetivo por nombre y envía los slots vanilla al admin
                        case "view_player_inventory": {
                            PlayerInvPayload pip = gson.fromJson(payload, PlayerInvPayload.class);
                            // The target is looked up by name through method_14566. An absent or
                            // empty name ends silently, and an offline player gets a reply to the
                            // admin.
                            if (pip == null || pip.playerName == null || pip.playerName.isEmpty()) return;
                            class_3222 target = server.method_3760().method_14566(pip.playerName);
                            if (target == null) {
                                player.method_43496(class_2561.method_43470("§c[Admin] Jugador '" + pip.playerName + "' no está en línea."));
                                return;
                            }
                            class_1661 targetInv = target.method_31548();
                            // The slot count is the smaller of the inventory's size and 41: a
                            // larger inventory sends only its first 41 slots, and a smaller one
                            // sends all of them.
                            int vanillaSize = Math.min(targetInv.method_5439(), 41); // 36 inv + 5 armor/offhand
                            class_2540 invBuf = PacketByteBufs.create();
                            // Layout: target name, the target's method_5845 string, slot count,
                            // then for each slot its index followed by an SNBT string, where an
                            // empty string stands for an empty slot. The client must read in
                            // exactly this order.
                            invBuf.method_10814(target.method_5477().getString());
                            invBuf.method_10814(target.method_5845());
                            invBuf.writeInt(vanillaSize);
                            for (int i = 0; i < vanillaSize; i++) {
                                class_1799 stack = targetInv.method_5438(i);
                                invBuf.writeInt(i);
                                if (stack.method_7960()) {
                                    invBuf.method_10814("");
                                } else {
                                    class_2487 nbt = new class_2487();
                                    // The stack is written into a fresh compound and sent in its
                                    // text form, from which the client rebuilds the item.
                                    stack.method_7953(nbt);
                                    invBuf.method_10814(nbt.toString());
                                }
                            }
                            // When the admin's client has no receiver on this channel, the buffer
                            // is built and then dropped without any reply.
                            if (ServerPlayNetworking.canSend(player, PLAYER_INVENTORY_PACKET_ID)) {
                                ServerPlayNetworking.send(player, PLAYER_INVENTORY_PACKET_ID, invBuf);
                            }
                            break;
                        }
                        // Extrae un item del inventario del jugador y lo mete en el inventario del admin
                        case "admin_extract_item": {
                            PlayerExtractPayload pep = gson.fromJson(payload, PlayerExtractPayload.class);
                            if (pep == null || pep.playerName == null || pep.playerName.isEmpty()) return;
                            class_3222 target = server.method_3760().method_14566(pep.playerName);
                            if (target == null) {
                                player.method_43496(class_2561.method_43470("§c[Admin] '" + pep.playerName + "' no está en línea."));
                                return;
                            }
                            try {
                                // slotIndex comes straight from the payload and is not
                                // range-checked here; any exception while reading, clearing or
                                // handing over the item lands in the catch below and is reported
                                // with that index.
                                class_1799 extracted = target.method_31548().method_5438(pep.slotIndex);
                                if (!extracted.method_7960()) {
                                    // The copy is taken before the slot is set to field_8037, so
                                    // clearing the target's slot does not touch what the admin
                                    // receives. An empty slot does nothing and sends no message.
                                    class_1799 copy = extracted.method_7972();
                                    // Read before method_7394, which empties the stack it takes in.
                                    String copyName = copy.method_7964().getString();
                                    target.method_31548().method_5447(pep.slotIndex, class_1799.field_8037);
                                    target.method_31548().method_5431();
                                    // Intentar meter en inventario del admin; si está lleno, soltarlo al mundo
                                    boolean added = player.method_31548().method_7394(copy);
                                    // When method_7394 returns false, the copy is dropped at the
                                    // admin through method_7328, the same fallback get_skull uses,
                                    // so a full inventory does not stop the extraction.
                                    if (!added) {
                                        player.method_7328(copy, false);
                                    }
                                    player.method_43496(class_2561.method_43470("§a[Admin] Extraído: §f" + copyName +
                                        "§7 (slot " + pep.slotIndex + ") de §e" + pep.playerName));
                                }
                            } catch (Exception e) {
                                player.method_43496(class_2561.method_43470("§c[Admin] Error al extraer del slot " + pep.slotIndex + "."));
                            }
                            break;
                        }
                    }
                });
            });

        // ---------------------------------------------------------
        // RECEIVER: LÓGICA DE BASIS/OPS EN EL SERVIDOR (action packet)
        // ---------------------------------------------------------
        ServerPlayNetworking.registerGlobalReceiver(ACTION_PACKET_ID,
                (server, player, handler, buf, responseSender) -> {
                    // Nothing is checked before the switch. Each case applies its own checks,
                    // ranging from none to rank buttons, cooldowns or the operator level.
                    String action = buf.method_19772();
                    String data = buf.method_19772();

                    // Both managers are fetched on the server thread before the switch; an unknown
                    // action name matches no case and does nothing.
                    server.execute(() -> {
                        HomeManager homeManager = HomeManager.getServerState(server);
                        WarpManager warpManager = WarpManager.getServerState(server);

                        switch (action) {
                            case "sethome" -> {
                                // An empty name saves the home as "home". The limit comes from
                                // PermissionsHelper, with -1 meaning unlimited: a limit of 3 with
                                // 3 homes refuses, while 2 homes allow a third.
                                String homeName = data.isEmpty() ? "home" : data;
                                int homeLimit = PermissionsHelper.getHomeLimit(player);

                                if (homeLimit != -1 && homeManager.getHomes(player.method_5667()).size() >= homeLimit) {
                                    player.method_43496(class_2561.method_43470("Has alcanzado tu límite de homes (" + homeLimit + ").").method_27692(class_124.field_1061));
                                } else {
                                    // The home stores the block position from method_24515, the
                                    // world id as text and the facing; the home case later turns
                                    // that text back into a world key.
                                    homeManager.addHome(player.method_5667(), new HomeManager.HomeData(
                                            homeName, player.method_24515(),
                                            player.method_37908().method_27983().method_29177().toString(),
                                            player.method_36454(), player.method_36455()));
                                    player.method_43496(class_2561.method_43470("Home '" + homeName + "' establecido!").method_27692(class_124.field_1060));
                                    // The list packet refreshes the GUI's home names, and the sync
                                    // packet refreshes its home counter, which sendSyncPacket
                                    // recounts.
                                    sendHomeListPacket(player, homeManager);
                                    sendSyncPacket(player);
                                }
                            }
                            case "home" -> {
                                HomeManager.HomeData homeData = homeManager.getHome(player.method_5667(), data);
                                if (homeData != null) {
                                    // The home's own world, as for /back.
                                    class_3218 homeWorld = server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960(homeData.dimensionId)));
                                    // A home whose world can no longer be found gets a message and
                                    // no teleport.
                                    if (homeWorld == null) {
                                        player.method_43496(class_2561.method_43470("El mundo de destino ya no existe.").method_27692(class_124.field_1061));
                                        return;
                                    }
                                    player.method_14251(homeWorld,
                                            homeData.pos.method_10263(), homeData.pos.method_10264(), homeData.pos.method_10260(),
                                            homeData.yaw, homeData.pitch);
                                    player.method_43496(class_2561.method_43470("Teletransportado a " + homeData.name).method_27692(class_124.field_1060));
                                } else {
                                    player.method_43496(class_2561.method_43470("Home no encontrado.").method_27692(class_124.field_1061));
                                }
                            }
                            case "delhome" -> {
                                // Removal, the reply and both refresh packets happen whatever the
                                // name; the message does not show whether such a home existed.
                                homeManager.removeHome(player.method_5667(), data);
                                player.method_43496(class_2561.method_43470("Home '" + data + "' eliminado.").method_27692(class_124.field_1054));
                                sendHomeListPacket(player, homeManager);
                                sendSyncPacket(player);
                            }
                            case "list_homes" -> {
                                List<HomeManager.HomeData> homes = homeManager.getHomes(player.method_5667());
                                class_2540 responseBuf = PacketByteBufs.create();
                                // Same layout as sendHomeListPacket, a count followed by that many
                                // names, built inline here.
                                responseBuf.writeInt(homes.size());
                                for (HomeManager.HomeData h : homes) responseBuf.method_10814(h.name);
                                ServerPlayNetworking.send(player, OPEN_HOME_LIST_PACKET_ID, responseBuf);
                            }
                            case "setwarp" -> {
                                // The checks run in order: name present, setwarp button, the
                                // rank's warp limit, then the server-wide warp count.
                                if (data.isEmpty()) {
                                    player.method_43496(class_2561.method_43470("Debes especificar un nombre para el Warp.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // Verificar que el rango tiene el botón setwarp activado
                                if (!isButtonAllowedForPlayer(player, "setwarp")) {
                                    player.method_43496(class_2561.method_43470("No tienes permiso para crear warps.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // Verificar límite de warps del rango (si no es admin)
                                ConfigManager.RankConfig wrc = getRankConfig(player);
                                // A rank whose allowedButtons contains ALL may create warps even
                                // when warpLimit is 0. A positive limit still applies to it, and
                                // -1 means no limit.
                                boolean hasAll = wrc.allowedButtons != null && wrc.allowedButtons.contains("ALL");
                                int warpLimit = wrc.warpLimit; // -1 = ilimitado, 0 = sin acceso
                                if (!hasAll && warpLimit == 0) {
                                    player.method_43496(class_2561.method_43470("Tu rango no puede crear warps.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // The count covers every warp on the server, not just this
                                // player's: with warpLimit 5 and five warps existing, every player
                                // of that rank is refused.
                                if (warpLimit > 0 && warpManager.getWarpNames().size() >= warpLimit) {
                                    player.method_43496(class_2561.method_43470("Se alcanzó el límite de warps (" + warpLimit + ").").method_27692(class_124.field_1061));
                                    return;
                                }
                                warpManager.addWarp(new WarpManager.WarpData(
                                        data, player.method_24515(),
                                        player.method_37908().method_27983().method_29177().toString(),
                                        player.method_36454(), player.method_36455()));
                                player.method_43496(class_2561.method_43470("Warp '" + data + "' creado!").method_27692(class_124.field_1060));
                                // Only the creator's warp list is refreshed; other players see the
                                // new warp on their next list_warps request.
                                sendWarpListPacket(player, warpManager);
                            }
                            case "warp" -> {
                                WarpManager.WarpData warpData = warpManager.getWarp(data);
                                if (warpData != null) {
                                    class_3218 warpWorld = server.method_3847(class_5321.method_29179(class_7924.field_41223, new class_2960(warpData.dimensionId)));
                                    if (warpWorld == null) {
                                        player.method_43496(class_2561.method_43470("El mundo de destino ya no existe.").method_27692(class_124.field_1061));
                                        return;
                                    }
                                    player.method_14251(warpWorld,
                                            warpData.pos.method_10263(), warpData.pos.method_10264(), warpData.pos.method_10260(),
                                            warpData.yaw, warpData.pitch);
                                    player.method_43496(class_2561.method_43470("Teletransportado a Warp: " + warpData.name).method_27692(class_124.field_1060));
                                } else {
                                    player.method_43496(class_2561.method_43470("Warp no encontrado.").method_27692(class_124.field_1061));
                                }
                            }
                            case "delwarp" -> {
                                // Deleting a warp takes the same rank button as creating one.
                                if (checkButton(player, "setwarp")) return;
                                // As with delhome, the reply and the list refresh do not depend on
                                // whether the warp existed.
                                warpManager.removeWarp(data);
                                player.method_43496(class_2561.method_43470("Warp '" + data + "' eliminado.").method_27692(class_124.field_1054));
                                sendWarpListPacket(player, warpManager);
                            }
                            case "list_warps" -> {
                                List<String> warps = warpManager.getWarpNames();
                                class_2540 warpBuf = PacketByteBufs.create();
                                warpBuf.writeInt(warps.size());
                                for (String w : warps) warpBuf.method_10814(w);
                                ServerPlayNetworking.send(player, OPEN_WARP_LIST_PACKET_ID, warpBuf);
                            }
                            // ---- TPA ----
                            case "tpa_request" -> {
                                // The effective rank config, with per-player overwrites applied,
                                // decides whether TPA is allowed; the debug log lines trace each
                                // step of the request.
                                ConfigManager.RankConfig senderRankCfg = getRankConfig(player);
                                LOGGER.info("[TPA-Debug] tpa_request de " + player.method_5477().getString() + " a '" + data + "' | canUseTpa=" + senderRankCfg.canUseTpa);
                                if (!senderRankCfg.canUseTpa) {
                                    player.method_43496(class_2561.method_43470("Tu rango no puede usar TPA.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // The target is found by name through method_14566; a missing
                                // player, or the sender themself, is refused with a message.
                                class_3222 target = server.method_3760().method_14566(data);
                                LOGGER.info("[TPA-Debug] target lookup: " + (target != null ? target.method_5477().getString() : "NULL") + " | same=" + (target == player));
                                if (target == null || target == player) {
                                    player.method_43496(class_2561.method_43470("Jugador no encontrado o inválido.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // The request is appended to the target's list with expiry now +
                                // 60000 ms. Repeated requests from the same player add further
                                // entries instead of replacing the earlier one.
                                tpaRequests.computeIfAbsent(target.method_5667(), k -> new ArrayList<>())
                                    .add(new TpaEntry(player.method_5667(), System.currentTimeMillis() + TPA_TIMEOUT_MS));
                                LOGGER.info("[TPA] " + player.method_5477().getString() + " -> " + target.method_5477().getString() + " (tpa)");
                                // The target receives the full, refreshed list of pending
                                // requests, not just this one.
                                sendTpaNotificationPacket(target, server);
                            }
                            case "tpahere_request" -> {
                                ConfigManager.RankConfig hereRankCfg = getRankConfig(player);
                                if (!hereRankCfg.canUseTpaHere) {
                                    player.method_43496(class_2561.method_43470("Tu rango no puede usar TPA Here.").method_27692(class_124.field_1061));
                                    return;
                                }
                                class_3222 target = server.method_3760().method_14566(data);
                                // Unlike tpa_request, a missing or self target here ends with no
                                // message at all.
                                if (target == null || target == player) return;
                                tpaHereRequests.computeIfAbsent(target.method_5667(), k -> new ArrayList<>())
                                    .add(new TpaEntry(player.method_5667(), System.currentTimeMillis() + TPA_TIMEOUT_MS));
                                LOGGER.info("[TPA] " + player.method_5477().getString() + " -> " + target.method_5477().getString() + " (tpahere)");
                                sendTpaNotificationPacket(target, server);
                            }
                            // Accept and deny act on the oldest pending request, looking at normal
                            // TPA before TPA Here; the _from variants choose a request by the
                            // requester name passed in data.
                            case "tpa_accept" -> {
                                // Acepta la primera solicitud
                                handleTpaResponse(player, true, server);
                            }
                            case "tpa_deny" -> {
                                // Rechaza la primera solicitud
                                handleTpaResponse(player, false, server);
                            }
                            case "tpa_accept_from" -> {
                                handleTpaResponseFrom(player, data, true, server);
                            }
                            case "tpa_deny_from" -> {
                                handleTpaResponseFrom(player, data, false, server);
                            }
                            case "spawn" -> {
                                // Teleports to the position method_43126 returns on the world from
                                // method_30002, facing yaw 0 and pitch 0. No rank button or
                                // cooldown is checked for this action.
                                player.method_14251(server.method_30002(), server.method_30002().method_43126().method_10263(), server.method_30002().method_43126().method_10264(), server.method_30002().method_43126().method_10260(), 0, 0);
                                player.method_43496(class_2561.method_43470("Teletransportado al Spawn.").method_27692(class_124.field_1060));
                            }
                            case "back" -> {
                                // The same path as the /back command, with the player as both
                                // source and target.
                                executeBack(player, player);
                            }
                            // ---- KITS ----
                            case "open_kits" -> {
                                // El cliente pide los datos de kits para mostrar la pestaña
                                sendKitsDataPacket(player, server, false);
                            }
                            case "kit_create" -> {
                                // Kit management is open to players who pass method_5687(2) or
                                // whose group is admin in any letter case; everyone else is
                                // ignored without a reply. After a change, the full kit list is
                                // sent with isAdmin true.
                                if (!player.method_5687(2) && !"admin".equalsIgnoreCase(PermissionsHelper.getPlayerGroup(player))) return;
                                String newKitName = data.trim();
                                if (newKitName.isEmpty()) return;
                                KitManager.createKit(newKitName);
                                sendKitsDataPacket(player, server, true);
                            }
                            case "kit_delete" -> {
                                if (!player.method_5687(2) && !"admin".equalsIgnoreCase(PermissionsHelper.getPlayerGroup(player))) return;
                                KitManager.deleteKit(data);
                                sendKitsDataPacket(player, server, true);
                            }
                            case "kit_edit_items" -> {
                                if (!player.method_5687(2) && !"admin".equalsIgnoreCase(PermissionsHelper.getPlayerGroup(player))) return;
                                String kitNameToEdit = data;
                                if (KitManager.getKit(kitNameToEdit) == null) return;
                                // The menu edits the kit's inventory object directly: class_1707
                                // is built over kitInv with 3, and nothing is written to the kit
                                // until the menu closes.
                                class_1277 kitInv = KitManager.getKitInventory(kitNameToEdit);
                                player.method_17355(new class_747((syncId, playerInv, opener) ->
                                    new class_1707(
                                        class_3917.field_17326, syncId, playerInv, kitInv, 3
                                    ) {
                                        // On close, every non-empty stack is copied in slot order
                                        // and passed to setKitItems, so empty gaps vanish: items
                                        // in slots 0 and 5 are saved as a two-item list. super
                                        // runs afterwards so the normal close handling still
                                        // happens.
                                        @Override public void method_7595(class_1657 closingPlayer) {
                                            // Serializar items y guardar en el kit
                                            List<class_1799> savedItems = new ArrayList<>();
                                            for (int i = 0; i < kitInv.method_5439(); i++) {
                                                class_1799 s = kitInv.method_5438(i);
                                                if (!s.method_7960()) savedItems.add(s.method_7972());
                                            }
                                            KitManager.setKitItems(kitNameToEdit, savedItems);
                                            super.method_7595(closingPlayer);
                                        }
                                    }, class_2561.method_43470("§6Kits > §e" + kitNameToEdit)
                                ));
                            }
                            case "kit_save_meta" -> {
                                if (!player.method_5687(2) && !"admin".equalsIgnoreCase(PermissionsHelper.getPlayerGroup(player))) return;
                                // data = JSON {"oldName":"x","newName":"y","cooldownSeconds":0,"oneTimeOnly":false,"allowedRanks":["a"]}
                                try {
                                    // oldName, newName, cooldownSeconds and allowedRanks are
                                    // required: a missing key makes obj.get return null, and the
                                    // call on it throws into the catch. oneTimeOnly is optional
                                    // and defaults to false.
                                    com.google.gson.JsonObject obj = com.google.gson.JsonParser.parseString(data).getAsJsonObject();
                                    String oldName = obj.get("oldName").getAsString();
                                    String newName = obj.get("newName").getAsString();
                                    int cooldownSecs = obj.get("cooldownSeconds").getAsInt();
                                    boolean oneTimeOnly = obj.has("oneTimeOnly") && obj.get("oneTimeOnly").getAsBoolean();
                                    List<String> ranks = new ArrayList<>();
                                    for (com.google.gson.JsonElement e : obj.get("allowedRanks").getAsJsonArray()) {
                                        ranks.add(e.getAsString());
                                    }
                                    KitManager.setKitMeta(oldName, newName, cooldownSecs, oneTimeOnly, ranks);
                                    sendKitsDataPacket(player, server, true);
                                } catch (Exception ex) {
                                    // A parse failure is only logged, and the client receives no
                                    // refreshed kit list.
                                    LOGGER.error("[Kits] Error parsing kit_save_meta: " + ex.getMessage());
                                }
                            }
                            case "kit_claim" -> {
                                String kitNameToClaim = data;
                                KitManager.KitData kit = KitManager.getKit(kitNameToClaim);
                                if (kit == null) return;
                                // Verificar rango
                                String playerGroup = PermissionsHelper.getPlayerGroup(player);
                                // A player without a group counts as default; an empty
                                // allowedRanks list opens the kit to every rank.
                                if (playerGroup == null || playerGroup.isEmpty()) playerGroup = "default";
                                boolean rankAllowed = kit.allowedRanks.isEmpty() || kit.allowedRanks.contains(playerGroup);
                                if (!rankAllowed) {
                                    player.method_43496(class_2561.method_43470("Tu rango no puede reclamar este kit.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // Remaining milliseconds are truncated to seconds: 1999 ms becomes
                                // 1 and formats as 1s, and anything under 1000 ms becomes 0, which
                                // formatCooldown shows as ahora.
                                if (!KitManager.canClaim(player.method_5667(), kitNameToClaim)) {
                                    long rem = KitManager.getRemainingCooldownMs(player.method_5667(), kitNameToClaim);
                                    long secs = rem / 1000;
                                    player.method_43496(class_2561.method_43470("Kit en cooldown. Disponible en: " + formatCooldown(secs)).method_27692(class_124.field_1061));
                                    return;
                                }
                                // The items are given before the claim is recorded; the refreshed
                                // kit data then shows the new remaining time.
                                KitManager.giveKitItems(player, kitNameToClaim);
                                KitManager.recordClaim(player.method_5667(), kitNameToClaim);
                                player.method_43496(class_2561.method_43470("¡Kit §e" + kitNameToClaim + "§r reclamado!").method_27692(class_124.field_1060));
                                // Actualizar UI del cliente
                                sendKitsDataPacket(player, server, false);
                            }
                            case "kit_preview" -> {
                                String kitNamePreview = data;
                                KitManager.KitData kitP = KitManager.getKit(kitNamePreview);
                                if (kitP == null) return;
                                // Verificar que el jugador tiene acceso al kit
                                String pGroup = PermissionsHelper.getPlayerGroup(player);
                                if (pGroup == null || pGroup.isEmpty()) pGroup = "default";
                                boolean pRankOk = kitP.allowedRanks.isEmpty() || kitP.allowedRanks.contains(pGroup);
                                // A rank that may not use the kit gets no preview and no message.
                                if (!pRankOk) return;
                                // Layout: kit name, remaining cooldown in ms, item count, then
                                // each item as its stored SNBT string.
                                if (ServerPlayNetworking.canSend(player, KIT_PREVIEW_PACKET_ID)) {
                                    class_2540 previewBuf = PacketByteBufs.create();
                                    previewBuf.method_10814(kitNamePreview);
                                    previewBuf.writeLong(KitManager.getRemainingCooldownMs(player.method_5667(), kitNamePreview));
                                    previewBuf.writeInt(kitP.items.size());
                                    for (String snbt : kitP.items) previewBuf.method_10814(snbt);
                                    ServerPlayNetworking.send(player, KIT_PREVIEW_PACKET_ID, previewBuf);
                                }
                            }
                            // ---- MISC BUTTONS ----
                            case "open_trash" -> {
                                if (checkButton(player, "trash_menu")) return;
                                // Basura: inventario temporal de 27 slots que no se guarda al cerrar
                                player.method_17355(new class_747((syncId, playerInv, opener) ->
                                    class_1707.method_19245(syncId, playerInv, new class_1277(27)),
                                    class_2561.method_43470("Basura (Trash)")
                                ));
                            }
                            case "open_crafting" -> {
                                if (checkButton(player, "crafting_table")) return;
                                // The crafting menu is bound through method_17392 to the opener's
                                // world and block position. method_7597 is overridden to return
                                // true, so this menu does not use the base class's result for that
                                // check.
                                player.method_17355(new class_747((syncId, playerInv, opener) ->
                                    new class_1714(syncId, playerInv, class_3914.method_17392(opener.method_37908(), opener.method_24515())) {
                                        @Override
                                        public boolean method_7597(class_1657 player) { return true; }
                                    },
                                    class_2561.method_43470("Mesa de Crafteo")
                                ));
                            }
                            case "open_enderchest" -> {
                                if (checkButton(player, "ender_chest")) return;
                                // The generic container wraps the inventory that the opener's
                                // method_7274 returns.
                                player.method_17355(new class_747((syncId, playerInv, opener) ->
                                    class_1707.method_19245(syncId, playerInv, opener.method_7274()),
                                    class_2561.method_43470("Ender Chest")
                                ));
                            }
                            // Built like open_crafting, with the same method_7597 override
                            // returning true.
                            case "open_anvil" -> {
                                if (checkButton(player, "anvil")) return;
                                player.method_17355(new class_747((syncId, playerInv, opener) ->
                                    new class_1706(syncId, playerInv, class_3914.method_17392(opener.method_37908(), opener.method_24515())) {
                                        @Override
                                        public boolean method_7597(class_1657 player) { return true; }
                                    },
                                    class_2561.method_43470("Yunque")
                                ));
                            }
                            case "repair_all" -> {
                                if (checkButton(player, "repair_all")) return;
                                ConfigManager.RankConfig repairCfg = getRankConfig(player);
                                // The button is checked first, then the rank's repairCooldown in
                                // seconds, so a denied player does not start a cooldown; a
                                // cooldown of 0 or less skips that step.
                                if (checkCooldown(player, "repair_all", repairCfg.repairCooldown)) return;
                                int repairedCount = 0;
                                for (int i = 0; i < player.method_31548().method_5439(); i++) {
                                    class_1799 stack = player.method_31548().method_5438(i);
                                    // Every slot of the player's inventory is scanned. A stack
                                    // counts only when it is non-empty and both method_7963 and
                                    // method_7986 are true, and each such stack gets
                                    // method_7974(0).
                                    if (!stack.method_7960() && stack.method_7963() && stack.method_7986()) {
                                        stack.method_7974(0);
                                        repairedCount++;
                                    }
                                }
                                player.method_43496(class_2561.method_43470("Se han reparado " + repairedCount + " objetos.").method_27692(class_124.field_1060));
                            }
                            case "feed" -> {
                                if (checkButton(player, "feed")) return;
                                ConfigManager.RankConfig feedCfg = getRankConfig(player);
                                if (checkCooldown(player, "feed", feedCfg.feedCooldown)) return;
                                player.method_7344().method_7580(20);
                                player.method_7344().method_7581(5.0f);
                                player.method_43496(class_2561.method_43470("Apetito restaurado.").method_27692(class_124.field_1060));
                            }
                            case "heal" -> {
                                if (checkButton(player, "heal")) return;
                                ConfigManager.RankConfig healCfg = getRankConfig(player);
                                if (checkCooldown(player, "heal", healCfg.healCooldown)) return;
                                player.method_6033(player.method_6063());
                                player.method_43496(class_2561.method_43470("Salud restaurada.").method_27692(class_124.field_1060));
                            }
                            case "clear" -> {
                                // Runs method_5448 on the player's inventory with no button or
                                // cooldown check.
                                player.method_31548().method_5448();
                                player.method_43496(class_2561.method_43470("Inventario limpiado.").method_27692(class_124.field_1080));
                            }
                            // ---- SKULL (sin comando /skull, solo botón) ----
                            case "get_skull" -> {
                                if (checkButton(player, "skull")) return;
                                ConfigManager.RankConfig skullCfg = getRankConfig(player);
                                if (checkCooldown(player, "skull", skullCfg.skullCooldown)) return;
                                String targetName = data.trim();
                                if (targetName.isEmpty()) {
                                    player.method_43496(class_2561.method_43470("Debes especificar un nombre de jugador.").method_27692(class_124.field_1061));
                                    return;
                                }
                                // The head item carries the typed name in its SkullOwner tag; the
                                // name is used as given, without checking that such a player
                                // exists.
                                class_1799 skull = new class_1799(class_1802.field_8575);
                                class_2487 skullTag = skull.method_7948();
                                skullTag.method_10582("SkullOwner", targetName);
                                // When the inventory cannot take the head, it is dropped at the
                                // player instead.
                                if (!player.method_31548().method_7394(skull)) {
                                    player.method_7328(skull, false);
                                }
                                player.method_43496(class_2561.method_43470("Cabeza de §e" + targetName + "§r obtenida.").method_27692(class_124.field_1060));
                            }
                            // ---- HAT (sin comando /hat, solo botón) ----
                            case "hat" -> {
                                if (checkButton(player, "hat")) return;
                                int hatSlot;
                                // data must be a slot number from 0 to 35; a parse failure and an
                                // out-of-range value each get their own message.
                                try { hatSlot = Integer.parseInt(data.trim()); } catch (NumberFormatException e) {
                                    player.method_43496(class_2561.method_43470("Slot inválido.").method_27692(class_124.field_1061)); return;
                                }
                                if (hatSlot < 0 || hatSlot >= 36) {
                                    player.method_43496(class_2561.method_43470("Slot fuera de rango.").method_27692(class_124.field_1061)); return;
                                }
                                class_1661 inv = player.method_31548();
                                // Both stacks are copied before any write. With item X in slot 5
                                // and helmet Y, slot 5 receives the copy of Y and index 3 of
                                // field_7548 receives X; an empty helmet leaves slot 5 with an
                                // empty copy.
                                class_1799 chosen = inv.method_5438(hatSlot).method_7972();
                                if (chosen.method_7960()) {
                                    player.method_43496(class_2561.method_43470("El slot seleccionado está vacío.").method_27692(class_124.field_1061)); return;
                                }
                                // Intercambiar con el casco (slot 3 en equipamiento = ArmorSlots[3])
                                class_1799 currentHelmet = inv.field_7548.get(3).method_7972();
                                inv.field_7548.set(3, chosen);
                                inv.method_5447(hatSlot, currentHelmet);
                                // The name in the message is read from the copy now on the head.
                                player.method_43496(class_2561.method_43470("§e" + chosen.method_7964().getString() + "§r colocado en la cabeza.").method_27692(class_124.field_1060));
                            }
                        }
                    });
                });
    }

    /**
     * Handles one request per call: the oldest normal TPA entry if any exist, otherwise the oldest
     * TPA Here entry. The entry is removed whether accepted or denied, and also when the requester
     * is offline, in which case nobody moves.
     */
    private void handleTpaResponse(class_3222 target, boolean accepted, net.minecraft.server.MinecraftServer server) {
        // Intentar TPA normal primero
        List<TpaEntry> reqList = tpaRequests.get(target.method_5667());
        if (reqList != null && !reqList.isEmpty()) {
            TpaEntry first = reqList.get(0);
            class_3222 requester = server.method_3760().method_14602(first.requesterUuid);
            if (accepted && requester != null) {
                // For TPA, the requester is moved to the target's world, position and facing.
                requester.method_14251(target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455());
            }
            reqList.remove(0);
            // The empty list is dropped to match the tick sweep, and the target then receives the
            // updated pending list.
            if (reqList.isEmpty()) tpaRequests.remove(target.method_5667());
            sendTpaNotificationPacket(target, server);
            return;
        }
        // Intentar TPA Here
        List<TpaEntry> hereList = tpaHereRequests.get(target.method_5667());
        if (hereList != null && !hereList.isEmpty()) {
            TpaEntry firstHere = hereList.get(0);
            class_3222 requesterHere = server.method_3760().method_14602(firstHere.requesterUuid);
            if (accepted && requesterHere != null) {
                // For TPA Here the direction is reversed: the answering player is moved to the
                // requester.
                target.method_14251(requesterHere.method_51469(), requesterHere.method_23317(), requesterHere.method_23318(), requesterHere.method_23321(), requesterHere.method_36454(), requesterHere.method_36455());
            }
            hereList.remove(0);
            if (hereList.isEmpty()) tpaHereRequests.remove(target.method_5667());
            sendTpaNotificationPacket(target, server);
            return;
        }
    }

    /** Acepta o rechaza una solicitud TPA/TPA Here específica identificada por nombre del solicitante. */
    private void handleTpaResponseFrom(class_3222 target, String requesterName, boolean accepted, net.minecraft.server.MinecraftServer server) {
        // Buscar en lista de TPA normal
        List<TpaEntry> reqList = tpaRequests.get(target.method_5667());
        // Entries are matched by the requester's current name, ignoring case, so only online
        // requesters can be found; entries whose requester went offline stay until the tick sweep
        // expires them.
        if (reqList != null) {
            for (int i = 0; i < reqList.size(); i++) {
                class_3222 req = server.method_3760().method_14602(reqList.get(i).requesterUuid);
                if (req != null && req.method_5477().getString().equalsIgnoreCase(requesterName)) {
                    if (accepted) req.method_14251(target.method_51469(), target.method_23317(), target.method_23318(), target.method_23321(), target.method_36454(), target.method_36455());
                    // Returning straight after remove(i) avoids walking the shifted indexes. Only
                    // the first match is handled, and normal TPA wins over TPA Here for the same
                    // name.
                    reqList.remove(i);
                    if (reqList.isEmpty()) tpaRequests.remove(target.method_5667());
                    sendTpaNotificationPacket(target, server);
                    return;
                }
            }
        }
        // Buscar en lista de TPA Here
        List<TpaEntry> hereList = tpaHereRequests.get(target.method_5667());
        if (hereList != null) {
            for (int i = 0; i < hereList.size(); i++) {
                class_3222 req = server.method_3760().method_14602(hereList.get(i).requesterUuid);
                if (req != null && req.method_5477().getString().equalsIgnoreCase(requesterName)) {
                    // Same reversal as in handleTpaResponse: accepting TPA Here moves the
                    // answering player to the requester.
                    if (accepted) target.method_14251(req.method_51469(), req.method_23317(), req.method_23318(), req.method_23321(), req.method_36454(), req.method_36455());
                    hereList.remove(i);
                    if (hereList.isEmpty()) tpaHereRequests.remove(target.method_5667());
                    sendTpaNotificationPacket(target, server);
                    return;
                }
            }
        }
    }

    /**
     * Returns 1 on success and 0 otherwise, which becomes the command result. source and target
     * are compared by reference to choose the messages, and source can be null.
     */
    private int executeBack(class_3222 source, class_3222 target) {
        // The saved world key is resolved through the target's method_5682 and method_3847; when
        // no location is saved, only the source gets a reply.
        if (deathLocations.containsKey(target.method_5667())) {
            LocationData loc = deathLocations.get(target.method_5667());
            class_3218 targetWorld = target.method_5682().method_3847(loc.worldKey);

            if (targetWorld != null) {
                target.method_14251(targetWorld, loc.pos.field_1352, loc.pos.field_1351, loc.pos.field_1350, loc.yaw, loc.pitch);

                if (source == target) {
                    target.method_43496(class_2561.method_43470("Has vuelto a tu última ubicación de muerte.").method_27692(class_124.field_1060));
                } else {
                    if (source != null) source.method_43496(class_2561.method_43470("Has enviado a " + target.method_5477().getString() + " a su última muerte.").method_27692(class_124.field_1060));
                    target.method_43496(class_2561.method_43470("Has sido enviado a tu última ubicación de muerte por un admin.").method_27692(class_124.field_1054));
                }
                // The entry is removed only after a successful teleport, so each death allows one
                // /back, while a missing world keeps the entry for a later attempt.
                deathLocations.remove(target.method_5667());
                return 1;
            } else {
                if (source != null) source.method_43496(class_2561.method_43470("El mundo de destino ya no existe.").method_27692(class_124.field_1061));
                return 0;
            }
        } else {
            if (source != null) source.method_43496(class_2561.method_43470("No hay ubicación de muerte guardada para " + target.method_5477().getString()).method_27692(class_124.field_1061));
            return 0;
        }
    }

    /**
     * Envía a un jugador un paquete TPA_NOTIFICATION con la lista COMPLETA de
     * solicitudes pendientes dirigidas a él. Un solo estilo sin importar el número.
     * Formato del paquete: int total, [string nombre, string tipo, long remainingMs] * total
     */
    public static void sendTpaNotificationPacket(class_3222 targetPlayer, net.minecraft.server.MinecraftServer server) {
        try {
            // Recolectar todas las solicitudes pendientes (de ambas listas)
            ArrayList<String[]> pending = new ArrayList<>();
            UUID targetUuid = targetPlayer.method_5667();
            long now = System.currentTimeMillis();

            // Expired entries are skipped even when the tick sweep has not removed them yet.
            List<TpaEntry> reqList = tpaRequests.get(targetUuid);
            if (reqList != null) {
                for (TpaEntry entry : reqList) {
                    if (entry.isExpired()) continue;
                    class_3222 r = server.method_3760().method_14602(entry.requesterUuid);
                    // An offline requester is listed by UUID text instead of a name.
                    String name = (r != null) ? r.method_5477().getString() : entry.requesterUuid.toString();
                    // Remaining time is clamped at 0, so the packet never carries a negative
                    // value.
                    long remaining = Math.max(0, entry.expiryMs - now);
                    pending.add(new String[]{name, "tpa", String.valueOf(remaining)});
                }
            }
            List<TpaEntry> hereList = tpaHereRequests.get(targetUuid);
            if (hereList != null) {
                for (TpaEntry entry : hereList) {
                    if (entry.isExpired()) continue;
                    class_3222 r = server.method_3760().method_14602(entry.requesterUuid);
                    String name = (r != null) ? r.method_5477().getString() : entry.requesterUuid.toString();
                    long remaining = Math.max(0, entry.expiryMs - now);
                    pending.add(new String[]{name, "tpahere", String.valueOf(remaining)});
                }
            }

            // Se envía aunque no haya solicitudes pendientes
            LOGGER.info("[TPA-Notify] Enviando " + pending.size() + " solicitudes pendientes a " + targetPlayer.method_5477().getString());
            for (String[] e : pending) LOGGER.info("  -> " + e[0] + " (" + e[1] + ")");

            // The packet goes out even when no requests are pending, and the remaining time, kept
            // as text in the array, is parsed back into a long while writing.
            class_2540 buf = PacketByteBufs.create();
            buf.writeInt(pending.size());
            for (String[] entry : pending) {
                buf.method_10814(entry[0]); // requester name
                buf.method_10814(entry[1]); // type (tpa / tpahere)
                buf.writeLong(Long.parseLong(entry[2])); // remaining ms
            }

            // A client without a receiver on this channel gets nothing, and a warning is logged
            // instead. Every exception while building or sending is caught and logged, so callers
            // never see it.
            boolean canSend = ServerPlayNetworking.canSend(targetPlayer, TPA_NOTIFICATION_PACKET_ID);
            LOGGER.info("[TPA-Notify] canSend a " + targetPlayer.method_5477().getString() + " = " + canSend);
            if (canSend) {
                ServerPlayNetworking.send(targetPlayer, TPA_NOTIFICATION_PACKET_ID, buf);
                LOGGER.info("[TPA-Notify] Paquete enviado exitosamente.");
            } else {
                LOGGER.warn("[TPA-Notify] Cliente de " + targetPlayer.method_5477().getString() + " NO tiene registrado el canal tpa_notification! El mod no está instalado en su cliente.");
            }
        } catch (Exception ex) {
            LOGGER.error("[TPA-Notify] Error al enviar paquete TPA: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Envía el estado de todos los kits con info relevante para la GUI del cliente.
     * Si {@code isAdmin} es true, envía TODOS los kits; si no, solo los de su rango.
     *
     * Formato del paquete:
     *   boolean isAdmin
     *   int allRanks.size()  → [string rankName]
     *   int kitsCount        → [string name, int cooldownSeconds, boolean oneTimeOnly, long remainingCooldownMs, int rankCount, [string rank]] * n
     */
    public static void sendKitsDataPacket(class_3222 player, net.minecraft.server.MinecraftServer server, boolean isAdmin) {
        // Returns before any work when the client has no receiver on this channel.
        if (!ServerPlayNetworking.canSend(player, KITS_DATA_PACKET_ID)) return;

        // A missing or empty group counts as default when choosing the visible kits.
        String group = PermissionsHelper.getPlayerGroup(player);
        if (group == null || group.isEmpty()) group = "default";

        // Kits que el jugador puede ver
        List<KitManager.KitData> kitsToSend = isAdmin ? KitManager.getKits() : KitManager.getKitsForRank(group);

        // Todos los rangos disponibles (para el selector de rangos en la UI admin)
        List<String> allRanks = new ArrayList<>(ConfigManager.get().ranks.keySet());
        // Rank names are sorted alphabetically so the client's rank selector has a stable order,
        // e.g. admin, default, vip.
        java.util.Collections.sort(allRanks);

        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(isAdmin);

        // Lista de todos los rangos
        buf.writeInt(allRanks.size());
        for (String rank : allRanks) buf.method_10814(rank);

        // Kits
        buf.writeInt(kitsToSend.size());
        for (KitManager.KitData kit : kitsToSend) {
            buf.method_10814(kit.name);
            buf.writeInt(kit.cooldownSeconds);
            buf.writeBoolean(kit.oneTimeOnly);
            // The remaining cooldown is computed per kit for the receiving player, in the admin
            // list as well.
            buf.writeLong(KitManager.getRemainingCooldownMs(player.method_5667(), kit.name));
            // Lista de rangos permitidos para este kit (vacía = todos)
            buf.writeInt(kit.allowedRanks.size());
            for (String rank : kit.allowedRanks) buf.method_10814(rank);
        }

        ServerPlayNetworking.send(player, KITS_DATA_PACKET_ID, buf);
    }

    // ---- Helpers de formato de tiempo (para mensajes de cooldown) ----
    private static String formatCooldown(long totalSeconds) {
        // Examples: 45 gives "45s"; 90 gives mins 1 and "1m 30s"; 3725 gives mins 62, hours 1 and
        // "1h 2m"; 90000 gives hours 25 and "1d 1h". Zero or negative values give "ahora".
        if (totalSeconds <= 0) return "ahora";
        if (totalSeconds < 60) return totalSeconds + "s";
        long mins = totalSeconds / 60;
        if (mins < 60) return mins + "m " + (totalSeconds % 60) + "s";
        long hours = mins / 60;
        if (hours < 24) return hours + "h " + (mins % 60) + "m";
        long days = hours / 24;
        return days + "d " + (hours % 24) + "h";
    }

    /**
     * Devuelve el RankConfig efectivo para un jugador: la config de su rango
     * (o "default") resuelta con ConfigManager.resolveEffectiveConfig.
     */
    private static ConfigManager.RankConfig getRankConfig(class_3222 player) {
        // Resolves the rank in three steps: the player's group, or default when the group is
        // empty.
        String group = PermissionsHelper.getPlayerGroup(player);
        if (group == null || group.isEmpty()) group = "default";
        ConfigManager.Config config = ConfigManager.get();
        // getOrDefault falls back to the default rank when the group has no entry, and a missing
        // default yields a blank RankConfig; a player in group vip with no vip rank gets default's
        // settings.
        ConfigManager.RankConfig rc = config.ranks.getOrDefault(group, config.ranks.get("default"));
        if (rc == null) { rc = new ConfigManager.RankConfig(); }
        // resolveEffectiveConfig receives the player's UUID with the chosen rank config, so
        // per-player overwrites are applied before callers read fields such as canUseTpa or the
        // cooldowns.
        return ConfigManager.resolveEffectiveConfig(player.method_5667(), rc);
    }

    /** Devuelve true si el botón especificado (o "ALL") está en la lista allowedButtons del rango del jugador. */
    private static boolean isButtonAllowedForPlayer(class_3222 player, String action) {
        ConfigManager.RankConfig rc = getRankConfig(player);
        // A null button list denies everything, and null entries are skipped. Matching is exact
        // and case-sensitive, so "ALL" grants every button but "all" does not.
        if (rc.allowedButtons == null) return false;
        for (String b : rc.allowedButtons) {
            if (b != null && (b.equals("ALL") || b.equals(action))) return true;
        }
        return false;
    }

    /**
     * Payloads JSON de las acciones que la GUI de admin envía por ADMIN_ACTION_PACKET_ID.
     */
    private static class GlobalPayload { int defaultHomeLimit; int tpCooldownSeconds; }
    /**
     * Gson fills these by field name, so each field name is the JSON key the admin client must
     * send; fields absent from the JSON stay null, 0 or false.
     */
    private static class UrlBtnPayload { String name; String url; List<String> allowedRanks; }
    private static class RankPayload { String rankName; ConfigManager.RankConfig config; }
    private static class RankDeletePayload { String rankName; }
    private static class OverwritePayload { String uuid; ConfigManager.PlayerOverwrite overwrite; }
    private static class OverwriteDeletePayload { String uuid; String playerName; }
    /**
     * isNew true makes save_kit_meta create the kit before applying the metadata; oldName is the
     * name a rename starts from.
     */
    private static class KitMetaPayload { String oldName; String name; int cooldownSeconds; boolean oneTimeOnly; List<String> allowedRanks; boolean isNew; }
    private static class KitDeleteAdminPayload { String name; }
    // Payloads para pestaña Inventarios
    private static class PlayerInvPayload { String playerName; }
    /**
     * slotIndex stays 0 when the JSON omits it.
     */
    private static class PlayerExtractPayload { String playerName; int slotIndex; }

    /**
     * Datos de los kits para enviar a la GUI de admin (sin los items).
     */
    private static class KitMetaForAdmin {
        /**
         * allowedRanks points at the kit's own list; these objects exist only long enough to be
         * turned into JSON.
         */
        String name; int cooldownSeconds; boolean oneTimeOnly; List<String> allowedRanks;
    }
    /**
     * Jugador en línea enviado a la pestaña de overwrites del admin.
     */
    private static class OnlinePlayerEntry {
        /**
         * Filled with the display name and the method_5845 string of each online player.
         */
        String name; String uuid;
    }

    /**
     * Envía el paquete OPEN_ADMIN_PACKET_ID con TODOS los datos de config al cliente.
     * No hace nada si el jugador no tiene permiso de nivel 4.
     *
     * Formato del paquete:
     *   string  configJson          → Config completa serializada en JSON
     *   string  overwriteJson       → Overwrites en JSON
     *   string  kitsJson            → List<KitMetaForAdmin> en JSON
     *   string  onlinePlayersJson   → List<OnlinePlayerEntry> en JSON
     */
    public static void sendAdminScreen(class_3222 player) {
        // Players who fail the level-4 check receive nothing.
        if (!player.method_5687(4)) return;
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();

        // The whole config object is serialized, so every rank and the URL button settings reach
        // the admin client in one string.
        String configJson = gson.toJson(ConfigManager.get());

        // Overwrites activos
        String overwriteJson = gson.toJson(OverwriteManager.getAll());

        // Kits ligeros (sin items, solo meta)
        List<KitMetaForAdmin> kitsMeta = new ArrayList<>();
        // Only the meta fields are copied into KitMetaForAdmin, which keeps the item lists out of
        // the packet.
        for (KitManager.KitData k : KitManager.getKits()) {
            KitMetaForAdmin m = new KitMetaForAdmin();
            m.name = k.name; m.cooldownSeconds = k.cooldownSeconds;
            m.oneTimeOnly = k.oneTimeOnly; m.allowedRanks = k.allowedRanks;
            kitsMeta.add(m);
        }
        String kitsJson = gson.toJson(kitsMeta);

        // Jugadores en línea
        List<OnlinePlayerEntry> online = new ArrayList<>();
        for (class_3222 p : player.method_5682().method_3760().method_14571()) {
            OnlinePlayerEntry e = new OnlinePlayerEntry();
            e.name = p.method_5477().getString();
            e.uuid = p.method_5845();
            online.add(e);
        }
        String onlineJson = gson.toJson(online);

        // The four strings go out in a fixed order that the client must read back in the same
        // order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(configJson);
        buf.method_10814(overwriteJson);
        buf.method_10814(kitsJson);
        buf.method_10814(onlineJson);
        ServerPlayNetworking.send(player, OPEN_ADMIN_PACKET_ID, buf);
    }

    /**
     * Helper para enviar la lista de homes al cliente.
     */
    public static void sendHomeListPacket(class_3222 player, HomeManager homeManager) {
        // Sends home names only, as a count followed by the names in the order HomeManager returns
        // them.
        List<HomeManager.HomeData> homes = homeManager.getHomes(player.method_5667());
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(homes.size());
        for (HomeManager.HomeData h : homes) buf.method_10814(h.name);
        ServerPlayNetworking.send(player, OPEN_HOME_LIST_PACKET_ID, buf);
    }

    /**
     * Helper para enviar la lista de warps al cliente.
     */
    public static void sendWarpListPacket(class_3222 player, WarpManager warpManager) {
        // Sends warp names only, as a count followed by the names in the order WarpManager returns
        // them.
        List<String> warps = warpManager.getWarpNames();
        class_2540 buf = PacketByteBufs.create();
        buf.writeInt(warps.size());
        for (String w : warps) buf.method_10814(w);
        ServerPlayNetworking.send(player, OPEN_WARP_LIST_PACKET_ID, buf);
    }

    /**
     * Envía al jugador el paquete S2C con los permisos efectivos de su rango.
     */
    public static void sendSyncPacket(class_3222 player) {
        // The group decides which rank config is sent; a missing or empty group counts as default.
        String group = PermissionsHelper.getPlayerGroup(player);
        if (group == null || group.isEmpty()) group = "default";
        ConfigManager.Config config = ConfigManager.get();
        // Unlike getRankConfig, a missing default rank is replaced by a fresh config seeded with
        // the global defaultHomeLimit and five starter buttons, so the GUI still shows basic
        // buttons.
        ConfigManager.RankConfig rankConfig = config.ranks.getOrDefault(group, config.ranks.get("default"));
        if (rankConfig == null) {
            rankConfig = new ConfigManager.RankConfig();
            rankConfig.homeLimit = config.defaultHomeLimit;
            rankConfig.allowedButtons = new ArrayList<>(List.of("spawn", "home", "sethome", "tpa_menu", "warp"));
        }
        // Resolver config efectiva
        rankConfig = ConfigManager.resolveEffectiveConfig(player.method_5667(), rankConfig);

        // The home count comes from the live HomeManager state, while the maximum comes from
        // PermissionsHelper.getHomeLimit, not from the rankConfig just resolved.
        HomeManager homeManager = HomeManager.getServerState(player.method_5682());
        int currentHomes = homeManager.getHomes(player.method_5667()).size();
        int maxHomes = PermissionsHelper.getHomeLimit(player);

        class_2540 buf = PacketByteBufs.create();
        // The default group is sent as an empty string, so the client gets a blank rank name for
        // it.
        buf.method_10814(group.equals("default") ? "" : group);
        buf.writeInt(currentHomes);
        buf.writeInt(maxHomes);
        // Null button entries are filtered out first, so the count written matches the number of
        // strings that follow.
        List<String> safeButtons = new ArrayList<>();
        for (String btn : rankConfig.allowedButtons) {
            if (btn != null) safeButtons.add(btn);
        }
        buf.writeInt(safeButtons.size());
        for (String btn : safeButtons) buf.method_10814(btn);
        // From here on the field order is the wire format; a client reading in any other order
        // would misread every later field.
        buf.writeBoolean(rankConfig.showHomes);
        buf.writeBoolean(rankConfig.showWarps);
        buf.writeInt(rankConfig.warpLimit);        // -1 = sin límite
        buf.writeBoolean(rankConfig.canUseTpa);
        buf.writeBoolean(rankConfig.canUseTpaHere);
        buf.writeBoolean(rankConfig.showTpaInGui);
        // ¿Es administrador (nivel 4)?
        buf.writeBoolean(player.method_5687(4));
        // Cooldowns de comandos (segundos) para mostrar en el cliente
        buf.writeInt(rankConfig.feedCooldown);
        buf.writeInt(rankConfig.healCooldown);
        buf.writeInt(rankConfig.repairCooldown);
        buf.writeInt(rankConfig.skullCooldown);
        // Botón URL y rangos que pueden verlo
        String urlName = config.urlBtnName != null ? config.urlBtnName : "";
        String urlUrl  = config.urlBtnUrl  != null ? config.urlBtnUrl  : "";
        List<String> urlRanks = config.urlBtnAllowedRanks != null ? config.urlBtnAllowedRanks : new ArrayList<>();
        buf.method_10814(urlName);
        buf.method_10814(urlUrl);
        buf.writeInt(urlRanks.size());
        for (String r : urlRanks) buf.method_10814(r);

        ServerPlayNetworking.send(player, SYNC_PERMISSIONS_PACKET_ID, buf);
    }
}
