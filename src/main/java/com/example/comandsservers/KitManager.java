/*
 * Keeps kit definitions and per-player claim times in memory, saves them as pretty-printed JSON in
 * two files under the Fabric config directory, and turns each kit's stored item strings back into
 * class_1799 stacks. load() and loadCooldowns() must run before any query, since until then both
 * collections are empty. Each change to kits calls save() at once. recordClaim only changes
 * memory, so saveCooldowns() must be called separately to keep claims. Kit lookups ignore case,
 * and cooldown keys are the lower-cased name the caller passes in.
 */
package com.example.comandsservers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1277;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_3222;

public class KitManager {

    private static final File KITS_FILE =
            new File(FabricLoader.getInstance().getConfigDir().toFile(), "comandsservers_kits.json");
    private static final File COOLDOWNS_FILE =
            new File(FabricLoader.getInstance().getConfigDir().toFile(), "comandsservers_kit_cooldowns.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static class KitData {
        public String name = "";
        /**
         * Ignored when oneTimeOnly is set; otherwise getRemainingCooldownMs multiplies it by
         * 1000L, so 86400 becomes 86,400,000 ms.
         */
        public int cooldownSeconds = 86400; // 24h default; 0 = no repeatable cooldown
        /** One claim per player, ever (overrides repeatable cooldown). */
        public boolean oneTimeOnly = false;
        /**
         * An empty list lets getKitsForRank return the kit for every rank; non-empty lists are
         * matched with exact, case-sensitive string equality.
         */
        public List<String> allowedRanks = new ArrayList<>();
        // Each entry = ItemStack serialized as SNBT
        public List<String> items = new ArrayList<>();

        public KitData() {}
        public KitData(String name) { this.name = name; }
    }

    /**
     * load() replaces this list object, and getKits() hands out the same object, so a caller
     * holding it across a load keeps the old list.
     */
    private static List<KitData> kits = new ArrayList<>();
    // player UUID → (kitName_lower → lastClaimTimeMs)
    private static final HashMap<UUID, HashMap<String, Long>> cooldowns = new HashMap<>();

    // ───── persistence ─────

    public static void load() {
        // A missing file seeds a single "Starter" kit with no items and no rank limit, and writes
        // it at once so later starts read the file.
        if (!KITS_FILE.exists()) {
            kits = new ArrayList<>();
            KitData starter = new KitData("Starter");
            starter.cooldownSeconds = 86400;
            starter.allowedRanks = new ArrayList<>(); // available to everyone by default
            kits.add(starter);
            save();
            return;
        }
        try (FileReader r = new FileReader(KITS_FILE)) {
            // The TypeToken keeps the generic element type, so Gson builds KitData objects instead
            // of plain maps.
            Type type = new TypeToken<List<KitData>>(){}.getType();
            List<KitData> loaded = GSON.fromJson(r, type);
            // Gson returns null for an empty file, which becomes an empty kit list here.
            kits = loaded != null ? loaded : new ArrayList<>();
            // A kit whose JSON has explicit nulls for these lists gets them set to null by Gson;
            // they are replaced so getKitsForRank and the item loops can iterate them.
            for (KitData k : kits) {
                if (k.allowedRanks == null) k.allowedRanks = new ArrayList<>();
                if (k.items == null) k.items = new ArrayList<>();
            }
        } catch (Exception e) {
            // On a read or parse error the in-memory list becomes empty. The file is first moved
            // aside, so the next save() doesn't write that empty list over its kits.
            e.printStackTrace();
            ConfigManager.keepAside(KITS_FILE);
            kits = new ArrayList<>();
        }
    }

