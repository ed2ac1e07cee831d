/*
 * Stores per-player ConfigManager.PlayerOverwrite entries keyed by UUID string, kept in insertion
 * order and saved as pretty-printed JSON in the config directory. load() must run first. put,
 * remove and setAll save at once, while getOrCreate only adds to memory. resolveEffective lays a
 * player's entry, if there is one, over a rank's base config.
 */
package com.example.comandsservers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class OverwriteManager {
    private static final File FILE = new File(FabricLoader.getInstance().getConfigDir().toFile(), "player_overwrites.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Keyed by UUID.toString() so the JSON has string keys; get, getOrCreate, put and remove all
     * convert the same way.
     */
    private static Map<String, ConfigManager.PlayerOverwrite> overwrites = new LinkedHashMap<>();

    public static void load() {
        // A missing file is written at once as an empty JSON object.
        if (!FILE.exists()) {
            overwrites = new LinkedHashMap<>();
            save();
            return;
        }
        try (FileReader r = new FileReader(FILE)) {
            Type type = new TypeToken<LinkedHashMap<String, ConfigManager.PlayerOverwrite>>(){}.getType();
            Map<String, ConfigManager.PlayerOverwrite> loaded = GSON.fromJson(r, type);
            // Gson returns null for an empty file, which becomes an empty map here.
            overwrites = loaded != null ? loaded : new LinkedHashMap<>();
            System.out.println("[ComandsServers] player_overwrites.json cargado. " + overwrites.size() + " entradas.");
        } catch (IOException | JsonParseException e) {
            // The unreadable file is moved aside, so the next save doesn't write over it.
            e.printStackTrace();
            ConfigManager.keepAside(FILE);
            overwrites = new LinkedHashMap<>();
        }
    }

    public static void save() {
        try (FileWriter w = new FileWriter(FILE)) {
            GSON.toJson(overwrites, w);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ConfigManager.PlayerOverwrite get(UUID uuid) {
        return overwrites.get(uuid.toString());
    }

    public static ConfigManager.PlayerOverwrite getOrCreate(UUID uuid, String playerName) {
        // A new entry lives only in memory until a later put, remove, setAll or save writes the
        // file. playerName is set only on creation and never refreshed for an existing entry.
        return overwrites.computeIfAbsent(uuid.toString(), k -> {
            ConfigManager.PlayerOverwrite ow = new ConfigManager.PlayerOverwrite();
            ow.playerName = playerName;
            return ow;
        });
    }

    public static void put(UUID uuid, ConfigManager.PlayerOverwrite overwrite) {
        overwrites.put(uuid.toString(), overwrite);
        save();
    }

    public static void remove(UUID uuid) {
        overwrites.remove(uuid.toString());
        save();
    }

    public static Map<String, ConfigManager.PlayerOverwrite> getAll() {
        // A shallow copy: callers can't add or remove entries through it, but the PlayerOverwrite
        // objects are shared with the stored map.
        return new LinkedHashMap<>(overwrites);
    }

    public static void setAll(Map<String, ConfigManager.PlayerOverwrite> all) {
        // Copied so later changes to the caller's map don't reach the stored one.
        overwrites = new LinkedHashMap<>(all);
        save();
    }

    /**
     * Construye el RankConfig efectivo de un jugador:
     * merge del RankConfig base del rango con su PlayerOverwrite (si existe).
     */
    public static ConfigManager.RankConfig resolveEffective(UUID uuid, ConfigManager.RankConfig base) {
        ConfigManager.PlayerOverwrite ow = get(uuid);
        // Without an entry the base object itself is returned, not a copy.
        if (ow == null) return base;
        return ow.applyOver(base);
    }
}
