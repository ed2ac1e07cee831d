/*
 * Exercises the teleport-request flow: requests sent as action packets by other joined players,
 * the HUD badge and the menu count, the TPA screen with its accept, deny, send and search
 * controls, rank flags, name checks, the one-minute expiry and the saved badge position. An action
 * packet with nothing after the action, like tpa_accept, gets an empty second string from the
 * console, so accept and deny work without a name.
 */
package com.example.comandsservers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaTest {
    @TempDir Path dir;

    /**
     * Bob asks to teleport to Steve, the local player; the words after the packet id go into the
     * buffer as strings, in order.
     */
    static final String BOB_ASKS = "packet Bob comandsservers:action_packet tpa_request Steve";

    @Test
    void requestShowsOnBadgeMenuAndScreenThenAcceptOrDeny() throws Exception {
        // Steve first waits at 100 70 100, so an accepted tpa moves Bob there, and later at 5 70
        // 5, so a wrongly accepted deny would show as a move.
        String out = GameRun.play(dir, String.join("\n", "join Bob 4", "tp 100 70 100", BOB_ASKS, "screen",
                "hold comandsservers:menu_selector", "use", "screen", "click TPA", "screen", "click ✓", "pos Bob",
                "tp 5 70 5", BOB_ASKS, "click ✗", "pos Bob", "screen", "close", "close", "screen",
                "packet Bob comandsservers:action_packet tpahere_request Steve", "packet Steve comandsservers:action_packet tpa_accept", "pos"));
        String hud = GameRun.of(out, "screen");
        assertTrue(hud.contains("[hud]") && hud.contains("§eTPA") && hud.contains("§c×1"), hud);
        assertTrue(GameRun.of(out, "use").contains("[screen] opened") && out.contains("button \"TPA §c[1]\""), out);
        String tpa = GameRun.of(GameRun.after(out, "click TPA"), "screen");
        assertTrue(tpa.contains("§fBob") && tpa.contains("button \"§a✓\""), tpa);
        assertTrue(GameRun.of(out, "pos Bob").contains("100.0 70.0 100.0"), out);
        String denied = GameRun.after(out, "click ✗");
        // Bob must still be where the first accept put him, and the denied request must leave the
        // list.
        assertTrue(GameRun.of(denied, "pos Bob").contains("100.0 70.0 100.0") && !GameRun.of(denied, "screen").contains("§fBob"), denied);
        assertTrue(GameRun.after(denied, "close").contains("[hud] nothing drawn"), denied);
        // tpahere pulls Steve to Bob, so Steve ends at Bob's 100 70 100 and not at his own 5 70 5.
        assertTrue(GameRun.after(out, "packet Steve comandsservers:action_packet tpa_accept").contains("[pos Steve] 100.0 70.0 100.0"), out);
    }

    @Test
    void sendFromTheScreenWithAutocomplete() throws Exception {
        // The mouse press focuses the name field, key 258 completes the typed Bo to Bob, and Bob
        // then accepts Steve's request by name.
        String out = GameRun.play(dir, String.join("\n", "join Bob", "hold comandsservers:menu_selector", "use", "click TPA",
                "mouse 300 85", "type Bo", "key 258", "screen", "click TPA (ir)", "packet Bob comandsservers:action_packet tpa_accept_from Steve", "pos"));
        assertTrue(GameRun.of(out, "screen").contains("field \"Bob\" focused"), out);
        assertTrue(out.contains("[TPA] Steve -> Bob (tpa)"), out);
        assertTrue(GameRun.of(out, "pos").contains("[pos Steve] 0.5 64.0 0.5"), out);
    }

    @Test
    void searchKeepsItsTextAndFiltersThePendingRequests() throws Exception {
        // Typing bo, key 259 and o again must leave bo in the search field, and the lowercase text
        // must still match Bob while hiding Ann.
        String out = GameRun.play(dir, String.join("\n", "join Bob", "join Ann", BOB_ASKS, "packet Ann comandsservers:action_packet tpa_request Steve",
                "hold comandsservers:menu_selector", "use", "click TPA", "mouse 400 185", "type bo", "key 259", "type o", "screen"));
        String screen = GameRun.of(out, "screen");
        assertTrue(screen.contains("field \"bo\" focused") && screen.contains("§fBob") && !screen.contains("§fAnn"), screen);
    }

    @Test
    void rankFlagsAndBadNamesAreRefused() throws Exception {
        // With canUseTpa false for the rank, both TPA buttons must be inactive and the server must
        // refuse both packets as well.
        HomesTest.override(dir, "{\"canUseTpa\": false}");
        String out = GameRun.play(dir, String.join("\n", "join Bob", "hold comandsservers:menu_selector", "use", "click TPA", "screen",
                "packet Steve comandsservers:action_packet tpa_request Bob", "packet Steve comandsservers:action_packet tpahere_request Bob"));
        assertTrue(GameRun.of(out, "screen").contains("button \"TPA (ir)\" inactive") && GameRun.of(out, "screen").contains("button \"TPA Here\" inactive"), out);
        assertTrue(out.contains("Tu rango no puede usar TPA.") && out.contains("Tu rango no puede usar TPA Here."), out);

        Files.delete(dir.resolve("config/player_overwrites.json"));
        String names = GameRun.play(dir, "packet Steve comandsservers:action_packet tpa_request Nadie\npacket Steve comandsservers:action_packet tpa_request Steve");
        // An unknown name and the sender's own name must each give the message once, so the split
        // yields three pieces.
        assertEquals(2, names.split("Jugador no encontrado o inválido.", -1).length - 1, names);
    }

    @Test
    void acceptAndDenyBranches() throws Exception {
        // Both requesters are op 4 and Steve waits at 9 9 9, so only the accepted Ann moves there;
        // a nameless deny then clears Bob's remaining request, leaving 0 pending.
        String out = GameRun.play(dir, String.join("\n", "join Bob 4", "join Ann 4", "tp 9 9 9",
                "packet Bob comandsservers:action_packet tpa_request Steve",
                "packet Ann comandsservers:action_packet tpa_request Steve",
                "packet Steve comandsservers:action_packet tpa_accept_from Ann", "pos Ann", "pos Bob",
                "packet Steve comandsservers:action_packet tpa_deny", "pos Bob",
                "packet Bob comandsservers:action_packet tpahere_request Steve",
                "packet Steve comandsservers:action_packet tpa_deny_from Bob", "pos",
                "packet Ann comandsservers:action_packet tpa_request Steve",
                "packet Ann comandsservers:version_check 0", "packet Steve comandsservers:action_packet tpa_accept"));
        assertTrue(GameRun.of(out, "pos Ann").contains("9.0 9.0 9.0") && GameRun.of(out, "pos Bob").contains("0.5 64.0 0.5"), out);
        String deny = GameRun.after(out, "packet Steve comandsservers:action_packet tpa_deny");
        assertTrue(GameRun.of(deny, "pos Bob").contains("0.5 64.0 0.5") && deny.contains("Enviando 0 solicitudes pendientes a Steve"), deny);
        assertTrue(GameRun.of(out, "pos").contains("[pos Steve] 9.0 9.0 9.0"), out);
        // After Ann's second request and her version_check 0 packet, the test expects nothing
        // pending, so the accept moves no one.
        String gone = GameRun.of(out, "packet Steve comandsservers:action_packet tpa_accept");
        assertTrue(gone.contains("Enviando 0 solicitudes pendientes") && !gone.contains("[pos"), gone);
    }

    @Test
    void requestsExpireAfterAMinute() throws Exception {
        // 1180 ticks are 59 seconds at 20 a second, so the badge still counts 1; 60 more make 62
        // seconds, and the request must be gone.
        String out = GameRun.play(dir, String.join("\n", "join Bob", BOB_ASKS, "tick 1180", "screen", "tick 60", "screen"));
        assertTrue(GameRun.of(GameRun.after(out, "tick 1180"), "screen").contains("§c×1"), out);
        assertTrue(GameRun.after(out, "tick 60").contains("Recibido paquete TPA: 0 solicitudes") && GameRun.after(out, "tick 60").contains("[hud] nothing drawn"), out);
    }

    @Test
    void badgeMovesWithKeyBAndStaysThereAfterARestart() throws Exception {
        // Key 66 with no screen open presses the bound key; the move screen must open on the next
        // tick, and the drag from 10,10 to 110,110 must shift the badge by 100 before key 256
        // closes and saves it.
        String out = GameRun.play(dir, "key 66\ntick\nmouse 10 10\ndrag 110 110\nrelease 110 110\nkey 256");
        assertTrue(GameRun.of(out, "tick").contains("[screen] opened Mover Badge TPA"), out);
        assertTrue(GameRun.of(out, "key 256").contains("[screen] closed"), out);
        assertTrue(Files.readString(dir.resolve("config/comandsservers_hud.json")).contains("\"x\":106"));
        // A new run in the same dir must draw the badge at the saved place.
        String next = GameRun.play(dir, "join Bob\n" + BOB_ASKS + "\nscreen");
        assertTrue(GameRun.of(next, "screen").contains("text 109,108 §eTPA"), next);
    }
}
