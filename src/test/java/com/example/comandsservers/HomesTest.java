/*
 * Plays home, warp, spawn and /back flows through the console, clicking the selector menu at fixed
 * coordinates of a 960x540 screen. override writes Steve's entry in player_overwrites.json so a
 * test can change his limits and allowed buttons before starting a run. The tests check limits and
 * permission messages, the list filter and scrolling, and that homes and warps persist across
 * separate runs in the same directory. They also check the refusal when a saved world is missing
 * and the one-shot death location used by /back.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomesTest {
    @TempDir Path dir;

    // The menu's field, the first home in the list, and the dropdown's "Usar" and "Borrar" rows
    // for a home and for a warp, at 960x540.
    static final String FIELD = "mouse 400 420", FIRST_HOME = "mouse 250 147", FIRST_WARP = "mouse 250 300";
    static final String HOME_USE = "mouse 250 185", HOME_DELETE = "mouse 250 207", WARP_USE = "mouse 250 355", WARP_DELETE = "mouse 250 377";

    /**
     * Replaces the whole overwrites file with one entry keyed by the name-based UUID of
     * 'OfflinePlayer:Steve', the id Steve gets in these runs; calling it again drops the previous
     * entry.
     */
    static void override(Path dir, String json) throws Exception {
        String uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()).toString();
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/player_overwrites.json"), "{\"" + uuid + "\": " + json + "}");
    }

    @Test
    void setUseAndDeleteHomesWithinTheLimit() throws Exception {
        // Steve stands at 10,70,20 while setting homes. The first Agregar, with an empty field,
        // must send nothing; casa, dos and tres then fill the default limit of 3, and cuatro is
        // refused.
        String out = GameRun.play(dir, String.join("\n",
                "hold comandsservers:menu_selector", "tp 10 70 20", "use",
                "click Agregar",
                FIELD, "type casa", "click Agregar",
                FIELD, "type dos", "key 257",
                FIELD, "type tres", "key 257",
                FIELD, "type cuatro", "key 257",
                "screen",
                "tp 0 64 0", FIRST_HOME, HOME_USE, "pos",
                "use", FIRST_HOME, HOME_DELETE, "screen"));
        assertFalse(GameRun.of(out, "click Agregar").contains("[chat"), out);
        assertTrue(out.contains("Home 'casa' establecido!") && out.contains("Home 'tres' establecido!"), out);
        assertTrue(out.contains("Has alcanzado tu límite de homes (3)."), out);
        String list = GameRun.of(out, "screen");
        assertTrue(list.contains("Homes §7(3/3)") && list.contains("button \"casa\"") && !list.contains("cuatro"), list);
        // Using the first home after moving to 0,64,0 brings Steve back to where casa was set.
        assertTrue(GameRun.of(out, "pos").contains("10.0 70.0 20.0"), out);
        // After casa is deleted, the refreshed list shows 2/3.
        String after = GameRun.after(out, HOME_DELETE);
        assertTrue(after.contains("Home 'casa' eliminado.") && after.contains("Homes §7(2/3)") && !after.contains("\"casa\""), after);
    }

    @Test
    void overrideLimitAndTheFilter() throws Exception {
        // With limit 1, uno is set and dos is refused.
        override(dir, "{\"homeLimit\": 1}");
        String out = GameRun.play(dir, String.join("\n", "hold comandsservers:menu_selector", "use",
                FIELD, "type uno", "key 257", FIELD, "type dos", "key 257"));
        assertTrue(out.contains("Home 'uno' establecido!") && out.contains("Has alcanzado tu límite de homes (1)."), out);

        // Raised to 10, the run adds b to g, so with uno there are 7 homes; the list shows fewer
        // than that, with a ▼ button, until it is scrolled.
        override(dir, "{\"homeLimit\": 10}");
        StringBuilder lines = new StringBuilder("hold comandsservers:menu_selector\nuse\n");
        for (String h : new String[]{"b", "c", "d", "e", "f", "g"}) lines.append(FIELD).append("\ntype ").append(h).append("\nkey 257\n");
        lines.append("screen\nscroll 250 150 -1\nscreen\n").append(FIELD).append("\ntype g\ntick\nscreen\ntype h\ntick\nclick Agregar\nscreen");
        String many = GameRun.play(dir, lines.toString());
        String before = GameRun.of(many, "screen");
        assertTrue(before.contains("button \"uno\"") && !before.contains("button \"g\"") && before.contains("button \"▼\" 2"), before);
        // The key includes the next echoed line, so of() lands on the screen printed after the
        // scroll.
        String scrolled = GameRun.of(many, "scroll 250 150 -1\n> screen");
        assertTrue(!scrolled.contains("button \"uno\"") && scrolled.contains("button \"g\""), scrolled);
        // Typing g and letting a tick pass filters the list to the names matching g.
        String filtered = GameRun.of(many, "tick\n> screen");
        assertTrue(filtered.contains("button \"g\"") && !filtered.contains("button \"b\""), filtered);
        // A tick passes between typing and Agregar, as in the game: the field and the filter are cleared.
        String added = GameRun.of(GameRun.after(many, "click Agregar"), "screen");
        assertTrue(added.contains("field \"\"") && added.contains("button \"b\""), added);
    }

    @Test
    void warpsNeedSetwarpAndKeepTheirLimit() throws Exception {
        // At op 4 the Home toggle switches the list to warps; plaza is created at 3,70,3, used
        // from 0,64,0, then deleted, leaving 'Sin warps'.
        String admin = GameRun.play(dir, String.join("\n", "hold comandsservers:menu_selector", "tp 3 70 3", "use",
                "click Home", FIELD, "type plaza", "key 257", "screen", "tp 0 64 0", FIRST_WARP, WARP_USE, "pos",
                "use", "click Home", FIRST_WARP, WARP_DELETE, "screen"), "--op", "4");
        assertTrue(admin.contains("Warp 'plaza' creado!"), admin);
        assertTrue(GameRun.of(admin, "pos").contains("3.0 70.0 3.0"), admin);
        assertTrue(GameRun.after(admin, WARP_DELETE).contains("Warp 'plaza' eliminado.") && GameRun.after(admin, WARP_DELETE).contains("§7Sin warps"), admin);

        // Without op the toggle is inactive, and a raw setwarp packet is refused for lack of
        // permission.
        String plain = GameRun.play(dir, "hold comandsservers:menu_selector\nuse\nscreen\npacket Steve comandsservers:action_packet setwarp x");
        assertTrue(plain.contains("button \"< Home >\" inactive") && plain.contains("No tienes permiso para crear warps."), plain);

        // Allowing setwarp with warpLimit 0 gives the rank message instead; with limit 1 the
        // second warp is refused, and Bob, with no overwrite, cannot delete x.
        override(dir, "{\"allowedButtons\": [\"setwarp\"], \"warpLimit\": 0}");
        assertTrue(GameRun.play(dir, "packet Steve comandsservers:action_packet setwarp x").contains("Tu rango no puede crear warps."));
        override(dir, "{\"allowedButtons\": [\"setwarp\"], \"warpLimit\": 1}");
        String limited = GameRun.play(dir, "packet Steve comandsservers:action_packet setwarp x\npacket Steve comandsservers:action_packet setwarp y\njoin Bob\npacket Bob comandsservers:action_packet delwarp x");
        assertTrue(limited.contains("Warp 'x' creado!") && limited.contains("Se alcanzó el límite de warps (1)."), limited);
        assertTrue(limited.contains("[chat Bob] No tienes permiso para usar este comando.") && !limited.contains("eliminado"), limited);
    }

    @Test
    void homesAndWarpsOutliveARestartAndSpawnTeleports() throws Exception {
        // The first run only sets a home and a warp at 7,80,7; the second run, a new process on
        // the same directory, must still list and use them.
        GameRun.play(dir, "tp 7 80 7\npacket Steve comandsservers:action_packet sethome casa\npacket Steve comandsservers:action_packet setwarp plaza", "--op", "4");
        String out = GameRun.play(dir, String.join("\n", "hold comandsservers:menu_selector", "use", "screen",
                FIRST_HOME, HOME_USE, "pos", "tp 9 9 9", "use", "click Spawn", "pos"), "--op", "4");
        String screen = GameRun.of(out, "screen");
        assertTrue(screen.contains("button \"casa\"") && screen.contains("button \"plaza\""), screen);
        assertTrue(GameRun.of(out, "pos").contains("7.0 80.0 7.0"), out);
        assertTrue(GameRun.after(out, "click Spawn").contains("Teletransportado al Spawn.") && GameRun.after(out, "click Spawn").contains("[pos Steve] 0.0 64.0 0.0"), out);

        // A home or warp saved in a world this server lacks is not used in the player's world.
        Path data = dir.resolve("world/data");
        // Changing the stored world to the_nether in both data files makes home and warp each
        // print the missing-world message once (three pieces after split) and leaves Steve at
        // 1,1,1.
        Files.writeString(data.resolve("comandsservers_homes.dat"), Files.readString(data.resolve("comandsservers_homes.dat")).replace("overworld", "the_nether"));
        Files.writeString(data.resolve("comandsservers_warps.dat"), Files.readString(data.resolve("comandsservers_warps.dat")).replace("overworld", "the_nether"));
        String other = GameRun.play(dir, "tp 1 1 1\npacket Steve comandsservers:action_packet home casa\npacket Steve comandsservers:action_packet warp plaza\npos");
        assertTrue(other.split("El mundo de destino ya no existe.", -1).length == 3 && GameRun.of(other, "pos").contains("1.0 1.0 1.0"), other);
    }

    @Test
    void backReturnsToTheDeathPlaceOnce() throws Exception {
        // At op 2 Steve dies at 20,30,40 and /back returns him once, then a second /back finds
        // nothing. Bob has no saved death, and /back Steve after a new death at 5,6,7 teleports
        // Steve there.
        String out = GameRun.play(dir, String.join("\n", "tp 20 30 40", "die", "/back", "pos", "/back",
                "join Bob", "/back Bob", "tp 5 6 7", "die", "/back Steve", "pos"), "--op", "2");
        assertTrue(GameRun.of(out, "/back").contains("Has vuelto a tu última ubicación de muerte."), out);
        assertTrue(GameRun.of(out, "pos").contains("20.0 30.0 40.0"), out);
        // after() moves past the first pos, so of() reads the second /back.
        assertTrue(GameRun.of(GameRun.after(out, "pos"), "/back").contains("No hay ubicación de muerte guardada para Steve"), out);
        assertTrue(GameRun.of(out, "/back Bob").contains("No hay ubicación de muerte guardada para Bob"), out);
        assertTrue(GameRun.after(out, "/back Steve").contains("[pos Steve] 5.0 6.0 7.0"), out);
        // Without --op, /back with a player name fails as a command error.
        String plain = GameRun.play(dir, "join Bob\n/back Bob");
        assertTrue(GameRun.of(plain, "/back Bob").contains("[command error]"), plain);
    }
}
