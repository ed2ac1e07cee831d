/*
 * Runs the mod from an empty game dir and checks start-up logging, command replies, that only the
 * menu selector opens the menu, the menu's buttons, and the config files a second run loads back.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir Path dir;

    @Test
    void modLoadsAnswersCommandsOpensTheMenuAndKeepsItsFiles() throws Exception {
        String out = GameRun.play(dir, """
                /serverstatus
                /nosuchcommand
                hold minecraft:stone
                use
                hold comandsservers:menu_selector
                use
                screen""");
        assertTrue(out.contains("Initializing ComandsServers mod") && out.contains("[item group] tools: comandsservers:menu_selector\n"), out);
        assertTrue(GameRun.of(out, "/serverstatus").contains("El servidor está funcionando correctamente!"), out);
        assertTrue(GameRun.of(out, "/nosuchcommand").contains("[command error] Unknown or incomplete command"), out);
        // The key spans two echoed lines, so it picks the use right after holding stone and not
        // the later one with the menu selector.
        assertFalse(GameRun.of(out, "hold minecraft:stone\n> use").contains("[screen] opened"), out);
        String screen = GameRun.of(out, "screen");
        assertTrue(screen.contains("[screen] Menú de Comandos (MenuScreen)"), screen);
        assertTrue(screen.contains("button \"Spawn\" 3") && screen.contains("button \"Kits\" inactive"), screen);
        for (String f : new String[]{"comandsservers.json", "player_overwrites.json", "comandsservers_kits.json"})
            assertTrue(Files.exists(dir.resolve("config").resolve(f)), f);

        // Same dir, so this run finds the three files written above and must log loading them from
        // disk.
        String second = GameRun.play(dir, "/serverstatus");
        assertTrue(second.contains("Configuración cargada desde el disco") && second.contains("player_overwrites.json cargado"), second);
    }
}
