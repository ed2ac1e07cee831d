/*
 * Claims and manages kits through the console: kits() writes the three KITS and lets Steve open
 * the kits menu through an overwrite, and claim builds the raw kit_claim packet line. The tests
 * check which kits a default-rank player sees, the preview and the claim, and the cooldown,
 * one-time and rank refusals. They also check item drops on a full inventory, cooldowns kept
 * across runs, and that creating, editing and deleting kits works at op 2 but not without op.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KitsTest {
    @TempDir Path dir;

    /**
     * Pan: 1 hour cooldown, any rank, 3 bread and 64 stone; Una: one-time, default rank only; Vip:
     * vip rank, no items. KitRulesTest reuses this text.
     */
    static final String KITS = """
            [{"name": "Pan", "cooldownSeconds": 3600, "allowedRanks": [], "items": ["{id:\\"minecraft:bread\\",Count:3b}", "{id:\\"minecraft:stone\\",Count:64b}"]},
             {"name": "Una", "oneTimeOnly": true, "allowedRanks": ["default"], "items": ["{id:\\"minecraft:diamond\\",Count:1b}"]},
             {"name": "Vip", "allowedRanks": ["vip"], "items": []}]""";

    static final String MENU_KITS = "hold comandsservers:menu_selector\nuse\nclick Kits";

    private void kits() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/comandsservers_kits.json"), KITS);
        // The overwrite grants kits_menu so that MENU_KITS can open the kits list.
        HomesTest.override(dir, "{\"allowedButtons\": [\"kits_menu\"]}");
    }

    private static String claim(String kit) { return "packet Steve comandsservers:action_packet kit_claim " + kit; }

    @Test
    void claimFromTheListWithinRankCooldownAndOnce() throws Exception {
        kits();
        // Previews Pan through Reclamar and confirms, then sends packets: pan again in lower case,
        // Una twice and Vip, then fills the inventory with 2304 dirt (36 stacks of 64) before a
        // final Una.
        String out = GameRun.play(dir, String.join("\n", MENU_KITS, "screen", "click Reclamar", "screen", "click Confirmar", "inv", "screen",
                claim("pan"), claim("Una"), claim("Una"), claim("Vip"), "give minecraft:dirt 2304", claim("Una")));
        String list = GameRun.of(out, "screen");
        assertTrue(list.contains("§fPan") && list.contains("§fUna") && !list.contains("§fVip"), list);
        String preview = GameRun.of(GameRun.after(out, "click Reclamar"), "screen");
        assertTrue(preview.contains("item") && preview.contains("3 minecraft:bread") && preview.contains("§7Items: §f2"), preview);
        assertTrue(GameRun.of(out, "inv").contains("3 minecraft:bread") && GameRun.of(out, "inv").contains("64 minecraft:stone"), out);
        // The Reclamar button shows the remaining time in red and is inactive; it reads 1h 0m, or
        // 59m and some seconds, depending on when the screen is drawn.
        assertTrue(GameRun.of(GameRun.after(out, "inv"), "screen").matches("(?s).*button \"§c(1h 0m|59m \\d+s)\" inactive.*"), out);
        assertTrue(GameRun.of(out, claim("pan")).matches("(?s).*Kit en cooldown. Disponible en: (1h 0m|59m \\d+s).*"), out);
        assertTrue(GameRun.of(out, claim("Una")).contains("¡Kit §eUna§r reclamado!"), out);
        assertTrue(GameRun.of(GameRun.after(out, claim("Una")), claim("Una")).contains("Kit en cooldown"), out);
        assertTrue(GameRun.of(out, claim("Vip")).contains("Tu rango no puede reclamar este kit."), out);

        // Resetting the cooldown file lets Pan be claimed again; the next run fills 35 slots with
        // 2240 dirt and one with 40 stone.
        Files.writeString(dir.resolve("config/comandsservers_kit_cooldowns.json"), "{}");
        // Room for 24 of the 64 stone: only the other 40 are dropped.
        String full = GameRun.play(dir, "give minecraft:dirt 2240\ngive minecraft:stone 40\n" + claim("Pan"));
        // Bread has no free slot, so all 3 are dropped.
        assertTrue(GameRun.of(full, claim("Pan")).contains("[dropped] 3 minecraft:bread") && GameRun.of(full, claim("Pan")).contains("[dropped] 40 minecraft:stone"), full);
    }

    @Test
    void claimsStayCoolingDownAfterARestart() throws Exception {
        kits();
        // The first run claims Pan and stops; the second, a new process, still shows the cooldown.
        GameRun.play(dir, claim("Pan"));
        String out = GameRun.play(dir, MENU_KITS + "\nscreen\n" + claim("Pan"));
        assertTrue(GameRun.of(out, "screen").matches("(?s).*button \"§c59m \\d+s\" inactive.*"), out);
        assertTrue(GameRun.of(out, claim("Pan")).contains("Kit en cooldown"), out);
    }

    @Test
    void adminActionsNeedOpTwo() throws Exception {
        // Without op, the kit_create and kit_delete packets open no screen and leave the default
        // kits file with Starter and without Nuevo.
        String refused = GameRun.play(dir, "packet Steve comandsservers:action_packet kit_create Nuevo\npacket Steve comandsservers:action_packet kit_delete Starter");
        assertFalse(refused.contains("[screen] opened"), refused);
        assertTrue(Files.readString(dir.resolve("config/comandsservers_kits.json")).contains("Starter"));
        assertFalse(Files.readString(dir.resolve("config/comandsservers_kits.json")).contains("Nuevo"));

        // At op 2, kit_create Diario opens the Kit Admin screen, Nuevo Kit adds Semanal and
        // Starter's items get 5 diamonds. The kit at 624,136 is set to a 60 s cooldown for vip
        // only, then made one-time through Reclamable, and the row at 690,179 deletes Diario.
        String out = GameRun.play(dir, String.join("\n", "packet Steve comandsservers:action_packet kit_create Diario",
                "click Nuevo Kit", "type Semanal", "key 257", "screen",
                "click Items", "slot 0 minecraft:diamond 5", "close",
                "packet Steve comandsservers:action_packet kit_create x", "mouse 624 136", "screen",
                "mouse 300 265", "key 259", "key 259", "key 259", "key 259", "key 259", "type 60", "click Todos", "click vip",
                "click Guardar", "mouse 624 136", "click Reclamable", "click Guardar",
                "mouse 690 179", "screen"), "--op", "2");
        assertTrue(GameRun.of(out, "packet Steve comandsservers:action_packet kit_create Diario").contains("[screen] opened Kit Admin"), out);
        String screen = GameRun.of(out, "screen");
        assertTrue(screen.contains("§fDiario") && screen.contains("§fSemanal"), screen);
        assertTrue(GameRun.of(out, "click Items").contains("[container Steve] §6Kits > §eStarter"), out);
        assertTrue(GameRun.of(GameRun.after(out, "mouse 624 136"), "screen").contains("Configurar Kit"), out);
        String after = GameRun.of(GameRun.after(out, "mouse 690 179"), "screen");
        assertTrue(after.contains("§fStarter") && !after.contains("§fDiario"), after);
        String file = Files.readString(dir.resolve("config/comandsservers_kits.json"));
        // Diario is gone from the screen and from the file, while the saved settings show the 60 s
        // cooldown, oneTimeOnly and vip.
        assertFalse(file.contains("Diario"), file);
        assertTrue(file.contains("\"cooldownSeconds\": 60") && file.contains("\"oneTimeOnly\": true") && file.contains("\"vip\""), file);

        // A kit created and filled by packets in the same run can be claimed at op 2 and gives its
        // 2 bread.
        String given = GameRun.play(dir, "packet Steve comandsservers:action_packet kit_create Dos\npacket Steve comandsservers:action_packet kit_edit_items Dos\nslot 3 minecraft:bread 2\nclose\n" + claim("Dos") + "\ninv", "--op", "2");
        assertTrue(GameRun.of(given, "inv").contains("2 minecraft:bread"), given);
    }
}
