/*
 * Runs the console through GameRun to check the server side of config handling. It covers the
 * client version check, the rank sent on join and the resync after /comandos reload, recovery from
 * unreadable JSON files, and rank choice from the op level and player overwrites. MENU opens the
 * selector menu and prints the screen, whose 'Homes (n/limit)' line shows which limit the player
 * got.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir Path dir;

    private static final String MENU = "hold comandsservers:menu_selector\nuse\nscreen";

    @Test
    void versionCheckDisconnectsOnlyAnotherVersion() throws Exception {
        // Only the client reporting a version other than 1.0.0 is disconnected, and its message
        // names both versions.
        String out = GameRun.play(dir, """
                join Bob
                packet Bob comandsservers:version_check 0.0.1
                join Ann
                packet Ann comandsservers:version_check 1.0.0""");
        String bob = GameRun.of(out, "packet Bob comandsservers:version_check 0.0.1");
        assertTrue(bob.contains("[disconnect Bob]") && bob.contains("1.0.0") && bob.contains("0.0.1"), out);
        assertFalse(GameRun.of(out, "packet Ann comandsservers:version_check 1.0.0").contains("[disconnect"), out);
    }

    @Test
    void joinSyncGivesTheRankAndReloadResyncsFromDisk() throws Exception {
        // One long-lived run so files can be edited between commands; await polls the output for
        // up to 30 seconds (600 checks, 50 ms apart).
        try (GameRun run = new GameRun(dir, "--op", "4")) {
            // At op 4 Steve's rank is ADMIN, whose home limit is 100.
            String first = run.send(MENU).await("§6ADMIN");
            assertTrue(first.contains("Homes §7(0/100)"), first);
            Path file = dir.resolve("config/comandsservers.json");
            // Changes the limit on disk only; the running server keeps 100 until the reload.
            Files.writeString(file, Files.readString(file).replace("\"homeLimit\": 100", "\"homeLimit\": 42"));
            String reloaded = run.send("/comandos reload\n" + MENU).await("Homes §7(0/42)");
            // Deleting both files before stop checks that the server writes them again from memory
            // on shutdown, still holding 42.
            Files.delete(dir.resolve("config/player_overwrites.json"));
            Files.delete(file);
            String out = run.send("stop").finish();
            assertTrue(Files.readString(file).contains("\"homeLimit\": 42") && Files.exists(dir.resolve("config/player_overwrites.json")), reloaded);
            // The reload reports one synced player, and the menu opened after it shows the new
            // limit.
            assertTrue(GameRun.of(out, "/comandos reload").contains("Configuración recargada. §7(1 jugadores sincronizados)"), out);
            assertTrue(GameRun.after(out, "/comandos reload").contains("Homes §7(0/42)"), out);
        }
        // At op 3 the same command is refused, while op 4 ran it above.
        String refused = GameRun.play(dir, "/comandos reload", "--op", "3");
        assertTrue(GameRun.of(refused, "/comandos reload").contains("[command error]"), refused);
    }

    @Test
    void unreadableFilesAreMovedAsideAndTheDefaultsUsed() throws Exception {
        Path config = dir.resolve("config");
        Files.createDirectories(config);
        // An empty main file and two files with broken JSON: the run still uses the defaults (the
        // default rank's 3 homes) and moves each broken file to a .broken copy that holds the
        // original text.
        Files.writeString(config.resolve("comandsservers.json"), "");
        Files.writeString(config.resolve("player_overwrites.json"), "{\"x\": {\"homeLimit\": 1,}");
        Files.writeString(config.resolve("comandsservers_kits.json"), "[{\"name\": \"Pan\"},");
        String empty = GameRun.play(dir, MENU);
        assertTrue(empty.contains("Homes §7(0/3)"), empty);
        assertTrue(Files.readString(config.resolve("player_overwrites.json.broken")).contains("homeLimit"), empty);
        assertTrue(Files.readString(config.resolve("comandsservers_kits.json.broken")).contains("Pan"), empty);
        // A second, broken main file is moved aside as well, and the menu still shows the default
        // 0/3.
        Files.writeString(config.resolve("comandsservers.json"), "{\"defaultHomeLimit\": 4,");
        String broken = GameRun.play(dir, MENU);
        assertTrue(broken.contains("Homes §7(0/3)") && Files.readString(config.resolve("comandsservers.json.broken")).contains("4,"), broken);
    }

    @Test
    void rankWithoutLuckPermsFollowsOpLevelAndOverrides() throws Exception {
        // Without LuckPerms or --op, Steve is in the default rank: 3 homes and an inactive Feed
        // button.
        String plain = GameRun.play(dir, MENU);
        assertTrue(plain.contains("§7default") && plain.contains("Homes §7(0/3)") && plain.contains("button \"Feed\" inactive"), plain);
        // An overwrite that raises the limit to 7 and allows feed changes both the count and the
        // Feed button.
        HomesTest.override(dir, "{\"playerName\": \"Steve\", \"homeLimit\": 7, \"allowedButtons\": [\"feed\"]}");
        String over = GameRun.play(dir, MENU);
        assertTrue(over.contains("Homes §7(0/7)") && over.contains("button \"Feed\" 4"), over);
    }
}
