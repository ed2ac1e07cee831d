/*
 * Checks the menu's utility actions with Steve at op level 4: the trash, ender chest, crafting and
 * anvil containers; repair, feed and heal with their cooldowns; and the skull, hat and clear
 * actions. It also checks that the server refuses each of them to a player whose rank lacks the
 * buttons.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilityTest {
    @TempDir Path dir;

    /**
     * Ends in a newline so the next step can be added directly after the use.
     */
    static final String MENU = "hold comandsservers:menu_selector\nuse\n";

    @Test
    void containersOpenWithTheirTitlesAndTrashKeepsNothing() throws Exception {
        // Each container is opened from the menu, changed with a slot line, closed and reopened;
        // the crafting grid is closed with a stone in it, so the stone must come back to the
        // inventory.
        String out = GameRun.play(dir, String.join("\n", MENU + "click Trash", "slot 0 minecraft:stone 5", "close", "use", "click Trash", "screen", "close",
                "use", "click Ender", "slot 0 minecraft:diamond 3", "close", "use", "click Ender", "screen", "close",
                "use", "click Crafting", "slot 1 minecraft:stone", "tick", "screen", "close", "inv", "use", "click Anvil", "screen"), "--op", "4");
        assertTrue(GameRun.of(out, "click Trash").contains("[container Steve] Basura (Trash)"), out);
        // The first use is the one in MENU, so the next screen is the reopened trash, which must
        // hold no stone.
        assertFalse(GameRun.of(GameRun.after(out, "use"), "screen").contains("stone"), out);
        assertTrue(GameRun.of(out, "click Ender").contains("[container Steve] Ender Chest"), out);
        assertTrue(GameRun.of(GameRun.after(out, "slot 0 minecraft:diamond 3"), "screen").contains("slot 0: 3 minecraft:diamond"), out);
        assertTrue(GameRun.of(out, "click Crafting").contains("[container Steve] Mesa de Crafteo"), out);
        assertTrue(GameRun.of(GameRun.after(out, "click Crafting"), "screen").contains("[container crafting]"), out);
        assertTrue(GameRun.of(out, "inv").contains("1 minecraft:stone"), out);
        assertTrue(GameRun.of(out, "click Anvil").contains("[container Steve] Yunque"), out);
    }

    @Test
    void repairFeedAndHealWithCooldowns() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // A kit with no cooldown hands out a pickaxe with Damage 100, which gives Repair something
        // to repair.
        Files.writeString(dir.resolve("config/comandsservers_kits.json"),
                "[{\"name\": \"Roto\", \"cooldownSeconds\": 0, \"items\": [\"{id:\\\"minecraft:diamond_pickaxe\\\",Count:1b,tag:{Damage:100}}\"]}]");
        // The 30 second feed cooldown outlasts the run, while the 2 second heal cooldown runs out
        // within the final 45 ticks.
        HomesTest.override(dir, "{\"feedCooldown\": 30, \"healCooldown\": 2}");
        String out = GameRun.play(dir, String.join("\n", "hold comandsservers:menu_selector", "packet Steve comandsservers:action_packet kit_claim Roto", "inv",
                "use", "click Repair", "inv", "use", "click Feed", "status", "use", "screen",
                "packet Steve comandsservers:action_packet feed", "click Heal", "status", "use", "screen", "tick 45", "screen"), "--op", "4");
        assertTrue(GameRun.of(out, "inv").contains("Damage:100"), out);
        assertTrue(GameRun.of(out, "click Repair").contains("Se han reparado 1 objetos."), out);
        assertTrue(GameRun.of(GameRun.after(out, "click Repair"), "inv").contains("Damage:0"), out);
        assertTrue(GameRun.of(out, "click Feed").contains("Apetito restaurado.") && GameRun.of(out, "status").contains("food 20, saturation 5.0"), out);
        // Both 30 and 29 seconds pass the check, since a second may tick over between the click
        // and the screen.
        assertTrue(GameRun.of(out, "screen").contains("button \"Feed §c(30s)\" inactive") || GameRun.of(out, "screen").contains("button \"Feed §c(29s)\" inactive"), out);
        assertTrue(GameRun.of(out, "packet Steve comandsservers:action_packet feed").contains("§cEspera §e"), out);
        assertTrue(GameRun.of(out, "click Heal").contains("Salud restaurada.") && GameRun.after(out, "click Heal").contains("health 20.0/20.0"), out);
        // The regex accepts 1 or 2 seconds left on Heal, for the same reason.
        assertTrue(GameRun.of(GameRun.after(out, "click Heal"), "screen").matches("(?s).*button \"Heal §c\\([12]s\\)\" inactive.*"), out);
        // 45 ticks are 2.25 seconds, past the 2 second heal cooldown, so Heal must be active
        // again.
        assertTrue(GameRun.after(out, "tick 45").contains("button \"Heal\" 5"), out);
    }

    @Test
    void skullHatAndClear() throws Exception {
        // The first Confirmar with an empty name must go back to the menu with no chat message;
        // the second must make a named head. HAT must then move the given helmet out of slot 1
        // into slot 39, the head slot of the player inventory.
        String out = GameRun.play(dir, String.join("\n", "hold comandsservers:menu_selector", "give minecraft:diamond_helmet", "use", "click Skull", "click Confirmar", "click Skull", "type Notch", "click Confirmar", "inv",
                "click HAT", "mouse 500 299", "mouse 420 299", "inv",
                "packet Steve comandsservers:action_packet clear", "inv"), "--op", "4");
        assertTrue(GameRun.of(out, "click Confirmar").contains("[screen] opened Menú de Comandos") && !GameRun.of(out, "click Confirmar").contains("[chat"), out);
        assertTrue(GameRun.of(out, "inv").contains("player_head {SkullOwner:\"Notch\"}"), out);
        String hat = GameRun.of(GameRun.after(out, "mouse 420 299"), "inv");
        assertTrue(hat.contains("slot 39: 1 minecraft:diamond_helmet") && !hat.contains("slot 1:"), hat);
        // The press at 500,299 must print nothing; only the one at 420,299 puts the helmet on.
        assertTrue(GameRun.of(out, "mouse 500 299").isEmpty() && GameRun.of(out, "mouse 420 299").contains("colocado en la cabeza"), out);
        assertTrue(GameRun.of(out, "packet Steve comandsservers:action_packet clear").contains("Inventario limpiado."), out);
        assertTrue(GameRun.of(GameRun.after(out, "packet Steve comandsservers:action_packet clear"), "inv").trim().equals("[inventory]"), out);

        // Without the rank's buttons, every utility is refused on the server too.
        String refused = GameRun.play(dir, String.join("\n", "get_skull Notch", "hat 0", "heal", "feed", "repair_all", "open_trash", "open_crafting", "open_enderchest", "open_anvil")
                .replaceAll("(?m)^", "packet Steve comandsservers:action_packet "));
        // Nine refused actions give ten pieces when split with limit -1, and no container may
        // open.
        assertTrue(refused.split("No tienes permiso para usar este comando.", -1).length == 10 && !refused.contains("[container"), refused);
    }
}
