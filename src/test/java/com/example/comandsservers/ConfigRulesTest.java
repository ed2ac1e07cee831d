/*
 * Checks ConfigManager and OverwriteManager directly, without starting a console. The loader is
 * pointed at one shared static temp directory before all tests. Each file test writes or deletes
 * comandsservers.json, calls ConfigManager.load, then reads ConfigManager.get() and the rewritten
 * file. The override test builds RankConfig and PlayerOverwrite objects in code to check how
 * applyOver merges them.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigRulesTest {
    @TempDir static Path dir;
    static Path file;

    @BeforeAll
    static void gameDir() {
        // Sets up the loader on the shared directory once, so getConfigDir and every
        // ConfigManager.load in this class use the same file.
        FabricLoader.getInstance().load(dir, List.of());
        file = FabricLoader.getInstance().getConfigDir().resolve("comandsservers.json");
    }

    @Test
    void missingFileGetsTheThreeRanks() throws Exception {
        // With no file, load builds the three ranks admin, vip and default and writes them out.
        Files.deleteIfExists(file);
        ConfigManager.load();
        assertEquals(List.of("ALL"), ConfigManager.get().ranks.get("admin").allowedButtons);
        assertEquals(10, ConfigManager.get().ranks.get("vip").homeLimit);
        assertEquals(0, ConfigManager.get().ranks.get("default").warpLimit);
        assertTrue(Files.readString(file).contains("\"vip\""));
    }

    @Test
    void oldFileIsMigratedAndWrittenBack() throws Exception {
        // An old-style file where rank x is null and y has null allowedButtons: load fills x with
        // zero limits, gives y an empty list and true TPA flags, replaces the old guide, adds no
        // admin rank, and saves the result.
        Files.writeString(file, "{\"_buttons_guide\": \"old\", \"ranks\": {\"x\": null, \"y\": {\"homeLimit\": 2, \"allowedButtons\": null}}}");
        ConfigManager.load();
        ConfigManager.Config c = ConfigManager.get();
        assertTrue(c._buttons_guide.contains("canUseTpa"));
        assertNotNull(c.ranks.get("x"));
        assertEquals(0, c.ranks.get("x").homeLimit);
        assertEquals(List.of(), c.ranks.get("y").allowedButtons);
        assertTrue(c.ranks.get("y").canUseTpa && c.ranks.get("y").showTpaInGui);
        assertFalse(c.ranks.containsKey("admin"));
        assertTrue(Files.readString(file).contains("canUseTpaHere"));
    }

    @Test
    void flagsInTheTextAreKept() throws Exception {
        // Here the guide already mentions canUseTpa, so it is left as written, and the explicit
        // false flags survive the filling-in of defaults.
        Files.writeString(file, "{\"_buttons_guide\": \"mine: canUseTpa\", \"ranks\": {\"y\": {\"canUseTpa\": false, \"showHomes\": false}}}");
        ConfigManager.load();
        assertFalse(ConfigManager.get().ranks.get("y").canUseTpa);
        assertFalse(ConfigManager.get().ranks.get("y").showHomes);
        assertEquals("mine: canUseTpa", ConfigManager.get()._buttons_guide);
    }

    @Test
    void overrideRules() {
        ConfigManager.RankConfig base = new ConfigManager.RankConfig();
        base.homeLimit = 3;
        base.allowedButtons = List.of("home", "spawn");
        base.canUseTpa = true;
        ConfigManager.PlayerOverwrite ow = new ConfigManager.PlayerOverwrite();
        // An empty overwrite returns the base values unchanged.
        ConfigManager.RankConfig same = ow.applyOver(base);
        assertEquals(3, same.homeLimit);
        assertEquals(List.of("home", "spawn"), same.allowedButtons);
        // An empty list does not clear the base buttons.
        ow.allowedButtons = List.of();
        assertEquals(List.of("home", "spawn"), ow.applyOver(base).allowedButtons);
        ow.allowedButtons = List.of("spawn", "anvil");
        ow.homeLimit = 0;
        ow.canUseTpa = false;
        // A non-empty list is merged after the base list without repeating spawn, 0 counts as a
        // set home limit, and base itself is left unchanged.
        ConfigManager.RankConfig r = ow.applyOver(base);
        assertEquals(List.of("home", "spawn", "anvil"), r.allowedButtons);
        assertEquals(0, r.homeLimit);
        assertFalse(r.canUseTpa);
        assertEquals(List.of("home", "spawn"), base.allowedButtons);

        UUID none = UUID.randomUUID();
        OverwriteManager.load();
        // A UUID with no overwrite returns the same base object, not a copy.
        assertSame(base, OverwriteManager.resolveEffective(none, base));
    }
}