    public static void save() {
        // Errors are only printed; the in-memory kits are unchanged either way.
        try (FileWriter w = new FileWriter(KITS_FILE)) {
            GSON.toJson(kits, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveCooldowns() {
        // UUID keys become strings so the JSON object has plain keys that loadCooldowns can parse
        // back with UUID.fromString.
        Map<String, Map<String, Long>> serializable = new LinkedHashMap<>();
        for (Map.Entry<UUID, HashMap<String, Long>> entry : cooldowns.entrySet()) {
            serializable.put(entry.getKey().toString(), entry.getValue());
        }
        try (FileWriter w = new FileWriter(COOLDOWNS_FILE)) {
            GSON.toJson(serializable, w);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadCooldowns() {
        // Cleared first so a missing or unreadable file leaves no claims from an earlier load.
        cooldowns.clear();
        if (!COOLDOWNS_FILE.exists()) return;
        try (FileReader r = new FileReader(COOLDOWNS_FILE)) {
            Type type = new TypeToken<Map<String, Map<String, Long>>>(){}.getType();
            Map<String, Map<String, Long>> raw = GSON.fromJson(r, type);
            if (raw == null) return;
            for (Map.Entry<String, Map<String, Long>> entry : raw.entrySet()) {
                try {
                    // A key that is not a valid UUID throws here and only that entry is skipped;
                    // the rest still load. Each inner map is copied into a HashMap to match the
                    // field's value type.
                    UUID uuid = UUID.fromString(entry.getKey());
                    cooldowns.put(uuid, new HashMap<>(entry.getValue()));
                } catch (IllegalArgumentException ignored) {}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ───── query ─────

    public static List<KitData> getKits() { return kits; }

    public static KitData getKit(String name) {
        for (KitData k : kits) {
            // The first match wins; if a rename made two kits share a name ignoring case, the
            // later one is never found.
            if (k.name.equalsIgnoreCase(name)) return k;
        }
        return null;
    }

    public static List<KitData> getKitsForRank(String rank) {
        List<KitData> result = new ArrayList<>();
        for (KitData k : kits) {
            // Example: a kit limited to ["vip"] is returned for "vip" but not for "VIP" or "",
            // while a kit with an empty list is returned for any rank.
            if (k.allowedRanks.isEmpty() || k.allowedRanks.contains(rank)) {
                result.add(k);
            }
        }
        return result;
    }

    /**
     * Returns remaining cooldown in ms; 0 = claimable.
     * For one-time kits, never claimed → 0; already claimed → MAX_VALUE.
     */
    public static long getRemainingCooldownMs(UUID player, String kitName) {
        KitData kit = getKit(kitName);
        // An unknown kit reports 0, so canClaim is true for a name that doesn't exist.
        if (kit == null) return 0;
        Map<String, Long> playerCooldowns = cooldowns.get(player);
        // Claims are stored under the lower-cased name, so "Starter" and "starter" share one
        // cooldown.
        Long last = playerCooldowns != null ? playerCooldowns.get(kitName.toLowerCase()) : null;
        if (kit.oneTimeOnly) {
            // Any stored claim time, however old, makes a one-time kit report Long.MAX_VALUE.
            return last != null ? Long.MAX_VALUE : 0L;
        }
        if (last == null) return 0;
        // The 1000L keeps the product in long arithmetic. Example: 86400 s and a claim 3,600,000
        // ms ago gives 86,400,000 − 3,600,000 = 82,800,000 ms left; once the time has passed the
        // negative value is clamped to 0.
        long cooldownMs = kit.cooldownSeconds * 1000L;
        long remaining  = last + cooldownMs - System.currentTimeMillis();
        return Math.max(0, remaining);
    }

    public static boolean canClaim(UUID player, String kitName) {
        return getRemainingCooldownMs(player, kitName) == 0;
    }

    /**
     * A repeat claim overwrites the earlier time. The time is only kept across restarts once
     * saveCooldowns() runs.
     */
    public static void recordClaim(UUID player, String kitName) {
        cooldowns.computeIfAbsent(player, k -> new HashMap<>())
                 .put(kitName.toLowerCase(), System.currentTimeMillis());
    }

    // ───── items ─────

    /** Builds a 27-slot inventory from the kit's items */
    public static class_1277 getKitInventory(String kitName) {
        // An unknown kit gives an empty 27-slot inventory. Entries that fail to parse or give a
        // stack with method_7960 true take no slot, so later items move up; once 27 slots are
        // filled the rest are left out.
        class_1277 inv = new class_1277(27);
        KitData kit = getKit(kitName);
        if (kit == null) return inv;
        int slot = 0;
        for (String snbt : kit.items) {
            if (slot >= 27) break;
            class_1799 stack = deserializeItem(snbt);
            if (!stack.method_7960()) inv.method_5447(slot++, stack);
        }
        return inv;
    }

    /** Gives all kit items to a player, dropping whatever doesn't fit in the inventory */
    public static void giveKitItems(class_3222 player, String kitName) {
        KitData kit = getKit(kitName);
        if (kit == null) return;
        // Each call parses the stored strings again, so every grant gets new stack objects.
        for (String snbt : kit.items) {
            class_1799 stack = deserializeItem(snbt);
            // method_7394 takes from the stack what fits, so only the rest is dropped.
            if (!stack.method_7960() && !player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
    }

    // ───── mutations ─────

    public static void createKit(String name) {
        // A name already present, ignoring case, leaves the list as is and writes nothing.
        if (getKit(name) != null) return;
        kits.add(new KitData(name));
        save();
    }

    public static void deleteKit(String name) {
        // Removes every kit whose name matches ignoring case and saves even when none matched;
        // claim times stored under that name stay in cooldowns.
        kits.removeIf(k -> k.name.equalsIgnoreCase(name));
        save();
    }

    public static void setKitItems(String kitName, List<class_1799> items) {
        KitData kit = getKit(kitName);
        if (kit == null) return;
        // The stored list is replaced, not merged, and stacks with method_7960 true are not
        // stored.
        kit.items.clear();
        for (class_1799 s : items) {
            if (!s.method_7960()) kit.items.add(serializeItem(s));
        }
        save();
    }

    public static void setKitMeta(String oldName, String newName, int cooldownSeconds,
                                   boolean oneTimeOnly, List<String> allowedRanks) {
        KitData kit = getKit(oldName);
        if (kit == null) return;
        // A blank new name keeps oldName exactly as the caller typed it, with its casing. Claims
        // keyed under the old lower-cased name are not moved, so a renamed kit starts with no
        // claims.
        kit.name = newName.trim().isEmpty() ? oldName : newName.trim();
        // Negative values become 0, which makes the kit claimable again at once.
        kit.cooldownSeconds = Math.max(0, cooldownSeconds);
        kit.oneTimeOnly = oneTimeOnly;
        // The caller's list object is stored as is, not copied.
        kit.allowedRanks = allowedRanks != null ? allowedRanks : new ArrayList<>();
        save();
    }

    // ───── serialization ─────

    private static String serializeItem(class_1799 stack) {
        class_2487 tag = new class_2487();
        // method_7953 writes the stack into the new tag, and that tag's toString text is the
        // string kept in items.
        stack.method_7953(tag);
        return tag.toString();
    }

    private static class_1799 deserializeItem(String snbt) {
        try {
            class_2487 tag = class_2522.method_10718(snbt);
            // Any exception yields class_1799.field_8037 instead of propagating, so one bad entry
            // doesn't stop the rest of a kit.
            return class_1799.method_7915(tag);
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }
}
