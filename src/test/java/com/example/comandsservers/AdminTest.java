/*
 * Drives the op-4 admin panel end to end through GameRun: each test opens it through the menu
 * selector (ADMIN), clicks, types and sends raw admin_action packets. It then checks the echoed
 * console output with GameRun.of and GameRun.after, and the JSON files left in the temp
 * directory's config folder. The tests cover clamped global settings, the URL button and its rank
 * filter, creating, editing, renaming and deleting ranks, per-player overwrites, the kits tab, the
 * players tab's inventory view, and the missing panel below op 4. Each test gets a fresh @TempDir,
 * so state carries over only between runs inside one test.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminTest {
    @TempDir Path dir;

    /**
     * Holding the selector, using it and clicking Admin opens the panel; tests put their own steps
     * after this, and only runs started with --op 4 see the Admin button.
     */
    static final String ADMIN = "hold comandsservers:menu_selector\nuse\nclick Admin\n";

    /**
     * Re-read on each call so assertions see the file as the last run left it; it throws if no run
     * has written the config yet.
     */
    private String config() throws Exception { return Files.readString(dir.resolve("config/comandsservers.json")); }

    @Test
    void globalValuesAreClampedAndSaved() throws Exception {
        // 100000 is typed into the home limit field and ends in the file as 99999, the upper
        // clamp; the cooldown field gets the non-numeric 'x', and after Confirmar and both save
        // buttons the file still holds 5 for it.
        String out = GameRun.play(dir, ADMIN + String.join("\n", "screen", "click defaultHomeLimit", "key 259", "type 100000", "key 257",
                "click tpCooldown", "type x", "click Confirmar", "click Guardar configuración", "click Guardar Todo"), "--op", "4");
        assertTrue(GameRun.of(out, "click Admin").contains("[screen] opened ⚙ Panel de Administración"), out);
        assertTrue(GameRun.of(out, "click Guardar configuración").contains("[Admin] Config global guardada."), out);
        assertTrue(GameRun.of(out, "click Guardar Todo").contains("Guardado completo realizado."), out);
        assertTrue(config().contains("\"defaultHomeLimit\": 99999") && config().contains("\"tpCooldownSeconds\": 5"), config());
    }

    @Test
    void urlButtonShowsToItsRanksAndOpens() throws Exception {
        // Fills the URL button's name, address and allowed-ranks fields by clicking at their
        // screen positions, saves, then reopens the menu so the new button is clicked on a fresh
        // screen.
        String out = GameRun.play(dir, ADMIN + String.join("\n", "click URL", "mouse 400 255", "type Tienda", "mouse 400 293", "type https://tienda.example/",
                "mouse 400 331", "type admin", "click Guardar", "key 256", "use", "click Tienda"), "--op", "4");
        assertTrue(out.contains("[Admin] Botón URL guardado y sincronizado."), out);
        assertTrue(GameRun.of(out, "click Tienda").contains("[open] https://tienda.example/"), out);
        assertTrue(config().contains("\"urlBtnName\": \"Tienda\""), config());
        // A second run without --op leaves Steve in the default rank, so a button limited to
        // 'admin' must not be listed.
        String other = GameRun.play(dir, "hold comandsservers:menu_selector\nuse\nscreen");
        assertFalse(other.contains("button \"Tienda\""), other);
        // Rewrites the saved file so the list's last entry 'admin' becomes 'default'; the match
        // depends on the pretty-printed layout, with the list closing at a two-space indent, and
        // afterwards the button shows for the default rank.
        Files.writeString(dir.resolve("config/comandsservers.json"), config().replace("\"admin\"\n  ]", "\"default\"\n  ]"));
        assertTrue(GameRun.play(dir, "hold comandsservers:menu_selector\nuse\nscreen").contains("button \"Tienda\""));
        // A save_url_btn packet stores a file: address with an empty rank list; the Docs button is
        // listed and its click is echoed, but no [open] line follows, unlike the https address
        // above.
        String file = GameRun.play(dir, "packet Steve comandsservers:admin_action save_url_btn {\"name\":\"Docs\",\"url\":\"file:///etc/passwd\",\"allowedRanks\":[]}\n"
                + "hold comandsservers:menu_selector\nuse\nclick Docs", "--op", "4");
        assertTrue(file.contains("[click] \"Docs\"") && !file.contains("[open]"), file);
    }

    @Test
    void ranksAreCreatedEditedAndDeleted() throws Exception {
        // Creates rank 'mod' with the feed button picked from the suggestions after typing 'fe',
        // sets admin's home limit to 7, deletes the row at 750,189 (vip, per the message), tries
        // to delete 'default' by packet, renames mod to gold, then reopens the rank list and the
        // main menu to check the results.
        String out = GameRun.play(dir, ADMIN + String.join("\n", "click Rangos", "click Guardar Todo", "click Nuevo Rango", "mouse 300 68", "type mod", "mouse 300 212", "type fe", "click feed", "click Guardar",
                "click ✏ admin", "mouse 300 104", "key 259", "key 259", "key 259", "type 7", "click Guardar",
                "mouse 750 189", "packet Steve comandsservers:admin_action delete_rank {\"rankName\":\"default\"}",
                "click ✏ mod", "mouse 300 68", "key 259", "key 259", "key 259", "type gold", "click Guardar", "key 256", "use", "click Admin", "click Rangos", "screen",
                "key 256", "use", "screen"), "--op", "4");
        assertTrue(GameRun.of(out, "click Guardar Todo").contains("Guardado completo realizado."), out);
        assertTrue(out.contains("[Admin] Rango 'mod' guardado.") && out.contains("[Admin] Rango 'admin' guardado."), out);
        assertTrue(GameRun.of(out, "mouse 750 189").contains("[Admin] Rango 'vip' eliminado."), out);
        assertTrue(out.contains("No puedes eliminar el rango 'default'."), out);
        // The first 'screen' echo after the first 'click Rangos' is the rank list reopened after
        // the rename.
        String ranks = GameRun.of(GameRun.after(out, "click Rangos"), "screen");
        assertTrue(ranks.contains("✏ gold") && !ranks.contains("✏ mod"), ranks);
        // Steve runs at op 4 and so is an admin; the menu opened by the later 'use' shows the home
        // limit of 7 set in the edit.
        assertTrue(GameRun.after(out, "use").contains("Homes §7(0/7)"), out);
        String cfg = config();
        assertTrue(cfg.contains("\"gold\"") && !cfg.contains("\"mod\"") && !cfg.contains("\"vip\"") && cfg.contains("\"default\""), cfg);
        // Slices from "gold" to the next closing brace to check that the renamed rank kept the
        // feed button given to mod.
        assertTrue(cfg.substring(cfg.indexOf("\"gold\""), cfg.indexOf("}", cfg.indexOf("\"gold\""))).contains("\"feed\""), cfg);
    }

    @Test
    void overridesAreCreatedAndDeletedAndBadUuidsRefused() throws Exception {
        // Bob's overwrite is made by typing 'Bo', picking the 'Bob (' suggestion and setting home
        // limit 1. Bob's first sethome fits and the second hits that limit. A save_overwrite with
        // the malformed UUID 'zz' is refused, and after Borrar a third sethome succeeds again.
        String out = GameRun.play(dir, "join Bob\n" + ADMIN + String.join("\n", "click Overwrites", "click Nuevo Overwrite", "mouse 400 70", "type Bo", "click Bob (",
                "mouse 400 100", "type 1", "click Guardar",
                "packet Bob comandsservers:action_packet sethome a", "packet Bob comandsservers:action_packet sethome b",
                "packet Steve comandsservers:admin_action save_overwrite {\"uuid\":\"zz\",\"overwrite\":{}}",
                "click Borrar", "packet Bob comandsservers:action_packet sethome c"), "--op", "4");
        assertTrue(out.contains("[Admin] Overwrite de 'Bob' guardado."), out);
        assertTrue(GameRun.of(out, "packet Bob comandsservers:action_packet sethome b").contains("Has alcanzado tu límite de homes (1)."), out);
        assertTrue(out.contains("§cUUID inválido."), out);
        assertTrue(GameRun.of(out, "click Borrar").contains("[Admin] Overwrite de 'Bob' eliminado."), out);
        assertTrue(GameRun.of(out, "packet Bob comandsservers:action_packet sethome c").contains("Home 'c' establecido!"), out);
        // Deleting through the panel also removes Bob from the file, not only from the running
        // server.
        assertFalse(Files.readString(dir.resolve("config/player_overwrites.json")).contains("Bob"));
    }

    @Test
    void kitsTabEditsItemsDeletesAndCreates() throws Exception {
        // Sets Starter's field at 300,256 to 120, saves, opens its item container and puts 2 bread
        // in slot 0. It then creates Extra and a kit named Al"fa before the last Borrar, which the
        // assertion ties to Starter.
        String out = GameRun.play(dir, ADMIN + String.join("\n", "click Kits", "click Starter", "mouse 300 256", "key 259", "key 259", "key 259", "key 259", "key 259",
                "type 120", "click Guardar", "click Items", "slot 0 minecraft:bread 2", "close",
                "use", "click Admin", "click Kits", "click Nuevo Kit", "mouse 300 228", "type Extra", "click Guardar",
                "click Nuevo Kit", "mouse 300 228", "type Al\"fa", "click Guardar", "click Borrar"), "--op", "4");
        assertTrue(out.contains("[Admin] Kit 'Starter' guardado.") && out.contains("[Admin] Kit 'Extra' guardado."), out);
        assertTrue(GameRun.of(out, "click Items").contains("[container Steve] §6Kits > §eStarter"), out);
        assertTrue(GameRun.of(out, "click Borrar").contains("[Admin] Kit 'Starter' eliminado."), out);
        String kits = Files.readString(dir.resolve("config/comandsservers_kits.json"));
        // The quote typed in Al"fa is dropped from the stored name, giving Alfa.
        assertTrue(kits.contains("Extra") && kits.contains("\"Alfa\"") && !kits.contains("Starter"), kits);
    }

    @Test
    void playersTabShowsAnInventoryAndTakesFromIt() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // Pan has no cooldown and gives 3 bread, so Bob can claim it twice in one run.
        Files.writeString(dir.resolve("config/comandsservers_kits.json"),
                "[{\"name\": \"Pan\", \"cooldownSeconds\": 0, \"items\": [\"{id:\\\"minecraft:bread\\\",Count:3b}\"]}]");
        // Bob claims before the panel opens; the admin searches 'bo' and opens Bob's inventory,
        // Bob claims again while the view is open, and the click at 390,262 takes the stack.
        String out = GameRun.play(dir, "join Bob\npacket Bob comandsservers:action_packet kit_claim Pan\n" + ADMIN + String.join("\n",
                "click Jugadores", "mouse 400 136", "type bo", "screen", "click Bob", "screen", "packet Bob comandsservers:action_packet kit_claim Pan", "tick 20", "screen",
                "mouse 390 262", "tick 20", "inv", "packet Steve comandsservers:admin_action view_player_inventory {\"playerName\":\"Nadie\"}"), "--op", "4");
        String search = GameRun.of(out, "screen");
        // The lower-case search matches Bob and leaves Steve out.
        assertTrue(search.contains("button \"§eBob\"") && !search.contains("button \"§eSteve\""), search);
        String view = GameRun.of(out, "click Bob");
        assertTrue(view.contains("[screen] opened Inventario de Bob"), out);
        assertTrue(GameRun.of(GameRun.after(out, "click Bob"), "screen").contains("3 minecraft:bread"), out);
        // After 20 ticks the open view shows 6 bread at 383,255: the second claim of 3 stacked
        // onto the first, and the screen picked it up without being reopened.
        assertTrue(GameRun.of(GameRun.after(out, "tick 20"), "screen").contains("item 383,255 6 minecraft:bread"), out);
        assertTrue(GameRun.of(out, "mouse 390 262").contains("[Admin] Extraído: §fBread§7 (slot 0) de §eBob"), out);
        // Extraction moves the whole stack of 6 into Steve's inventory.
        assertTrue(GameRun.of(out, "inv").contains("6 minecraft:bread"), out);
        assertTrue(out.contains("[Admin] Jugador 'Nadie' no está en línea."), out);
    }

    @Test
    void belowOpFourThereIsNoPanel() throws Exception {
        // At op 3 the menu lacks the Admin button, and both the save_global packet and the
        // request_admin_screen packet are ignored with no [Admin] reply.
        String out = GameRun.play(dir, "hold comandsservers:menu_selector\nuse\nscreen\n"
                + "packet Steve comandsservers:admin_action save_global {\"defaultHomeLimit\":1,\"tpCooldownSeconds\":1}\n"
                + "packet Steve comandsservers:admin_action request_admin_screen {}", "--op", "3");
        assertFalse(out.contains("Admin\""), out);
        assertFalse(out.contains("[Admin]") || out.contains("Panel de Administración"), out);
        // The file keeps its default home limit of 3, so the save_global packet changed nothing.
        assertTrue(config().contains("\"defaultHomeLimit\": 3"), config());
    }
}
