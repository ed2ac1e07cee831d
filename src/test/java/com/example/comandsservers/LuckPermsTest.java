/*
 * Runs the mod through GameRun with --luckperms and checks how LuckPerms groups become rank
 * entries in config/comandsservers.json and which rank the menu shows. Runs inside one test share
 * its temporary dir, so a later run sees what an earlier one saved.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LuckPermsTest {
    @TempDir Path dir;

    static final String MENU = "hold comandsservers:menu_selector\nuse\nscreen";

    private JsonObject ranks() throws Exception {
        return JsonParser.parseString(Files.readString(dir.resolve("config/comandsservers.json"))).getAsJsonObject().getAsJsonObject("ranks");
    }

    @Test
    void groupsBecomeRanksAtStartAndOnCreation() throws Exception {
        String first = GameRun.play(dir, "lp creategroup builder\nlp creategroup vip", "--luckperms");
        assertTrue(first.contains("Nuevo grupo LP detectado"), first);
        assertEquals(5, ranks().getAsJsonObject("builder").get("homeLimit").getAsInt());
        assertEquals(10, ranks().getAsJsonObject("vip").get("homeLimit").getAsInt());

        // With the config deleted, this run must rebuild the ranks at start from the groups
        // created above, and add the default rank with limit 3.
        Files.delete(dir.resolve("config/comandsservers.json"));
        GameRun.play(dir, "/serverstatus", "--luckperms");
        JsonObject r = ranks();
        assertEquals(5, r.getAsJsonObject("builder").get("homeLimit").getAsInt());
        assertTrue(r.getAsJsonObject("builder").get("allowedButtons").toString().contains("tpa_menu"));
        assertEquals(10, r.getAsJsonObject("vip").get("homeLimit").getAsInt());
        assertEquals(3, r.getAsJsonObject("default").get("homeLimit").getAsInt());
    }

    @Test
    void primaryGroupIsTheRankAndAChangeResyncsOnceLater() throws Exception {
        GameRun.play(dir, "lp creategroup builder", "--luckperms");
        // Three primary-group changes, then 30 ticks: the screen before the ticks still shows the
        // default limit 3 and the one after shows BUILDER with 5, so the changes must end in one
        // delayed resync.
        String out = GameRun.play(dir, MENU + "\nlp group Steve builder\nlp group Steve default\nlp group Steve builder\nscreen\ntick 30\nscreen", "--luckperms");
        assertTrue(GameRun.of(out, "screen").contains("§7default"), out);
        String before = GameRun.of(GameRun.after(out, "lp group Steve builder"), "screen");
        assertTrue(before.contains("Homes §7(0/3)"), before);
        String after = GameRun.of(GameRun.after(out, "tick 30"), "screen");
        assertTrue(after.contains("§6BUILDER") && after.contains("Homes §7(0/5)"), after);
        // Split with limit -1 keeps trailing pieces, so a length of 2 means the resync message
        // appears exactly once.
        assertEquals(2, out.split("Resincronizando permisos de Steve", -1).length, out);
        assertTrue(GameRun.of(out, "tick 30").contains("Resincronizando permisos de Steve"), out);
    }

    @Test
    void defaultGroupFallsBackToTheOperatorCheck() throws Exception {
        // Op level 4 must still give ADMIN while Steve is only in the default group; the second
        // run has LuckPerms off, so only the console answers its lp line.
        String out = GameRun.play(dir, MENU, "--luckperms", "--op", "4");
        assertTrue(out.contains("§6ADMIN"), out);
        String off = GameRun.play(dir, MENU + "\nlp creategroup x");
        assertFalse(off.contains("Eventos de LuckPerms") || off.contains("[error]"), off);
        assertTrue(off.contains("§7default") && off.contains("LuckPerms is not on"), off);
    }
}
