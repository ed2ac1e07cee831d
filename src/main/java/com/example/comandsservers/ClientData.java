package com.example.comandsservers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ClientData {
    /**
     * Defaults hold until the first permissions sync, which replaces every field below together on
     * the client thread.
     */
    public static String playerRank = "default";
    public static List<String> allowedButtons = new ArrayList<>();
    public static int currentHomes = 0;
    public static int maxHomes = 0;
    public static List<String> homesList = new ArrayList<>();
    public static List<String> warpsList = new ArrayList<>();
    public static boolean showHomes = true;
    public static boolean showWarps = true;
    public static int warpLimit = 0;

    // Permisos TPA
    public static boolean canUseTpa = true;
    public static boolean canUseTpaHere = false;
    public static boolean showTpaInGui = true;

    // Admin
    public static boolean isAdmin = false;

    // Boton URL
    public static String urlBtnName = "";
    public static String urlBtnUrl = "";
    public static List<String> urlBtnAllowedRanks = new ArrayList<>();

    // Cooldowns por comando (segundos)
    public static int feedCooldown = 0;
    public static int healCooldown = 0;
    public static int repairCooldown = 0;
    public static int skullCooldown = 0;

    // Cooldowns activos por comando
    // Clave = nombre del comando, Valor = System.currentTimeMillis() en que expira
    public static final Map<String, Long> cmdCooldownExpiry = new HashMap<>();

    /**
     * A zero or negative cooldown records nothing, so any earlier expiry for the command stays in
     * force. Multiplying by the long 1000L keeps large second counts from overflowing int.
     */
    public static void registerCmdCooldown(String cmd, int cooldownSeconds) {
        if (cooldownSeconds > 0) {
            cmdCooldownExpiry.put(cmd, System.currentTimeMillis() + cooldownSeconds * 1000L);
        }
    }

    public static long getCmdRemainingSeconds(String cmd) {
        Long expiry = cmdCooldownExpiry.get(cmd);
        if (expiry == null) return 0L;
        // Rounds up to whole seconds so the display never shows 0 while time remains: 1500 ms left
        // gives 2, and 1 ms gives 1. Once expired, the value is 0 or below and is clamped to 0.
        long remaining = (expiry - System.currentTimeMillis() + 999L) / 1000L;
        return Math.max(0, remaining);
    }

    // TPA solicitudes entrantes pendientes
    public static List<String[]> tpaPendingRequests = new ArrayList<>();

    // Sistema de Kits
    public static boolean isKitAdmin = false;
    public static List<KitInfo> kitsData = new ArrayList<>();
    public static List<String> availableRanks = new ArrayList<>();

    // Timestamp de cuando se recibieron los datos de kits
    public static long kitsReceivedAt = 0L;

    // Preview de kit
    public static String previewKitName = "";
    public static long previewRemainingCooldownMs = 0L;
    public static List<String> previewItems = new ArrayList<>(); // SNBT de items

    @Environment(EnvType.CLIENT)
    public static class KitInfo {
        public final String name;
        public final int cooldownSeconds;
        public final boolean oneTimeOnly;
        public final long remainingCooldownMs;
        public final List<String> allowedRanks;

        public KitInfo(String name, int cooldownSeconds, boolean oneTimeOnly, long remainingCooldownMs, List<String> allowedRanks) {
            this.name = name;
            this.cooldownSeconds = cooldownSeconds;
            this.oneTimeOnly = oneTimeOnly;
            this.remainingCooldownMs = remainingCooldownMs;
            // A null rank list becomes empty, so callers can iterate without a null check.
            this.allowedRanks = allowedRanks != null ? allowedRanks : new ArrayList<>();
        }

        /**
         * remainingCooldownMs is the value at receipt and is never decremented here.
         */
        public boolean isReady() { return remainingCooldownMs <= 0; }

        /**
         * Shows only the two largest units, truncated. For example, 3,725,000 ms is 3725 s or 62
         * min, which gives "1h 2m". A finished cooldown shows the green ready text.
         */
        public String formatCooldown() {
            if (remainingCooldownMs <= 0) return "§aListo";
            long secs = remainingCooldownMs / 1000;
            if (secs < 60) return "§c" + secs + "s";
            long mins = secs / 60;
            if (mins < 60) return "§c" + mins + "m " + (secs % 60) + "s";
            long hours = mins / 60;
            if (hours < 24) return "§c" + hours + "h " + (mins % 60) + "m";
            long days = hours / 24;
            return "§c" + days + "d " + (hours % 24) + "h";
        }
    }

    public static boolean isButtonAllowed(String action) {
        // Si tiene "ALL" o la acción específica en la lista, devuelve true
        if (allowedButtons.contains("ALL")) return true;
        return allowedButtons.contains(action);
    }

    // Datos extra para el Panel Admin (sincronizados por OPEN_ADMIN_PACKET_ID)
    public static int adminDefaultHomeLimit = 3;
    public static int adminTpCooldownSeconds = 5;
    public static Map<String, ConfigManager.RankConfig> adminRanks = new LinkedHashMap<>();
    public static Map<String, ConfigManager.PlayerOverwrite> adminOverwrites = new LinkedHashMap<>();
    public static List<AdminKitData> adminKits = new ArrayList<>();
    public static List<OnlinePlayerEntry> adminOnlinePlayers = new ArrayList<>();

    // Datos simples de kit para el panel admin
    @Environment(EnvType.CLIENT)
    public static class AdminKitData {
        public String name = "";
        /**
         * 86400 seconds is one day, and it applies when the kit JSON omits the field.
         */
        public int cooldownSeconds = 86400;
        public boolean oneTimeOnly = false;
        public List<String> allowedRanks = new ArrayList<>();
    }

    @Environment(EnvType.CLIENT)
    public static class OnlinePlayerEntry {
        public String name = "";
        public String uuid = "";
    }

    // Inventario de jugador — vista admin (datos llegan via PLAYER_INVENTORY_PACKET_ID)
    public static String inventoryViewPlayerName = "";
    public static List<InvSlotData> inventoryViewSlots = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public static class InvSlotData {
        public final int slotIndex;
        public final String snbt;
        public InvSlotData(int slotIndex, String snbt) { this.slotIndex = slotIndex; this.snbt = snbt; }
    }
}
