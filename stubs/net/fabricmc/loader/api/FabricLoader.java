// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path, knows the game dir,
// and creates and calls the entrypoints (main, then client).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");
    private final Map<String, Mod> mods = new LinkedHashMap<>();

    private record Mod(String id, String version, JsonObject entrypoints) implements ModContainer, ModMetadata {
        @Override public ModMetadata getMetadata() { return this; }
        @Override public String getId() { return id; }
        @Override public Version getVersion() { return () -> version; }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    /** Sets the game dir and reads the mods of the class path; extra ids stand for other mods present. */
    public void load(Path gameDir, List<String> otherMods) {
        this.gameDir = gameDir;
        try {
            // Reads the class path only, where Fabric Loader also loads the mods folder of the
            // game dir.
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    // A repeated id replaces the earlier mod here; Fabric Loader stops with an
                    // error on duplicate ids.
                    mods.put(json.get("id").getAsString(), new Mod(json.get("id").getAsString(), json.get("version").getAsString(), entrypoints));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String id : otherMods) mods.putIfAbsent(id, new Mod(id, "stand-in", new JsonObject()));
    }

    /** Creates the entrypoints of one kind ("main" or "client") of every mod, by reflection. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Mod mod : mods.values()) {
            if (!mod.entrypoints().has(key)) continue;
            for (JsonElement e : mod.entrypoints().getAsJsonArray(key)) {
                try {
                    // Takes each entry as a plain class name; Fabric Loader also accepts
                    // adapter/value objects and Class::member references.
                    list.add(type.cast(Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Could not create entrypoint " + e.getAsString() + " of " + mod.id(), ex);
                }
            }
        }
        return list;
    }
}
