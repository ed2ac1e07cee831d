/*
 * Client-side setup that loads the saved HUD badge position and URL-button settings from JSON
 * files in the loader's config directory, registers a key that opens the badge-move screen, and
 * wires every server-to-client packet receiver. On join it sends the mod version and then a sync
 * request. Each receiver decodes its fields on the network thread, then inside client.execute
 * copies them into ClientData's static fields and opens or re-initialises the matching screen.
 * Right-clicking with the menu selector item opens MenuScreen, and a HUD callback draws the
 * pending-TPA count at badgeX/badgeY. Every receiver must read fields in exactly the order the
 * server writes them, or all later reads shift.
 */
package com.example.comandsservers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1271;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ComandsServersClient implements ClientModInitializer {

    // ── Posicion persistente del indicador TPA en pantalla ─────────────────
    public static int badgeX = 6;
    /**
     * Top-left pixel position of the TPA badge, read by the HUD callback each frame and persisted
     * by saveBadgePos; both default to 6, matching BadgePosData.
     */
    public static int badgeY = 6;

    /**
     * Resolved once when the class loads, so the config directory is fixed for the session.
     */
    private static final File BADGE_POS_FILE =
            new File(FabricLoader.getInstance().getConfigDir().toFile(), "comandsservers_hud.json");

    /**
     * One compact Gson instance shared by both config files; the admin receiver builds its own.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Gson fills this through its no-arg constructor, so a key missing from the file keeps its
     * default of 6.
     */
    @Environment(EnvType.CLIENT)
    private static class BadgePosData { int x = 6; int y = 6; }

    /**
     * Kept in a static field so the tick callback can poll the same binding that was registered.
     */
    private static net.minecraft.class_304 moveBadgeKey;

    // ── URL Button config ─────────────────────────────────────────────────
    public static String urlBtnName  = "Discord";
    /**
     * These are separate from ClientData.urlBtnName/urlBtnUrl; the permission sync writes only the
     * ClientData copies, so these local values survive a resync.
     */
    public static String urlBtnUrl   = "";

    private static final File URL_BTN_FILE =
            new File(FabricLoader.getInstance().getConfigDir().toFile(), "comandsservers_urlbtn.json");

    @Environment(EnvType.CLIENT)
    private static class UrlBtnData { String name = "Discord"; String url = ""; }

    /**
     * A missing file, a null parse result or a null field leaves the defaults ("Discord", empty
     * URL); every read or parse error is swallowed, so a corrupt file silently behaves like no
     * file.
     */
    public static void loadUrlBtnConfig() {
        try {
            if (!URL_BTN_FILE.exists()) return;
            try (FileReader r = new FileReader(URL_BTN_FILE)) {
                UrlBtnData d = GSON.fromJson(r, UrlBtnData.class);
                if (d != null) {
                    if (d.name != null) urlBtnName = d.name;
                    if (d.url  != null) urlBtnUrl  = d.url;
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Rewrites the whole file with both values; a failed write is ignored and leaves no trace.
     */
    public static void saveUrlBtnConfig() {
        try (FileWriter w = new FileWriter(URL_BTN_FILE)) {
            UrlBtnData d = new UrlBtnData();
            d.name = urlBtnName;
            d.url  = urlBtnUrl;
            GSON.toJson(d, w);
        } catch (Exception ignored) {}
    }

    /**
     * Unlike the URL loader, both ints are copied as they stand with no range check, so an
     * off-screen value is drawn off-screen.
     */
    public static void loadBadgePos() {
        try {
            if (!BADGE_POS_FILE.exists()) return;
            try (FileReader r = new FileReader(BADGE_POS_FILE)) {
                BadgePosData d = GSON.fromJson(r, BadgePosData.class);
                if (d != null) { badgeX = d.x; badgeY = d.y; }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Overwrites the file with the current badge coordinates; errors are swallowed like the other
     * config methods.
     */
    public static void saveBadgePos() {
        try (FileWriter w = new FileWriter(BADGE_POS_FILE)) {
            BadgePosData d = new BadgePosData();
            d.x = badgeX; d.y = badgeY;
            GSON.toJson(d, w);
        } catch (Exception ignored) {}
    }

    @Override
    public void onInitializeClient() {
        // Loaded before the HUD callback is registered, so the first frame already uses the saved
        // position.
        loadBadgePos();
        loadUrlBtnConfig();

        // ── Keybind B: abre pantalla para mover el indicador TPA ──────────
        moveBadgeKey = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.comandsservers.move_badge",
                net.minecraft.class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_B,
                "key.categories.misc"
        ));
        // The while loop drains every queued press in one tick; presses while a screen is already
        // open are consumed without opening a second one.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            while (moveBadgeKey.method_1436()) {
                if (mc.field_1755 == null) {
                    mc.method_1507(new BadgeMoveScreen());
                }
            }
        });

        // REGISTRO DE RED (Conexión)
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Deferred to the client thread; canSend guards both packets so a server without these
            // channels gets nothing, and the version is sent before the sync request.
            client.execute(() -> {
                // Envía versión al servidor
                if (ClientPlayNetworking.canSend(ComandsServers.VERSION_CHECK_PACKET_ID)) {
                    class_2540 vbuf = PacketByteBufs.create();
                    // Reads the version from this mod's own metadata; if no container with that id
                    // is found the string "unknown" is sent.
                    String myVersion = FabricLoader.getInstance()
                            .getModContainer("comandsservers")
                            .map(c -> c.getMetadata().getVersion().getFriendlyString())
                            .orElse("unknown");
                    vbuf.method_10814(myVersion);
                    ClientPlayNetworking.send(ComandsServers.VERSION_CHECK_PACKET_ID, vbuf);
                }
                // Pide permisos
                if (ClientPlayNetworking.canSend(ComandsServers.REQUEST_SYNC_PACKET_ID)) {
                    // The request has no payload; the server's answer arrives on the
                    // permission-sync receiver below.
                    ClientPlayNetworking.send(ComandsServers.REQUEST_SYNC_PACKET_ID, PacketByteBufs.empty());
                }
            });
        });

        // RECEPCIÓN DE PERMISOS (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.SYNC_PERMISSIONS_PACKET_ID, (client, handler, buf, responseSender) -> {
            // Leemos los datos en el hilo de red
            String rank = buf.method_19772();
            int currentHomes = buf.readInt();
            int maxHomes = buf.readInt();
            // A count precedes the button strings; a zero or negative count leaves the list empty.
            int size = buf.readInt();

            java.util.List<String> buttons = new java.util.ArrayList<>();
            for (int i = 0; i < size; i++) buttons.add(buf.method_19772());

            // This sequence mirrors the server's writer field for field; inserting or reordering
            // one read corrupts every value after it.
            boolean showHomes      = buf.readBoolean();
            boolean showWarps      = buf.readBoolean();
            int     warpLimit      = buf.readInt();
            boolean canUseTpa      = buf.readBoolean();
            boolean canUseTpaHere  = buf.readBoolean();
            boolean showTpaInGui   = buf.readBoolean();
            boolean isAdmin        = buf.readBoolean();
            int     feedCooldown   = buf.readInt();
            int     healCooldown   = buf.readInt();
            int     repairCooldown = buf.readInt();
            int     skullCooldown  = buf.readInt();
            String  urlBtnName     = buf.method_19772();
            String  urlBtnUrl      = buf.method_19772();
            int     urlRanksCount = buf.readInt();
            java.util.List<String> urlBtnAllowedRanks = new java.util.ArrayList<>();
            // Same count-then-strings layout as the button list above.
            for (int i = 0; i < urlRanksCount; i++) urlBtnAllowedRanks.add(buf.method_19772());

            // Actualizamos los valores estáticos dentro de execute() para escribirlos
            // en el hilo del cliente — evita estado parcialmente escrito.
            client.execute(() -> {
                // Whole list objects are replaced rather than mutated, so code still holding the
                // old list never sees it half-rebuilt.
                ClientData.playerRank     = rank;
                ClientData.currentHomes   = currentHomes;
                ClientData.maxHomes       = maxHomes;
                ClientData.allowedButtons = buttons;
                ClientData.showHomes      = showHomes;
                ClientData.showWarps      = showWarps;
                ClientData.warpLimit      = warpLimit;
                ClientData.canUseTpa      = canUseTpa;
                ClientData.canUseTpaHere  = canUseTpaHere;
                ClientData.showTpaInGui   = showTpaInGui;
                ClientData.isAdmin        = isAdmin;
                ClientData.feedCooldown   = feedCooldown;
                ClientData.healCooldown   = healCooldown;
                ClientData.repairCooldown = repairCooldown;
                ClientData.skullCooldown  = skullCooldown;
                ClientData.urlBtnName        = urlBtnName;
                ClientData.urlBtnUrl         = urlBtnUrl;
                ClientData.urlBtnAllowedRanks = urlBtnAllowedRanks;

                // Si el menú está abierto lo refrescamos con los datos frescos
                net.minecraft.class_437 currentScreen = client.field_1755;
                // Only MenuScreen is refreshed; any other open screen keeps the old values until
                // it reads ClientData again.
                if (currentScreen instanceof MenuScreen menu) {
                    menu.liveRefresh();
                }
            });
        });

        // INPUTS (Click derecho con el objeto)
        UseItemCallback.EVENT.register((player, world, hand) -> {
            // Only when the world flag is set and the stack in the used hand is MENU_SELECTOR does
            // this open MenuScreen; both branches return the same held stack and differ only in
            // result kind.
            if (world.field_9236
                    && player.method_5998(hand).method_7909() == ComandsServers.MENU_SELECTOR) {
                class_310.method_1551().method_1507(new MenuScreen(class_2561.method_43470("Menú de Comandos")));
                return class_1271.method_22427(player.method_5998(hand));
            }
            return class_1271.method_22430(player.method_5998(hand));
        });

        // RECEPCIÓN DE LISTA DE CASAS (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.OPEN_HOME_LIST_PACKET_ID, (client, handler, buf, responseSender) -> {
            // Count-prefixed list of home names, built off-thread and published whole.
            int size = buf.readInt();
            java.util.List<String> homes = new java.util.ArrayList<>();
            for (int i = 0; i < size; i++) {
                homes.add(buf.method_19772());
            }

            client.execute(() -> {
                ClientData.homesList = homes;
                // Si el menú está abierto, lo refrescamos
                if (client.field_1755 instanceof MenuScreen) {
                    // Re-running init at the screen's current width and height rebuilds its
                    // buttons from the new homesList.
                    client.field_1755.method_25423(client, client.field_1755.field_22789, client.field_1755.field_22790);
                }
            });
        });

        // RECEPCIÓN DE LISTA DE WARPS (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.OPEN_WARP_LIST_PACKET_ID, (client, handler, buf, responseSender) -> {
            // Same layout and publish pattern as the home list, feeding warpsList.
            int size = buf.readInt();
            java.util.List<String> warps = new java.util.ArrayList<>();
            for (int i = 0; i < size; i++) {
                warps.add(buf.method_19772());
            }

            client.execute(() -> {
                ClientData.warpsList = warps;
                if (client.field_1755 instanceof MenuScreen) {
                    // Refrescamos la pantalla actual para que aparezcan los botones
                    client.field_1755.method_25423(client, client.field_1755.field_22789, client.field_1755.field_22790);
                }
            });
        });
        // RECEPCIÓN DE NOTIFICACIÓN TPA (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.TPA_NOTIFICATION_PACKET_ID, (client, handler, buf, responseSender) -> {
            // Each request is three reads: name, type, then the remaining time in milliseconds.
            int count = buf.readInt();
            java.util.List<String[]> pending = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                String name = buf.method_19772();
                String type = buf.method_19772();
                // Leemos el tiempo RESTANTE en ms (no el timestamp absoluto)
                // para evitar diferencias de reloj entre cliente y servidor
                long remainingMs = buf.readLong();
                // Convertimos a timestamp local del cliente
                long localExpiry = System.currentTimeMillis() + remainingMs;
                // Stored as [name, type, expiry-as-decimal-string]; e.g. remainingMs 30000
                // arriving at local time T gives expiry T+30000.
                pending.add(new String[]{ name, type, String.valueOf(localExpiry) });
            }
            // These logs print from the network thread, before the list is published.
            System.out.println("[ComandsServers-Client] Recibido paquete TPA: " + count + " solicitudes pendientes");
            for (String[] p : pending) System.out.println("  -> " + p[0] + " (" + p[1] + ")");
            client.execute(() -> {
                // The HUD callback reads this list's size every frame, so the badge appears or
                // disappears on the next frame.
                ClientData.tpaPendingRequests = pending;
                System.out.println("[ComandsServers-Client] tpaPendingRequests actualizado: " + ClientData.tpaPendingRequests.size() + " entradas");
                if (client.field_1755 instanceof MenuScreen) {
                    client.field_1755.method_25423(client, client.field_1755.field_22789, client.field_1755.field_22790);
                }
                // Both MenuScreen and TpaScreen list pending requests, so either one is
                // re-initialised.
                if (client.field_1755 instanceof TpaScreen) {
                    client.field_1755.method_25423(client, client.field_1755.field_22789, client.field_1755.field_22790);
                }
            });
        });

        // RECEPCIÓN DE DATOS DE KITS (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.KITS_DATA_PACKET_ID, (client, handler, buf, responseSender) -> {
            // This admin flag applies to kits only and goes to isKitAdmin, not ClientData.isAdmin.
            boolean isAdmin = buf.readBoolean();
            int rankCount = buf.readInt();
            java.util.List<String> availableRanks = new java.util.ArrayList<>();
            for (int r = 0; r < rankCount; r++) availableRanks.add(buf.method_19772());
            int count = buf.readInt();
            java.util.List<ClientData.KitInfo> kits = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                String name = buf.method_19772();
                int cooldownSeconds = buf.readInt();
                boolean oneTimeOnly = buf.readBoolean();
                long remainingCooldownMs = buf.readLong();
                int rCount = buf.readInt();
                java.util.List<String> ranks = new java.util.ArrayList<>();
                for (int r = 0; r < rCount; r++) ranks.add(buf.method_19772());
                kits.add(new ClientData.KitInfo(name, cooldownSeconds, oneTimeOnly, remainingCooldownMs, ranks));
            }
            client.execute(() -> {
                // Capturar screen existente ANTES de cambiarlo, para usarlo como pantalla padre
                net.minecraft.class_437 parentScreen = client.field_1755;
                ClientData.isKitAdmin = isAdmin;
                ClientData.availableRanks = availableRanks;
                ClientData.kitsData = kits;
                // Receipt time is the reference point for each KitInfo.remainingCooldownMs, which
                // was measured at this moment.
                ClientData.kitsReceivedAt = System.currentTimeMillis();
                // A kit screen opens on every kit packet, replacing whatever screen was open.
                if (isAdmin) {
                    client.method_1507(new KitAdminScreen(parentScreen));
                } else {
                    client.method_1507(new KitListScreen(parentScreen));
                }
            });
        });

        // RECEPCIÓN DE PREVIEW DE KIT (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.KIT_PREVIEW_PACKET_ID, (client, handler, buf, responseSender) -> {
            String kitName = buf.method_19772();
            long remainingMs = buf.readLong();
            int itemCount = buf.readInt();
            java.util.List<String> snbts = new java.util.ArrayList<>();
            // Item count then one SNBT string per item, stored for KitPreviewScreen.
            for (int i = 0; i < itemCount; i++) snbts.add(buf.method_19772());
            client.execute(() -> {
                ClientData.previewKitName = kitName;
                ClientData.previewRemainingCooldownMs = remainingMs;
                ClientData.previewItems = snbts;
                // The screen open at arrival becomes the preview's parent.
                client.method_1507(new KitPreviewScreen(client.field_1755));
            });
        });

        // RECEPCIÓN DE DATOS COMPLETOS PARA PANEL ADMIN (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.OPEN_ADMIN_PACKET_ID, (client, handler, buf, responseSender) -> {
            // All four JSON strings are read on the network thread; parsing waits for the client
            // thread.
            String configJson = buf.method_19772();
            String overwriteJson = buf.method_19772();
            String kitsJson = buf.method_19772();
            String onlineJson = buf.method_19772();
            client.execute(() -> {
                com.google.gson.Gson gson = new com.google.gson.GsonBuilder().create();
                try {
                    ConfigManager.Config cfg =
                            gson.fromJson(configJson, ConfigManager.Config.class);
                    // A null parse result, as Gson gives for empty input, keeps the previous home
                    // limit, cooldown and ranks.
                    if (cfg != null) {
                        ClientData.adminDefaultHomeLimit    = cfg.defaultHomeLimit;
                        ClientData.adminTpCooldownSeconds   = cfg.tpCooldownSeconds;
                        // Copied into a LinkedHashMap so rank order from the JSON is kept and the
                        // map is independent of cfg.
                        ClientData.adminRanks               = cfg.ranks != null
                                ? new java.util.LinkedHashMap<>(cfg.ranks)
                                : new java.util.LinkedHashMap<>();
                    }
                    // The anonymous TypeToken subclass carries the generic type, so Gson builds
                    // PlayerOverwrite values instead of plain maps.
                    java.lang.reflect.Type owType = new com.google.gson.reflect.TypeToken<
                            java.util.LinkedHashMap<String, ConfigManager.PlayerOverwrite>>(){}.getType();
                    java.util.Map<String, ConfigManager.PlayerOverwrite> ows =
                            gson.fromJson(overwriteJson, owType);
                    ClientData.adminOverwrites = ows != null
                            ? new java.util.LinkedHashMap<>(ows)
                            : new java.util.LinkedHashMap<>();
                    java.lang.reflect.Type kitType = new com.google.gson.reflect.TypeToken<
                            java.util.List<ClientData.AdminKitData>>(){}.getType();
                    java.util.List<ClientData.AdminKitData> kits = gson.fromJson(kitsJson, kitType);
                    ClientData.adminKits = kits != null ? new java.util.ArrayList<>(kits) : new java.util.ArrayList<>();
                    // An explicit JSON null overrides AdminKitData's default list, so it is
                    // restored here to keep later code from meeting null.
                    for (ClientData.AdminKitData k : ClientData.adminKits)
                        if (k.allowedRanks == null) k.allowedRanks = new java.util.ArrayList<>();
                    java.lang.reflect.Type plType = new com.google.gson.reflect.TypeToken<
                            java.util.List<ClientData.OnlinePlayerEntry>>(){}.getType();
                    java.util.List<ClientData.OnlinePlayerEntry> online = gson.fromJson(onlineJson, plType);
                    ClientData.adminOnlinePlayers = online != null ? new java.util.ArrayList<>(online) : new java.util.ArrayList<>();
                } catch (Exception e) { e.printStackTrace(); }
                client.method_1507(new AdminMenuScreen());
            });
        });

        // RECEPCIÓN DE INVENTARIO DE JUGADOR (Servidor -> Cliente)
        ClientPlayNetworking.registerGlobalReceiver(ComandsServers.PLAYER_INVENTORY_PACKET_ID, (client, handler, buf, responseSender) -> {
            String pName = buf.method_19772();
            // The second string is read and discarded only to keep the following reads aligned.
            buf.method_19772(); // segundo campo de texto, no se usa
            int count = buf.readInt();
            java.util.List<ClientData.InvSlotData> slotList = new java.util.ArrayList<>();
            for (int i = 0; i < count; i++) {
                int slotIndex = buf.readInt();
                String snbt = buf.method_19772();
                slotList.add(new ClientData.InvSlotData(slotIndex, snbt));
            }
            client.execute(() -> {
                ClientData.inventoryViewPlayerName = pName;
                ClientData.inventoryViewSlots      = slotList;
                net.minecraft.class_437 currentScreen = client.field_1755;
                // If that same player's inventory is already shown it refreshes in place;
                // otherwise a new screen opens with the current one, possibly another player's
                // view, as parent.
                if (currentScreen instanceof AdminInventoryDisplayScreen inv && inv.getPlayerName().equals(pName)) {
                    inv.refreshData();
                } else {
                    client.method_1507(new AdminInventoryDisplayScreen(currentScreen, pName));
                }
            });
        });

        // HUD RENDER — indicador TPA en la posición guardada (badgeX, badgeY)
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            class_310 mc = class_310.method_1551();
            // Drawn only while no screen is open.
            if (mc.field_1755 != null) return;               // solo en juego
            if (!ClientData.showTpaInGui) return;
            int pending = ClientData.tpaPendingRequests.size();
            // No pending requests means no badge at all.
            if (pending <= 0) return;

            class_327 tr = mc.field_1772;
            String count = String.valueOf(pending);

            int bx = badgeX;
            int by = badgeY;
            int bw = 36;
            int bh = 18;

            // One pending request uses the first background colour, two or more the second; both
            // keep the same alpha byte.
            int bgColor = pending == 1 ? 0xCC994400 : 0xCCBB0000;
            // Background fill of a 36×18 box, followed by four one-pixel border strips: top,
            // bottom, left, right.
            context.method_25294(bx, by, bx + bw, by + bh, bgColor);
            context.method_25294(bx, by, bx + bw, by + 1, 0xFFFF5555);
            context.method_25294(bx, by + bh - 1, bx + bw, by + bh, 0xFFFF5555);
            context.method_25294(bx, by, bx + 1, by + bh, 0xFFFF5555);
            context.method_25294(bx + bw - 1, by, bx + bw, by + bh, 0xFFFF5555);

            // Two lines at y+2 and y+10; the § codes set the colours, and with 3 pending the
            // second line reads "×3".
            context.method_27535(tr, class_2561.method_43470("§eTPA"), bx + 3, by + 2, 0xFFFFFF);
            context.method_27535(tr, class_2561.method_43470("§c×" + count), bx + 3, by + 10, 0xFFFFFF);
        });
    }
}
