/*
 * Calls KitManager directly on KitsTest.KITS, loaded once into a shared temp directory with two
 * unreadable item strings placed before Pan's bread. It checks name lookup ignoring case, rank
 * filtering, cooldown and one-time arithmetic, clamping of a negative cooldown, and that bad items
 * leave no empty slots. State such as recorded claims and kit edits is shared by all tests in the
 * class.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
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

class KitRulesTest {
    @TempDir static Path dir;

    @BeforeAll
    static void kits() throws Exception {
        FabricLoader.getInstance().load(dir, List.of());
        // Pan's items become 'not snbt', an unknown item id, then bread, so bread reaches slot 0
        // only if both bad entries are skipped.
        Files.writeString(FabricLoader.getInstance().getConfigDir().resolve("comandsservers_kits.json"), KitsTest.KITS.replace(
                "\"{id:\\\"minecraft:bread\\\",Count:3b}\"", "\"not snbt\", \"{id:\\\"minecraft:nothing\\\",Count:1b}\", \"{id:\\\"minecraft:bread\\\",Count:3b}\""));
        KitManager.load();
        KitManager.loadCooldowns();
    }

    @Test
    void namesIgnoreCaseAndRanksFilter() {
        assertSame(KitManager.getKit("Pan"), KitManager.getKit("pAN"));
        assertNull(KitManager.getKit("Nada"));
        // Creating PAN adds nothing, since Pan already exists under a case-insensitive match, so
        // the count stays 3.
        KitManager.createKit("PAN");
        assertEquals(3, KitManager.getKits().size());
        // An empty allowedRanks lists Pan for every rank; rank names match by case, so 'Default'
        // gets only Pan.
        assertEquals(List.of("Pan", "Una"), KitManager.getKitsForRank("default").stream().map(k -> k.name).toList());
        assertEquals(List.of("Pan", "Vip"), KitManager.getKitsForRank("vip").stream().map(k -> k.name).toList());
        assertEquals(List.of("Pan"), KitManager.getKitsForRank("Default").stream().map(k -> k.name).toList());
    }

    @Test
    void cooldownAndOneTimeArithmetic() {
        UUID p = UUID.randomUUID();
        assertTrue(KitManager.canClaim(p, "Pan"));
        KitManager.recordClaim(p, "PAN");
        long rem = KitManager.getRemainingCooldownMs(p, "pan");
        // Pan's 3600 s cooldown leaves at most 3,600,000 ms right after the claim.
        assertTrue(rem > 3_590_000 && rem <= 3_600_000, "remaining " + rem);
        assertFalse(KitManager.canClaim(p, "Pan"));
        assertEquals(0, KitManager.getRemainingCooldownMs(p, "Vip"));
        KitManager.recordClaim(p, "Vip");
        // Vip sets no cooldownSeconds, yet after a claim more than 86,000,000 ms remain.
        assertTrue(KitManager.getRemainingCooldownMs(p, "Vip") > 86_000_000L);
        KitManager.recordClaim(p, "Una");
        // A one-time kit, once claimed, reports Long.MAX_VALUE remaining.
        assertEquals(Long.MAX_VALUE, KitManager.getRemainingCooldownMs(p, "Una"));
        // A cooldown of -5 is stored as 0, so the recorded Vip claim no longer blocks.
        KitManager.setKitMeta("Vip", "Vip", -5, false, List.of("vip"));
        assertEquals(0, KitManager.getKit("Vip").cooldownSeconds);
        assertTrue(KitManager.canClaim(p, "Vip"));
    }

    @Test
    void unreadableItemsAreSkipped() {
        net.minecraft.class_1277 inv = KitManager.getKitInventory("Pan");
        // Bread lands in slot 0 and stone in slot 1, so both unreadable entries were dropped
        // rather than kept as empty slots.
        assertEquals("3 minecraft:bread", inv.method_5438(0).toString());
        assertEquals("64 minecraft:stone", inv.method_5438(1).toString());
        assertTrue(inv.method_5438(2).method_7960());
    }
}
