/*
 * Keeps the mod's rank settings in comandsservers.json in the loader's config directory, read and
 * written with Gson. The parsed Config sits in the static instance, and callers reach it lazily
 * through get(). load parses or creates the file, patches older files in migrateConfig, then
 * writes the result back. LuckPerms groups that have no rank yet are added with fixed starter
 * values. PlayerOverwrite lays a player's nullable values over a RankConfig, and
 * resolveEffectiveConfig hands that per-player merge to OverwriteManager.
 */
package com.example.comandsservers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class ConfigManager {
    private static final File CONFIG_FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "comandsservers.json");
    /**
     * Pretty printing keeps the written file readable for hand editing, and the same instance
     * reads it back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The one shared Config, null until the first load; get and refreshGroups load it when they
     * find null.
     */
    private static Config instance;

    /**
     * Gson builds this through its no-argument constructor and then sets the keys present in the
     * JSON. A file without a "ranks" key keeps the three seeded ranks, while a file that has one
     * replaces the whole map.
     */
    public static class Config {
        /**
         * This field and _buttons_guide are written into the JSON as notes for people editing it.
         * migrateConfig only checks the guide for the text "canUseTpa".
         */
        public String _comment = "Configuracion del Mod Comandos. Define limites y permisos por rango. Los overwrites individuales de jugadores se gestionan en player_overwrites.json";
        public String _buttons_guide = "Botones disponibles: sethome, home, spawn, tpa_menu, kits_menu, trash_menu, setwarp, warp, back_command, crafting_table, ender_chest, anvil, feed, heal, repair, ALL (para todos). Campos extra por rango: homeLimit, warpLimit, showHomes, showWarps, canUseTpa, canUseTpaHere, showTpaInGui";
        /**
         * Keyed by rank name; the constructor seeds "admin", "vip" and "default".
         */
        public Map<String, RankConfig> ranks = new HashMap<>();
        public int defaultHomeLimit = 3;
        public int tpCooldownSeconds = 5;
        public String urlBtnName = "";
        public String urlBtnUrl = "";
        public List<String> urlBtnAllowedRanks = new ArrayList<>();
        
        public Config() {
            RankConfig admin = new RankConfig();
            admin.homeLimit = 100;
            admin.warpLimit = 100;
            // These are List.of lists, which can't be changed in place, so code that edits a
            // seeded rank's buttons must first copy the list, as applyOver does.
            admin.allowedButtons = List.of("ALL");
            admin.canUseTpa = true;
            admin.canUseTpaHere = true;
            admin.showTpaInGui = true;
            ranks.put("admin", admin);
            
            RankConfig vip = new RankConfig();
            vip.homeLimit = 10;
            vip.warpLimit = 5;
            vip.allowedButtons = List.of("sethome", "home", "spawn", "tpa_menu", "kits_menu", "back_command", "crafting_table", "ender_chest", "anvil", "skull", "hat");
            vip.canUseTpa = true;
            vip.canUseTpaHere = true;
            vip.showTpaInGui = true;
            ranks.put("vip", vip);
            
            RankConfig defaultRank = new RankConfig();
            defaultRank.homeLimit = 3;
            defaultRank.warpLimit = 0;
            defaultRank.allowedButtons = List.of("sethome", "home", "spawn", "tpa_menu", "warp");
            defaultRank.canUseTpa = true;
            defaultRank.canUseTpaHere = false;
            defaultRank.showTpaInGui = true;
            ranks.put("default", defaultRank);
        }
    }
    
    /**
     * Unlike the other fields, homeLimit has no initializer, so a rank made by a bare new
     * RankConfig() starts at 0 homes.
     */
    public static class RankConfig {
        public int homeLimit;
        public int warpLimit = 0;
        public List<String> allowedButtons = new ArrayList<>();
        public boolean showHomes = true;
        public boolean showWarps = true;
        public boolean canUseTpa = true;
        public boolean canUseTpaHere = false;
        public boolean showTpaInGui = true;
        public int feedCooldown = 0;
        public int healCooldown = 0;
        public int repairCooldown = 0;
        public int skullCooldown = 0;

        /**
         * Gson leaves allowedButtons null when the JSON holds an explicit null. Replacing it with
         * an empty list keeps applyOver from failing when it copies base.allowedButtons.
         */
        public void ensureDefaults() {
            if (allowedButtons == null) allowedButtons = new ArrayList<>();
        }
    }

    /**
     * Boxed types let null mean "not set", so that field falls back to the rank's value in
     * applyOver.
     */
    public static class PlayerOverwrite {
        public String playerName;
        public Integer homeLimit;
        public Integer warpLimit;
        public List<String> allowedButtons;
        public Boolean showHomes;
        public Boolean showWarps;
        public Boolean canUseTpa;
        public Boolean canUseTpaHere;
        public Boolean showTpaInGui;
        public Integer feedCooldown;
        public Integer healCooldown;
        public Integer repairCooldown;
        public Integer skullCooldown;

        /**
         * Builds a fresh RankConfig and leaves base untouched. Each scalar takes the overwrite
         * value when it is non-null. Buttons are merged as a union with the base order first and
         * duplicates dropped, so an overwrite can add buttons but never remove them. For example,
         * base [home, spawn] and overwrite [spawn, feed] give [home, spawn, feed]. A null or empty
         * overwrite list keeps a copy of the base list.
         */
        public RankConfig applyOver(RankConfig base) {
            RankConfig result = new RankConfig();
            result.homeLimit = this.homeLimit != null ? this.homeLimit : base.homeLimit;
            result.warpLimit = this.warpLimit != null ? this.warpLimit : base.warpLimit;
            if (this.allowedButtons != null && !this.allowedButtons.isEmpty()) {
                LinkedHashSet<String> merged = new LinkedHashSet<>(base.allowedButtons);
                merged.addAll(this.allowedButtons);
                result.allowedButtons = new ArrayList<>(merged);
            } else {
                result.allowedButtons = new ArrayList<>(base.allowedButtons);
            }
            result.showHomes = this.showHomes != null ? this.showHomes : base.showHomes;
            result.showWarps = this.showWarps != null ? this.showWarps : base.showWarps;
            result.canUseTpa = this.canUseTpa != null ? this.canUseTpa : base.canUseTpa;
            result.canUseTpaHere = this.canUseTpaHere != null ? this.canUseTpaHere : base.canUseTpaHere;
            result.showTpaInGui = this.showTpaInGui != null ? this.showTpaInGui : base.showTpaInGui;
            result.feedCooldown = this.feedCooldown != null ? this.feedCooldown : base.feedCooldown;
            result.healCooldown = this.healCooldown != null ? this.healCooldown : base.healCooldown;
            result.repairCooldown = this.repairCooldown != null ? this.repairCooldown : base.repairCooldown;
            result.skullCooldown = this.skullCooldown != null ? this.skullCooldown : base.skullCooldown;
            return result;
        }
    }

    /**
     * An existing file is parsed, migrated and saved back; an empty one counts as the built-in
     * defaults. A missing file gets built-in ranks plus any LuckPerms groups. After an IOException
     * or a parse error the built-in defaults are used, nothing is saved now, and the file is moved
     * aside so that later saves don't write over it.
     */
    public static void load() {
        try {
            if (CONFIG_FILE.exists()) {
                try (FileReader reader = new FileReader(CONFIG_FILE)) {
                    instance = GSON.fromJson(reader, Config.class);
                    if (instance == null) instance = new Config();
                    migrateConfig(instance);
                    // Saving right after migration writes any injected fields and the guide text
                    // back to disk. instance must already be set here, since save writes that
                    // field.
                    save();
                    System.out.println("[ComandsServers] Configuración cargada desde el disco.");
                }
            } else {
                instance = new Config();
                // LuckPerms groups are pulled in here only for a brand-new file; an existing file
                // gains them through refreshGroups or reload.
                populateFromLuckPerms(instance);
                save();
                System.out.println("[ComandsServers] Nueva configuración generada.");
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            // On failure the unreadable file is moved aside before defaults are set. A later save
            // such as the one in refreshGroups then creates a new file instead of overwriting the
            // old one.
            keepAside(CONFIG_FILE);
            instance = new Config();
        }
    }

    private static void migrateConfig(Config config) {
        if (config.ranks == null) config.ranks = new HashMap<>();
        boolean changed = false;
        String expectedGuide = "Botones disponibles: sethome, home, spawn, tpa_menu, kits_menu, trash_menu, setwarp, warp, back_command, crafting_table, ender_chest, anvil, feed, heal, repair, ALL (para todos). Campos extra por rango: homeLimit, warpLimit, showHomes, showWarps, canUseTpa, canUseTpaHere, showTpaInGui";
        // The guide is replaced when it is missing or lacks "canUseTpa", the marker of the current
        // guide text.
        if (config._buttons_guide == null || !config._buttons_guide.contains("canUseTpa")) {
            config._buttons_guide = expectedGuide;
            changed = true;
        }
        for (Map.Entry<String, RankConfig> entry : config.ranks.entrySet()) {
            RankConfig rc = entry.getValue();
            // A rank stored as JSON null becomes a bare RankConfig, so its homeLimit is 0 rather
            // than a seeded value.
            if (rc == null) {
                rc = new RankConfig();
                entry.setValue(rc);
                changed = true;
            }
            // ensureDefaults runs after the null check, so every rank left in the map has a
            // non-null button list.
            rc.ensureDefaults();
        }
        try {
            // The raw text is read again because, once parsed, missing fields can't be told apart
            // from the constructor defaults. A file that never mentions "canUseTpa" predates those
            // fields, so the listed flags are forced to true on every rank. Read errors are
            // ignored and migration carries on.
            String raw = new String(Files.readAllBytes(CONFIG_FILE.toPath()));
            if (!raw.contains("canUseTpa")) {
                System.out.println("[ComandsServers] Migrando config: inyectando campos canUseTpa, canUseTpaHere, showTpaInGui, showHomes, showWarps, warpLimit");
                for (RankConfig rc : config.ranks.values()) {
                    rc.canUseTpa = true;
                    rc.showTpaInGui = true;
                    rc.showHomes = true;
                    rc.showWarps = true;
                }
                changed = true;
            }
        } catch (Exception ignored) {}
        // changed only decides whether this message is logged; load saves either way.
        if (changed) System.out.println("[ComandsServers] Config migrado con campos nuevos.");
    }

    /**
     * load saves once, then refreshGroups adds any missing LuckPerms groups and saves a second
     * time.
     */
    public static void reload() {
        load();
        refreshGroups();
    }

    /**
     * Only adds ranks for groups not yet in the map; existing ranks are never changed or removed.
     */
    public static void refreshGroups() {
        if (instance == null) load();
        populateFromLuckPerms(instance);
        save();
    }

    private static void populateFromLuckPerms(Config config) {
        try {
            Set<String> groups = PermissionsHelper.getLuckPermsGroups();
            for (String group : groups) {
                // A LuckPerms group named "default" is skipped even when the config has no
                // "default" rank. Other new groups start with 5 homes, compared with 3 for the
                // seeded default rank.
                if (!config.ranks.containsKey(group) && !group.equals("default")) {
                    RankConfig rank = new RankConfig();
                    rank.homeLimit = 5;
                    rank.warpLimit = 0;
                    rank.allowedButtons = List.of("sethome", "home", "spawn", "tpa_menu", "warp");
                    rank.canUseTpa = true;
                    rank.canUseTpaHere = false;
                    rank.showTpaInGui = true;
                    config.ranks.put(group, rank);
                }
            }
        } catch (Throwable ignored) {}
    }

    /** Renames a file that can't be read to "<name>.broken", where it stays to be mended by hand. */
    static void keepAside(File file) {
        File aside = new File(file.getPath() + ".broken");
        // When the rename fails, nothing is logged and the file stays where it is.
        if (file.renameTo(aside)) System.out.println("[ComandsServers] " + file.getName() + " no se pudo leer; guardado como " + aside.getName());
    }

    /**
     * Overwrites the whole file with the current instance. An IOException is only printed, and the
     * in-memory config stays as it is.
     */
    public static void save() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each path of load that returns normally assigns instance, so after a normal return this is
     * non-null.
     */
    public static Config get() {
        if (instance == null) load();
        return instance;
    }

    public static RankConfig resolveEffectiveConfig(UUID uuid, RankConfig rankConfig) {
        return OverwriteManager.resolveEffective(uuid, rankConfig);
    }
}
