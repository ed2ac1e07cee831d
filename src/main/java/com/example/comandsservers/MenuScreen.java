/*
 * Shows a client-side command menu built on a centered panel. The left column lists homes and
 * warps from ClientData, the center holds a grid of action buttons above a Home/Warp text row, and
 * the right column shows the rank, an optional link button and the player model. Each user choice
 * either opens a sub-screen or goes out through sendActionPacket as an (action, data) string pair
 * on ComandsServers.ACTION_PACKET_ID. State changes such as scroll offsets, the dropdown, the mode
 * and the filter are applied by calling method_37067 and then buildWidgets, so buildWidgets reads
 * all state fresh each time. Rendering uses shownHomes and shownWarps, which the last build
 * stored, so a build must come before the first render.
 */
package com.example.comandsservers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_156;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_640;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    // ── Layout — panel centrado ───────────────────────────────────────────────
    private int panelX, panelY, panelW, panelH;

    // ── Anchos de columna ─────────────────────────────────────────────────────
    private static final int LEFT_W  = 115;  // columna homes (izquierda)
    private static final int RIGHT_W = 105;  // columna skin  (derecha)
    /**
     * PAD is the gap between the three columns and between grid buttons, and the inset of the grid
     * and the right-column boxes from their column edges.
     */
    private static final int PAD     = 6;

    // ── Dimensiones de botón ──────────────────────────────────────────────────
    private static final int BTN_H  = 20;
    /**
     * List rows are spaced ITEM_H + 2 = 20 px apart, so six home rows take 120 px starting at
     * panelY + 38.
     */
    private static final int ITEM_H = 18;   // entradas de la lista de homes/warps

    // ── Botones del grid central: 3 columnas, las entradas "" se omiten ──────
    private static final String[] BTN_LABELS  = {
        "Spawn", "TPA", "Kits", "Trash", "Crafting", "Ender Chest", "Anvil", "Feed", "Heal", "Repair", "Skull", "", "HAT", "", ""
    };
    /**
     * BTN_ACTIONS matches BTN_LABELS by index, so both arrays must keep the same length and order.
     * Entries with an empty label are skipped without moving the grid cursor, so the twelve
     * non-empty entries fill four rows of three.
     */
    private static final String[] BTN_ACTIONS = {      // "" = vacío
        "spawn", "tpa_menu", "kits_menu", "trash_menu", "crafting_table", "ender_chest", "anvil", "feed", "heal", "repair_all", "skull_input", "", "hat", "", ""
    };

    // ── Dropdown de home (click en home del left panel) ───────────────────────
    private boolean dropdownVisible = false;
    /**
     * dropdownType is "home" or "warp" and decides which packets the dropdown rows send.
     * dropdownName is the entry name sent as their data.
     */
    private String  dropdownType    = "";
    private String  dropdownName    = "";
    /**
     * showDropdown sets these. clampDDX starts from dropdownX, but clampDDY places the menu from
     * dropdownType alone and never reads dropdownY.
     */
    private int     dropdownX, dropdownY;
    private static final int DD_W      = 107;
    /**
     * Three rows of 22 px give 66 px, which with DD_W = 107 matches the 107x66 region drawn from
     * TEXTURE_DROPDOWN.
     */
    private static final int DD_ITEM_H = 22;

    // ── Scroll en listas de homes y warps ─────────────────────────────────────
    private int homeScrollOffset = 0;
    /**
     * Each offset is the index of the first visible entry. buildWidgets clamps it on every
     * rebuild, so a shrinking list cannot leave it past the end.
     */
    private int warpScrollOffset = 0;
    // Sizes of the filtered and capped lists that buildWidgets shows, for the "▼ N más" hints.
    private int shownHomes = 0, shownWarps = 0;
    private static final int MAX_HOMES_VIS = 6;
    /**
     * These caps bound the visible rows. A list longer than the cap gets scroll arrows and a "▼ N
     * más" hint.
     */
    private static final int MAX_WARPS_VIS = 5;

    // ── Campo de texto + autocomplete + modo de comando ───────────────────────
    private class_342 homeNameField;
    /**
     * Holds at most five player names whose prefix matches the field text. selectedSuggestion -1
     * means none is chosen, and Tab then takes the first entry.
     */
    private final List<String> suggestions      = new ArrayList<>();
    private int               selectedSuggestion = -1;
    /**
     * Makes method_25426 send the list requests only on its first run for this instance. The
     * delete path in the click handler clears it again.
     */
    private boolean           listsRequested     = false;
    /**
     * cmdMode indexes both CMD_MODES and CMD_ACTIONS. buildWidgets resets it to 0 whenever setwarp
     * is not allowed.
     */
    private int               cmdMode            = 0;      // 0=sethome, 1=setwarp
    private static final String[] CMD_MODES   = { "Home", "Warp" };
    private static final String[] CMD_ACTIONS = { "sethome", "setwarp" };
    /**
     * Mirrors the field text across rebuilds. Each build creates a new field, so this is the only
     * place the text lives between builds.
     */
    private String filterText = "";   // texto del campo para filtrar las listas

    private static final class_2960 TEXTURE_FONDO        = new class_2960("comandsservers", "textures/gui/menu_fondo.png");
    private static final class_2960 TEXTURE_DROPDOWN     = new class_2960("comandsservers", "textures/gui/menu_dropdown.png");
    private static final class_2960 TEXTURE_AUTOCOMPLETE = new class_2960("comandsservers", "textures/gui/menu_autocomplete.png");

    /**
     * The constructor only passes the title on. Panel geometry and widgets are set up later in
     * method_25426.
     */
    public MenuScreen(class_2561 title) { super(title); }

    /**
     * Reconstruye los widgets con los datos actuales de ClientData.
     */
    public void liveRefresh() {
        // Reuses the panel geometry from the last method_25426 call and sends no list requests, so
        // it should only be called after the screen has been set up.
        method_37067();
        buildWidgets();
    }

    @Override
    protected void method_25426() {
        // Fixed 570x340 panel. With an 854x480 screen, panelX = (854 - 570) / 2 = 142 and panelY =
        // (480 - 340) / 2 = 70.
        panelW = 570;
        panelH = 340;
        panelX = (field_22789 - panelW) / 2;   // centrado horizontalmente
        // At a height of 360, (360 - 340) / 2 = 10 is raised to 26, which leaves room for the tab
        // bar drawn above the panel.
        panelY = Math.max(26, (field_22790 - panelH) / 2);  // 26px debajo de la top bar

        // The home and warp lists are requested only for the sections the admin flags show.
        if (!listsRequested) {
            listsRequested = true;
            if (ClientData.showHomes) sendActionPacket("list_homes", "");
            if (ClientData.showWarps) sendActionPacket("list_warps", "");
        }

        buildWidgets();
    }

    /**
     * Adds every widget from the current state in a fixed order: tabs, the close button, the
     * action grid, the text row, the link button and the home and warp lists. Panel geometry must
     * already be set by method_25426.
     */
    private void buildWidgets() {
        // Crea todos los widgets del menú (quien llama limpia antes con method_37067)

        // ── Tab bar encima del panel ──────────────────────────────────────────
        final int tabH  = 18;
        final int tabGap = 4;
        // An admin gets 420 px split three ways: (420 - 8) / 3 = 137 px per tab. Other players get
        // two tabs of (420 - 4) / 2 = 208 px each.
        int tabCount = ClientData.isAdmin ? 3 : 2;
        int totalTabW = Math.min(panelW, 420);
        int tabW = (totalTabW - tabGap * (tabCount - 1)) / tabCount;
        int tabBarX = (field_22789 - (tabCount * tabW + tabGap * (tabCount - 1))) / 2;
        // The bar sits 22 px above the panel. Because panelY is at least 26, the tabs start no
        // higher than y = 4.
        int tabBarY = panelY - tabH - 4;

        // Tab "Social" — desactivada
        class_4185 socialTab = StyledButton.builder(class_2561.method_43470("§7Social"), b -> {})
                .dimensions(tabBarX, tabBarY, tabW, tabH).build();
        // The Social tab has an empty click handler and field_22763 set to false.
        socialTab.field_22763 = false;
        method_37063(socialTab);

        // Tab "Menú" — esta screen (activa)
        class_4185 menuTab = StyledButton.builder(class_2561.method_43470("§eMénu de Comandos"), b -> {})
                .dimensions(tabBarX + tabW + tabGap, tabBarY, tabW, tabH).build();
        // The tab for this screen gets the same treatment: an empty handler and field_22763 false.
        menuTab.field_22763 = false;
        method_37063(menuTab);

        // Tab "Admin" (solo si es admin)
        if (ClientData.isAdmin) {
            // Only this tab does anything. It asks the server for the admin screen through
            // AdminMenuScreen.sendAction.
            method_37063(StyledButton.builder(class_2561.method_43470("§6Admin"),
                    b -> AdminMenuScreen.sendAction("request_admin_screen", ""))
                    .dimensions(tabBarX + (tabW + tabGap) * 2, tabBarY, tabW, tabH).build());
        }

        // ── Botón X ───────────────────────────────────────────────────────────
        method_37063(StyledButton.dangerBuilder(class_2561.method_43470("X"), b -> method_25419())
                .dimensions(panelX + 4, panelY + 4, 16, 16).build());

        // ── Grid central: 3 columnas ─────────────────────────────────────────
        int centerX  = panelX + LEFT_W + PAD;
        // centerW = 570 - 115 - 105 - 12 = 338, so each of the three columns is (338 - 12) / 3 =
        // 108 px wide.
        int centerW  = panelW - LEFT_W - RIGHT_W - PAD * 2;
        int colW     = (centerW - PAD * 2) / 3;
        int centerAreaY = panelY + 26;
        // centerAreaH = 340 - 56 = 284. Centering the 124 px grid gives btnStartY = panelY + 26 +
        // (284 - 124) / 2 = panelY + 106.
        int centerAreaH = panelH - 26 - 30;   // 26 = top, 30 = campo de texto al fondo
        int gridH    = BTN_H * 5 + PAD * 4;   // 124
        int btnStartY = centerAreaY + (centerAreaH - gridH) / 2;

        // Grid cursor. It only advances for buttons that are actually placed.
        int row = 0, col = 0;
        for (int i = 0; i < BTN_LABELS.length; i++) {
            String label  = BTN_LABELS[i];
            String action = BTN_ACTIONS[i];

            // Entrada vacía → omitir
            if (label.isEmpty()) continue;

            // Bloquear botones según los checkboxes del admin
            boolean allowed;
            // Actions ending in "_input" are checked under the command name without the suffix.
            // Every other action is checked under its own name.
            if ("setwarp_input".equals(action))    allowed = ClientData.isButtonAllowed("setwarp");
            else if ("skull_input".equals(action)) allowed = ClientData.isButtonAllowed("skull");
            else                                    allowed = ClientData.isButtonAllowed(action);

            // Badge de solicitudes pendientes en el botón TPA
            if ("tpa_menu".equals(action)) {
                // The badge counts the entries in ClientData.tpaPendingRequests, so three pending
                // requests show "TPA §c[3]".
                int pending = ClientData.tpaPendingRequests.size();
                if (pending > 0) label = "TPA §c[" + pending + "]";
            }

            // Mostrar cooldown en botones que lo tienen
            boolean onCooldown = false;
            // Each case appends the seconds left and marks the button as on cooldown. For example,
            // 12 seconds left on heal gives "Heal §c(12s)". skull_input is looked up under
            // "skull", the same key handleButtonClick registers.
            switch (action) {
                case "feed": { long r = ClientData.getCmdRemainingSeconds("feed"); if (r > 0) { label += " §c(" + r + "s)"; onCooldown = true; } break; }
                case "heal": { long r = ClientData.getCmdRemainingSeconds("heal"); if (r > 0) { label += " §c(" + r + "s)"; onCooldown = true; } break; }
                case "repair_all": { long r = ClientData.getCmdRemainingSeconds("repair_all"); if (r > 0) { label += " §c(" + r + "s)"; onCooldown = true; } break; }
                case "skull_input": { long r = ClientData.getCmdRemainingSeconds("skull"); if (r > 0) { label += " §c(" + r + "s)"; onCooldown = true; } break; }
            }

            // For the button at column 2, row 1: bx = centerX + 6 + 2 * 114 = centerX + 234, and
            // by = btnStartY + 26.
            int bx = centerX + PAD + col * (colW + PAD);
            int by = btnStartY + row * (BTN_H + PAD);

            // The lambda captures this iteration's action, so each button dispatches its own
            // entry.
            class_4185 btn = StyledButton.builder(class_2561.method_43470(label), b -> handleButtonClick(action))
                    .dimensions(bx, by, colW, BTN_H)
                    .build();
            // Buttons that are blocked or on cooldown get field_22763 false. The tick handler
            // rebuilds once a tracked cooldown expires, which restores the button.
            if (!allowed || onCooldown) btn.field_22763 = false;
            method_37063(btn);

            // Avanzar posición en el grid
            col++;
            if (col >= 3) { col = 0; row++; }
        }

        // ── Campo de texto universal (parte inferior del panel central) ───────
        int tfAreaX = centerX + PAD;
        int tfAreaW = centerW - PAD * 2;
        int tfAreaY = panelY + panelH - 25;   // encima del divisor + footer
        final int modeBtnW = 55;   // botón Home/Warp
        final int confirmW = 52;   // botón Agregar (más compacto)
        final int gap      = 3;
        int tfX    = tfAreaX + modeBtnW + gap;
        // tfW = 326 - 55 - 52 - 6 = 213 px, which is the same width as the region drawn from
        // TEXTURE_AUTOCOMPLETE.
        int tfW    = tfAreaW - modeBtnW - confirmW - gap * 2;
        // The Agregar button is right-aligned at tfAreaX + 274, leaving a 3 px gap after the
        // field.
        int confirmX = tfAreaX + tfAreaW - confirmW;

        // Si el modo actual ya no está permitido (admin deshabilitó setwarp), resetear a 0
        boolean setwarpAllowed = ClientData.isButtonAllowed("setwarp");
        // Prevents the Warp mode from surviving after the admin turns setwarp off. Without this
        // reset, text could still be sent as setwarp.
        if (cmdMode == 1 && !setwarpAllowed) cmdMode = 0;

        // Botón de modo: "< Home >" / "< Warp >"
        class_4185 modeBtn = StyledButton.builder(
                class_2561.method_43470("< " + CMD_MODES[cmdMode] + " >"), b -> {
                    // With two modes the value alternates between 0 and 1, and falls back to 0
                    // when setwarp is not allowed.
                    int next = (cmdMode + 1) % CMD_MODES.length;
                    if (next == 1 && !ClientData.isButtonAllowed("setwarp")) next = 0;
                    cmdMode = next;
                    // filterText is cleared before the rebuild, so the new field is created empty
                    // and both lists are shown unfiltered.
                    filterText = "";
                    method_37067();
                    buildWidgets();   // reconstruir: borra texto y limpia filtro
                })
                .dimensions(tfAreaX, tfAreaY, modeBtnW, 18).build();
        // When setwarp is not allowed, the mode button gets field_22763 false, which pairs with
        // the reset above to keep Home mode.
        modeBtn.field_22763 = setwarpAllowed;
        method_37063(modeBtn);

        // A new field instance is created on every build and replaces the reference in
        // homeNameField. The tick handler moves focus onto the new instance when the old one had
        // it.
        homeNameField = new class_342(field_22793, tfX, tfAreaY, tfW, 18,
                class_2561.method_43470(CMD_MODES[cmdMode]));
        homeNameField.method_1880(64);
        // The hint text is set only when no filter text is about to be restored. Otherwise it is
        // set to an empty string.
        homeNameField.method_1887(filterText.isEmpty()
                ? (cmdMode == 0 ? "Nombre del home..." : "Nombre del warp...") : "");
        // onTextChanged only updates the suggestions. The list filter is applied by the tick
        // handler.
        homeNameField.method_1863(this::onTextChanged);
        method_37063(homeNameField);
        // Conservar el texto que tenía el campo antes del rebuild
        if (!filterText.isEmpty()) {
            // After this call the field text equals filterText, so the next tick sees no change
            // and does not rebuild again.
            homeNameField.method_1852(filterText);
            homeNameField.method_1872();   // cursor al final
        }

        // Botón "Agregar"
        method_37063(StyledButton.builder(class_2561.method_43470("Agregar"), b -> executeTextCommand())
                .dimensions(confirmX, tfAreaY, confirmW, 18).build());

        // ── Botón de enlace en la columna derecha ────────────────────────────
        {
            // Verificar si el jugador puede ver este botón según su rango
            List<String> allowed = ClientData.urlBtnAllowedRanks;
            String playerRank = ClientData.playerRank == null
                    ? "" : ClientData.playerRank;
            // The button shows for admins, when there is no rank list or it is empty, when a
            // listed rank matches ignoring case, or when there is no rank and the list contains
            // "default". With ["vip"] and an empty rank, it stays hidden.
            boolean canSee = ClientData.isAdmin ||
                             allowed == null || allowed.isEmpty() ||
                             allowed.stream().anyMatch(r -> r.equalsIgnoreCase(playerRank))
                             || (playerRank.isEmpty() && allowed.stream().anyMatch(r -> r.equalsIgnoreCase("default")));
            if (canSee && ClientData.urlBtnName != null
                    && !ClientData.urlBtnName.isEmpty()) {
                // Spans the right column below the rank box: x = panelX + 471, width 93, y =
                // panelY + 52, which is just past the box ending at panelY + 48.
                int rpBtnX = panelX + panelW - RIGHT_W + PAD;
                int rpBtnY = panelY + 26 + 26;
                int rpBtnW = RIGHT_W - PAD * 2;   // ancho completo de la columna derecha
                final String name = ClientData.urlBtnName;
                class_4185 urlBtn = StyledButton.builder(class_2561.method_43470(name), b -> {
                    // The URL is read at click time, so a change in ClientData takes effect
                    // without a rebuild.
                    String url = ClientData.urlBtnUrl;
                    if (url != null && !url.isEmpty()) {
                        try {
                            // Only web links are opened. Any other scheme, or any failure building
                            // or opening the URI, is dropped, so the click just does nothing.
                            URI uri = new URI(url);
                            // getScheme returns null for a relative URI, and the equalsIgnoreCase
                            // checks are false for null, so such input is ignored.
                            if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                                class_156.method_668().method_673(uri);
                        } catch (Exception ignored) {}
                    }
                })
                .dimensions(rpBtnX, rpBtnY, rpBtnW, 18).build();
                method_37063(urlBtn);
            }
        }

        // ── Botones de home (columna izquierda, mitad superior) ──────────────
        // El bloque (botones + flechas) se oculta junto con el título si el admin lo desactivó.
        if (!dropdownVisible && ClientData.showHomes) {
            int listX   = panelX + 4;
            // listW = 93 leaves the strip from panelX + 101 free for the 12 px scroll arrows.
            int listW   = LEFT_W - 22;          // deja espacio para las flechas de scroll
            int arrowX  = panelX + LEFT_W - 14;
            int homesStartY = panelY + 38;
            // Homes ocupan desde homesStartY hasta justo antes del badge de warps
            int homesEndY   = panelY + panelH / 2 - 4;

            // Filtrar por el texto del campo cuando el modo activo es Home
            List<String> homes;
            // The filter is a case-insensitive substring match and only applies to the list that
            // matches the current mode. The other list stays unfiltered.
            if (cmdMode == 0 && !filterText.isEmpty()) {
                String filterLower = filterText.toLowerCase();
                homes = new ArrayList<>();
                for (String h : ClientData.homesList)
                    if (h.toLowerCase().contains(filterLower)) homes.add(h);
            } else {
                // Without a filter, the shared ClientData list is used directly. The cap below
                // then takes a subList view of it, not a copy.
                homes = ClientData.homesList;
            }
            // Sliding window: mostrar/navegar hasta maxHomes entradas
            if (ClientData.maxHomes != -1 && homes.size() > ClientData.maxHomes)
                homes = homes.subList(0, ClientData.maxHomes);
            // Stores the capped, filtered size for the "▼ N más" hint drawn in method_25394.
            shownHomes = homes.size();
            // With 9 homes, maxHomeScroll = 3, so an offset of 5 left over from a longer list
            // becomes 3.
            int maxHomeScroll = Math.max(0, homes.size() - MAX_HOMES_VIS);
            if (homeScrollOffset > maxHomeScroll) homeScrollOffset = maxHomeScroll;
            if (homeScrollOffset < 0) homeScrollOffset = 0;

            // With 9 homes at offset 3, visible = min(6, 6) = 6. With 2 homes at offset 0, it is
            // 2.
            int visible = Math.min(MAX_HOMES_VIS, homes.size() - homeScrollOffset);
            for (int i = 0; i < visible; i++) {
                int idx = i + homeScrollOffset;
                String name = homes.get(idx);
                int iy = homesStartY + i * (ITEM_H + 2);
                // homesEndY = panelY + 166. The sixth row at i = 5 sits at panelY + 138 and ends
                // at panelY + 156, so all six rows fit. The break only matters if the layout
                // changes.
                if (iy + ITEM_H > homesEndY) break;
                // The row's y value is captured so the dropdown opens just below the clicked
                // entry.
                method_37063(StyledButton.builder(class_2561.method_43470(name),
                        b -> showDropdown("home", name, listX, iy + ITEM_H))
                        .dimensions(listX, iy, listW, ITEM_H).build());
            }
            // Flechas de navegación de homes
            int arrowH   = 12;
            int arrowGap = 2;
            // Arrows appear only when the list is longer than six. The up arrow is at the list top
            // and the down arrow 14 px below it.
            if (homes.size() > MAX_HOMES_VIS) {
                int arrowUpY   = homesStartY;
                int arrowDownY = arrowUpY + arrowH + arrowGap;
                class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                    // The click handler checks the bound again before changing the offset, then
                    // rebuilds so the rows shift by one.
                    if (homeScrollOffset > 0) { homeScrollOffset--; method_37067(); buildWidgets(); }
                }).dimensions(arrowX, arrowUpY, 12, arrowH).build();
                // field_22763 follows whether a move is still possible. For example, at offset 0
                // the up arrow gets false.
                up.field_22763 = homeScrollOffset > 0; method_37063(up);
                class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                    // maxHomeScroll is captured from the build that created this arrow. Each click
                    // rebuilds, which recomputes it.
                    if (homeScrollOffset < maxHomeScroll) { homeScrollOffset++; method_37067(); buildWidgets(); }
                }).dimensions(arrowX, arrowDownY, 12, arrowH).build();
                dn.field_22763 = homeScrollOffset < maxHomeScroll; method_37063(dn);
            }
        }

        // ── Warps (columna izquierda, mitad inferior) ─────────────────────────
        // Las entradas de warp son botones individuales.
        // El bloque (título + botones) se oculta completamente si el admin lo desactivó.
        if (!dropdownVisible && ClientData.showWarps) {
            int listX   = panelX + 4;
            int listW   = LEFT_W - 22;
            int arrowX  = panelX + LEFT_W - 14;
            // warpDivY = panelY + 172 and warpsStartY = panelY + 188. The fifth row at i = 4 ends
            // at panelY + 286, well above warpsEndY = panelY + 336.
            int warpDivY    = panelY + panelH / 2 + 2;
            int warpsStartY = warpDivY + 16;
            int warpsEndY   = panelY + panelH - 4;

            List<String> warps;
            // Filtering applies only in Warp mode, using the same case-insensitive substring match
            // as the home list.
            if (cmdMode == 1 && !filterText.isEmpty()) {
                String filterLower = filterText.toLowerCase();
                warps = new ArrayList<>();
                for (String w : ClientData.warpsList)
                    if (w.toLowerCase().contains(filterLower)) warps.add(w);
            } else {
                warps = ClientData.warpsList;
            }
            // Sliding window: mostrar/navegar hasta warpLimit entradas
            if (ClientData.warpLimit != -1 && warps.size() > ClientData.warpLimit)
                warps = warps.subList(0, ClientData.warpLimit);
            // Stores the capped, filtered size for the warp "▼ N más" hint.
            shownWarps = warps.size();
            // With 7 warps, maxWarpScroll = 2, and a larger offset is pulled back to 2.
            int maxWarpScroll = Math.max(0, warps.size() - MAX_WARPS_VIS);
            if (warpScrollOffset > maxWarpScroll) warpScrollOffset = maxWarpScroll;
            if (warpScrollOffset < 0) warpScrollOffset = 0;

            int visible = Math.min(MAX_WARPS_VIS, warps.size() - warpScrollOffset);
            for (int i = 0; i < visible; i++) {
                int idx = i + warpScrollOffset;
                String name = warps.get(idx);
                int iy = warpsStartY + i * (ITEM_H + 2);
                // Stops any row that would go past the bottom edge of the panel.
                if (iy + ITEM_H > warpsEndY) break;
                // Opens the dropdown for this warp just below the clicked row.
                method_37063(StyledButton.builder(class_2561.method_43470(name),
                        b -> showDropdown("warp", name, listX, iy + ITEM_H))
                        .dimensions(listX, iy, listW, ITEM_H).build());
            }
            // Flechas dentro del panel, alineadas a la derecha de la columna izquierda
            if (warps.size() > MAX_WARPS_VIS) {
                // The warp arrows use fixed 12 px steps, with the down arrow 14 px below
                // warpsStartY. Each click checks the bound before rebuilding.
                class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                    if (warpScrollOffset > 0) { warpScrollOffset--; method_37067(); buildWidgets(); }
                }).dimensions(arrowX, warpsStartY, 12, 12).build();
                up.field_22763 = warpScrollOffset > 0; method_37063(up);
                class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                    if (warpScrollOffset < maxWarpScroll) { warpScrollOffset++; method_37067(); buildWidgets(); }
                }).dimensions(arrowX, warpsStartY + 14, 12, 12).build();
                dn.field_22763 = warpScrollOffset < maxWarpScroll; method_37063(dn);
            }
        }
    }

    // ── Ejecuta el comando según el modo activo ───────────────────────────────
    private void executeTextCommand() {
        // Empty or whitespace-only names send nothing. On success the field, the filter and the
        // suggestions are cleared, so a rebuild before the next tick restores no text.
        if (homeNameField == null) return;
        String text = homeNameField.method_1882().trim();
        if (text.isEmpty()) return;
        // cmdMode is only 0 or 1, so exactly one of the two cases runs. The trimmed text is sent
        // as the name.
        switch (CMD_ACTIONS[cmdMode]) {
            case "sethome" -> { sendActionPacket("sethome", text); homeNameField.method_1852(""); filterText = ""; suggestions.clear(); }
            case "setwarp" -> { sendActionPacket("setwarp", text); homeNameField.method_1852(""); filterText = ""; suggestions.clear(); }
        }
    }

    // ── Dropdown de home/warp ─────────────────────────────────────────────────
    private void showDropdown(String type, String name, int x, int y) {
        // The x argument is not used: dropdownX is pinned to panelX + 4. Setting dropdownVisible
        // makes the rebuild leave out both list blocks, so no list button sits under the menu.
        dropdownVisible = true; dropdownType = type; dropdownName = name;
        dropdownX = panelX + 4;
        dropdownY = y;
        method_37067();
        buildWidgets();
    }

    /** Devuelve dropdownX ajustado para que el dropdown quepa dentro del panel izquierdo. */
    private int clampDDX() {
        int x = dropdownX;
        // dropdownX = panelX + 4 plus DD_W = 107 gives panelX + 111, which fits within panelX +
        // 113, so no shift happens. The final max keeps x at least panelX + 2.
        if (x + DD_W > panelX + LEFT_W - 2) x = panelX + LEFT_W - DD_W - 2;
        return Math.max(panelX + 2, x);
    }

    /** Devuelve dropdownY centrado en la mitad (homes ↔ warps) del panel izquierdo. */
    private int clampDDY() {
        // For homes the area runs from panelY to panelY + 172, so centerY = panelY + (172 - 66) /
        // 2 = panelY + 53.
        int ddH = DD_ITEM_H * 3;
        boolean isWarp = "warp".equals(dropdownType);
        int areaTop    = isWarp ? (panelY + panelH / 2 + 2) : panelY;
        // For warps the area runs from panelY + 172 to panelY + 340, which gives centerY = panelY
        // + 172 + 51 = panelY + 223.
        int areaBottom = isWarp ? (panelY + panelH)          : (panelY + panelH / 2 + 2);
        int centerY    = areaTop + (areaBottom - areaTop - ddH) / 2;
        // Keeps the 66 px menu between panelY + 2 and panelY + 272.
        return Math.max(panelY + 2, Math.min(panelY + panelH - ddH - 2, centerY));
    }

    // ── Autocomplete (modo sethome) ───────────────────────────────────────────
    private void onTextChanged(String text) {
        // Every change resets the suggestions and the selection, so Up, Down and Tab always refer
        // to the current text.
        suggestions.clear(); selectedSuggestion = -1;
        if (text.isEmpty()) {
            // Empty text brings the hint back. A non-empty text clears it so the hint does not
            // overlap the typed characters.
            homeNameField.method_1887(cmdMode == 0 ? "Nombre del home..." : "Nombre del warp...");
            return;
        }
        homeNameField.method_1887("");
        // Sugerencias de autocompletar jugadores (solo para sethome)
        if (cmdMode == 0) {
            // Names come from each class_640 entry through method_2966().getName(). Nothing is
            // suggested when field_22787 or the result of method_1562 is null.
            if (field_22787 != null && field_22787.method_1562() != null) {
                String lower = text.toLowerCase();
                for (class_640 entry : field_22787.method_1562().method_2880()) {
                    String pName = entry.method_2966().getName();
                    // Only prefix matches that differ from the typed text (ignoring case) are
                    // added. The loop stops at five suggestions.
                    if (pName.toLowerCase().startsWith(lower) && !pName.equalsIgnoreCase(text)) {
                        suggestions.add(pName);
                        if (suggestions.size() >= 5) break;
                    }
                }
            }
        }
        // El filtrado de listas ocurre en method_25393 (polling)
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Detectar cambios en el campo de texto por polling.
        // Si el texto cambió, actualizar el filtro y reconstruir widgets para refrescar listas.
        if (homeNameField != null) {
            // Compares the text with filterText on each tick. A change of any kind, including
            // clearing the field, triggers one rebuild with the new filter.
            String current = homeNameField.method_1882();
            if (!current.equals(filterText)) {
                // Focus is read before the rebuild because the rebuild replaces the field.
                // method_25395 then puts it on the new instance so typing can continue.
                boolean wasFocused = homeNameField.method_25370();
                filterText = current;
                method_37067(); buildWidgets();
                if (wasFocused && homeNameField != null) method_25395(homeNameField);
            }
        }
        // Auto-refrescar el menú cuando expira algún cooldown (feed/heal/repair/skull)
        long now = System.currentTimeMillis();
        // Checks the four cooldown keys registered by handleButtonClick. An expired entry is
        // removed so it causes only one refresh.
        for (String cmd : new String[]{"feed","heal","repair_all","skull"}) {
            Long expiry = ClientData.cmdCooldownExpiry.get(cmd);
            if (expiry != null && now >= expiry) {
                ClientData.cmdCooldownExpiry.remove(cmd);
                liveRefresh();
                // One refresh per tick is enough because the rebuild re-reads every cooldown.
                // Another expired key is handled on a later tick.
                break;
            }
        }
    }

    // ── Scroll con la rueda del mouse en listas de homes / warps ─────────────
    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // dividerY = panelY + 172 splits the left column into a home half and a warp half for
        // wheel scrolling.
        int dividerY = panelY + panelH / 2 + 2;
        boolean inLeft = mx >= panelX && mx < panelX + LEFT_W;
        // Respetar los límites de homes/warps al calcular el scroll máximo
        if (inLeft && my >= panelY && my < dividerY) {
            // This cap ignores the text filter and treats any non-positive maxHomes as no cap.
            // buildWidgets clamps the offset again during the rebuild.
            int cappedHomes = ClientData.maxHomes > 0
                              ? Math.min(ClientData.homesList.size(), ClientData.maxHomes)
                              : ClientData.homesList.size();
            int max = Math.max(0, cappedHomes - MAX_HOMES_VIS);
            // signum maps any positive wheel amount to 1, which scrolls up by one row. For
            // example, offset 2 with max 3 and an amount of -1 gives 3.
            homeScrollOffset = Math.max(0, Math.min(max, homeScrollOffset - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        }
        if (inLeft && my >= dividerY && my < panelY + panelH) {
            // Warps use the same scheme, with warpLimit as the cap and five visible rows.
            int cappedWarps = ClientData.warpLimit > 0
                              ? Math.min(ClientData.warpsList.size(), ClientData.warpLimit)
                              : ClientData.warpsList.size();
            int max = Math.max(0, cappedWarps - MAX_WARPS_VIS);
            warpScrollOffset = Math.max(0, Math.min(max, warpScrollOffset - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        }
        // Wheel events outside the two list halves go to the default handling.
        return super.method_25401(mx, my, amount);
    }

    // ── Key input (Escape cierra dropdown/menu, Enter confirma) ───────────────
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the dropdown is open, Escape only closes the dropdown and returns true, so the
        // screen itself stays open.
        if (dropdownVisible && keyCode == GLFW.GLFW_KEY_ESCAPE) {
            dropdownVisible = false; method_37067(); buildWidgets(); return true;
        }
        if (!suggestions.isEmpty()) {
            // Down stops at the last suggestion and Up stops at -1, which means no selection.
            if (keyCode == GLFW.GLFW_KEY_DOWN) { selectedSuggestion = Math.min(selectedSuggestion + 1, suggestions.size() - 1); return true; }
            if (keyCode == GLFW.GLFW_KEY_UP) { selectedSuggestion = Math.max(selectedSuggestion - 1, -1); return true; }
            if (keyCode == GLFW.GLFW_KEY_TAB) {
                // Tab takes the highlighted name, or the first one when none is highlighted. The
                // changed text is then picked up by the next tick.
                String pick = selectedSuggestion >= 0 ? suggestions.get(selectedSuggestion) : suggestions.get(0);
                homeNameField.method_1852(pick); suggestions.clear(); return true;
            }
        }
        // Enter sends the command only while the field has focus, so Enter elsewhere falls through
        // to the default handling.
        if (keyCode == GLFW.GLFW_KEY_ENTER && homeNameField != null && homeNameField.method_25370()) {
            executeTextCommand(); return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── Click en dropdown ─────────────────────────────────────────────────────
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // While the dropdown is open, it takes every click, so widgets under it never receive one.
        if (dropdownVisible) {
            int ddH = DD_ITEM_H * 3;
            int ddX = clampDDX(), ddY = clampDDY();
            // The bounds here are inclusive, while the hover tests in renderDropdown use an
            // exclusive right edge.
            boolean inside = mouseX >= ddX && mouseX <= ddX + DD_W && mouseY >= ddY && mouseY <= ddY + ddH;
            if (!inside) {
                dropdownVisible = false;
                method_37067(); buildWidgets(); return true;
            }
            // The middle row, "Usar", sends home or warp with the stored name and then calls
            // method_25419. With ddY = panelY + 53, this row spans panelY + 75 to panelY + 97.
            if (mouseY >= ddY + DD_ITEM_H && mouseY < ddY + DD_ITEM_H * 2) {
                if ("home".equals(dropdownType)) sendActionPacket("home", dropdownName);
                else                             sendActionPacket("warp", dropdownName);
                dropdownVisible = false; method_25419(); return true;
            }
            // The bottom row, "Borrar", sends delhome or delwarp, rebuilds, and then requests both
            // lists whatever the showHomes and showWarps flags are.
            if (mouseY >= ddY + DD_ITEM_H * 2 && mouseY < ddY + ddH) {
                if ("home".equals(dropdownType)) sendActionPacket("delhome", dropdownName);
                else                             sendActionPacket("delwarp", dropdownName);
                dropdownVisible = false; method_37067(); buildWidgets();
                listsRequested = false;
                sendActionPacket("list_homes", ""); sendActionPacket("list_warps", "");
                return true;
            }
            // A click on the title row only closes the dropdown.
            dropdownVisible = false; method_37067(); buildWidgets(); return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    // ── Render ────────────────────────────────────────────────────────────────
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fondo negro semitransparente del vanilla
        method_25420(context);

        // ── Fondo del panel (textura) ─────────────────────────────────────────
        context.method_25293(TEXTURE_FONDO, panelX, panelY, panelW, panelH, 0, 0, 570, 340, 570, 340);

        // ── Divisores de columnas ─────────────────────────────────────────────
        int lDivX = panelX + LEFT_W;
        // The column dividers are at panelX + 115 and panelX + 465, one pixel wide and inset one
        // pixel from the top and bottom.
        context.method_25294(lDivX, panelY + 1, lDivX + 1, panelY + panelH - 1, 0xFF444444);
        int rDivX = panelX + panelW - RIGHT_W;
        // The horizontal divider 30 px above the bottom edge separates the text row from the grid
        // in the center column only.
        context.method_25294(rDivX, panelY + 1, rDivX + 1, panelY + panelH - 1, 0xFF444444);

        // ── Divisor inferior (encima del footer) ─────────────────────────────
        context.method_25294(lDivX + 1, panelY + panelH - 30, rDivX, panelY + panelH - 29, 0xFF444444);

        // ── Título centrado en la columna central ────────────────────────────
        int titleCX = panelX + LEFT_W + (panelW - LEFT_W - RIGHT_W) / 2;
        // titleCX = panelX + 115 + 175 = panelX + 290, the middle of the center column.
        context.method_27534(field_22793, field_22785, titleCX, panelY + 9, 0xFFFFFF);

        // ── Panel izquierdo: Homes ────────────────────────────────────────────
        if (ClientData.showHomes) {
            // The count comes from ClientData.currentHomes, not from the list size. With 10 homes
            // and a cap of 8 it shows "8/8". When maxHomes is -1 it shows "10".
            int visibleHomeCount = ClientData.maxHomes != -1
                    ? Math.min(ClientData.currentHomes, ClientData.maxHomes) : ClientData.currentHomes;
            String hc = ClientData.maxHomes != -1
                    ? visibleHomeCount + "/" + ClientData.maxHomes : String.valueOf(visibleHomeCount);
            context.method_27535(field_22793,
                    class_2561.method_43470("§eHomes §7(" + hc + ")"),
                    panelX + 24, panelY + 7, 0xFFFFFF);

            // The empty message depends on the full list, so a filter that matches nothing shows
            // no message.
            if (ClientData.homesList.isEmpty()) {
                context.method_27535(field_22793,
                        class_2561.method_43470("§7Sin homes"),
                        panelX + PAD, panelY + 38 + 4, 0xFFFFFF);
            }

            // Muestra homes ocultas debajo (cap respetado)
            // Example: 10 homes with a cap of 8 and offset 0 gives 8 - 0 - 6 = 2, shown as "▼ 2
            // más".
            int hiddenBelow = shownHomes - homeScrollOffset - MAX_HOMES_VIS;
            if (hiddenBelow > 0) {
                int indicatorY = panelY + 38 + MAX_HOMES_VIS * (ITEM_H + 2);
                // The hint sits at panelY + 158, just below the sixth row.
                context.method_27535(field_22793,
                        class_2561.method_43470("§7▼ " + hiddenBelow + " más"),
                        panelX + PAD, indicatorY, 0xFFFFFF);
            }
        }

        // ── Panel izquierdo: Warps ────────────────────────────────────────────
        if (ClientData.showWarps) {
            int warpDivY = panelY + panelH / 2 + 2;
            // Draws the line that separates the warp half of the left column.
            context.method_25294(panelX + 2, warpDivY, lDivX - 1, warpDivY + 1, 0xFF444444);

            int cappedWarpSize = ClientData.warpLimit != -1
                    ? Math.min(ClientData.warpsList.size(), ClientData.warpLimit) : ClientData.warpsList.size();
            // With 7 warps and a limit of 5, the label reads "Warps (5/5)". With no limit, the
            // count is left out.
            String warpLabel = ClientData.warpLimit != -1
                    ? "§bWarps §7(" + cappedWarpSize + "/" + ClientData.warpLimit + ")"
                    : "§bWarps";
            context.method_27535(field_22793,
                    class_2561.method_43470(warpLabel),
                    panelX + 4, warpDivY + 3, 0xFFFFFF);

            // As with homes, the filter does not affect this message.
            if (ClientData.warpsList.isEmpty()) {
                context.method_27535(field_22793,
                        class_2561.method_43470("§7Sin warps"),
                        panelX + PAD, warpDivY + 17, 0xFFFFFF);
            }

            // Muestra warps ocultas debajo (cap respetado)
            int hiddenBelow = shownWarps - warpScrollOffset - MAX_WARPS_VIS;
            if (hiddenBelow > 0) {
                int warpsStartY = warpDivY + 16;
                // indicatorY = panelY + 188 + 100 = panelY + 288, just below the fifth row.
                int indicatorY  = warpsStartY + MAX_WARPS_VIS * (ITEM_H + 2);
                context.method_27535(field_22793,
                        class_2561.method_43470("§7▼ " + hiddenBelow + " más"),
                        panelX + PAD, indicatorY, 0xFFFFFF);
            }
        }

        // ── Panel derecho: Rango + Modelo 3D ─────────────────────────────────
        int rpCX = panelX + panelW - RIGHT_W / 2;
        // rpCX = panelX + 518, the middle of the 105 px right column.
        context.method_27534(field_22793,
                class_2561.method_43470("Rango"),
                rpCX, panelY + 9, 0xAAAAAA);

        String rank = ClientData.playerRank;
        // A rank of "default", ignoring case, is treated the same as no rank and gets the plain
        // text instead of the box.
        boolean hasRank = rank != null && !rank.isEmpty() && !rank.equalsIgnoreCase("default");
        if (hasRank) {
            // Nombre del rango dentro de un recuadro
            int bx = panelX + panelW - RIGHT_W + PAD;
            int by = panelY + 26;
            int bw = RIGHT_W - PAD * 2;
            context.method_25294(bx, by, bx + bw, by + 22, 0x80FFAA00);
            drawBorder(context, bx, by, bw, 22, 0xFFFFAA00);
            context.method_27534(field_22793,
                    class_2561.method_43470("§6" + rank.toUpperCase()),
                    rpCX, by + 7, 0xFFFFFF);
        } else {
            // Sin rango: texto simple
            context.method_27534(field_22793,
                    class_2561.method_43470("§7default"),
                    rpCX, panelY + 30, 0xFFFFFF);
        }

        // ── Modelo 3D del jugador — área completa de la columna derecha ───────
        class_310 mc = class_310.method_1551();
        // The model is drawn only while mc.field_1724 is non-null, and that value is passed to
        // class_490.method_2486.
        if (mc.field_1724 != null) {
            int modelAreaTop    = panelY + 78;
            int modelAreaBottom = panelY + panelH - 34;
            int modelHeight     = modelAreaBottom - modelAreaTop;
            // The area runs from panelY + 78 to panelY + 306, so the height is 228 and scale =
            // max(20, 76) = 76. The model base is at panelY + 302.
            int scale   = Math.max(20, modelHeight / 3);
            int modelX  = panelX + panelW - RIGHT_W / 2;
            int modelY  = modelAreaTop + modelHeight - 4;
            class_490.method_2486(
                    context, modelX, modelY, scale,
                    modelX - mouseX, modelAreaTop + 10 - mouseY,
                    mc.field_1724);
        }

        // Widgets are drawn after the panel texture and divider lines, so they appear on top of
        // them.
        super.method_25394(context, mouseX, mouseY, delta);

        // ── Overlay de dropdown (renderizado encima de todo) ──────────────────
        if (dropdownVisible) {
            // Oscurece únicamente el panel izquierdo (homes y warps)
            context.method_25294(panelX + 1, panelY + 1, lDivX - 1, panelY + panelH - 1, 0xAA000000);
            // The dropdown is drawn after the widgets and the dimming layer, so its rows stay
            // readable over the left column.
            renderDropdown(context, mouseX, mouseY);
        }
        // Suggestions are drawn last, above the text field.
        if (!suggestions.isEmpty() && homeNameField != null)
            renderAutocomplete(context, mouseX, mouseY);
    }

    private void renderDropdown(class_332 context, int mouseX, int mouseY) {
        int ddH = DD_ITEM_H * 3;
        int ddX = clampDDX(), ddY = clampDDY();
        context.method_25293(TEXTURE_DROPDOWN, ddX, ddY, DD_W, ddH, 0, 0, 107, 66, 107, 66);
        context.method_25294(ddX + 1, ddY + 1, ddX + DD_W - 1, ddY + DD_ITEM_H, 0xFF333333);

        // Names longer than 13 characters keep their first 12 plus "…", so a 15-character name
        // shows 12 characters and the ellipsis.
        String displayName = dropdownName.length() > 13 ? dropdownName.substring(0, 12) + "…" : dropdownName;
        context.method_27534(field_22793,
                class_2561.method_43470("§e" + displayName),
                ddX + DD_W / 2, ddY + 7, 0xFFFFFF);

        context.method_25294(ddX + 1, ddY + DD_ITEM_H, ddX + DD_W - 1, ddY + DD_ITEM_H + 1, 0xFF555555);
        // The hover test covers the 22 px "Usar" row, which matches the middle band used by the
        // click handler.
        boolean hU = mouseX >= ddX && mouseX < ddX + DD_W && mouseY >= ddY + DD_ITEM_H && mouseY < ddY + DD_ITEM_H * 2;
        context.method_25294(ddX + 1, ddY + DD_ITEM_H + 1, ddX + DD_W - 1, ddY + DD_ITEM_H * 2, hU ? 0x55FFFFFF : 0xFF2A2A2A);
        context.method_27535(field_22793, class_2561.method_43470("§a▶ Usar"), ddX + 8, ddY + DD_ITEM_H + 7, 0xFFFFFF);

        context.method_25294(ddX + 1, ddY + DD_ITEM_H * 2, ddX + DD_W - 1, ddY + DD_ITEM_H * 2 + 1, 0xFF555555);
        // Same hover test for the "Borrar" row, the bottom band up to ddY + 66.
        boolean hB = mouseX >= ddX && mouseX < ddX + DD_W && mouseY >= ddY + DD_ITEM_H * 2 && mouseY < ddY + ddH;
        context.method_25294(ddX + 1, ddY + DD_ITEM_H * 2 + 1, ddX + DD_W - 1, ddY + ddH - 1, hB ? 0x55FFFFFF : 0xFF2A2A2A);
        context.method_27535(field_22793, class_2561.method_43470("§c✖ Borrar"), ddX + 8, ddY + DD_ITEM_H * 2 + 7, 0xFFFFFF);
    }

    private void renderAutocomplete(class_332 context, int mouseX, int mouseY) {
        int ITEM = 14;
        int sx = homeNameField.method_46426();
        int sw = homeNameField.method_25368();
        // The list grows upward from the field: with three suggestions, sh = 46 and sy = fieldY -
        // 48.
        int sh = suggestions.size() * ITEM + 4;
        int sy = homeNameField.method_46427() - sh - 2;
        drawBorder(context, sx - 1, sy - 1, sw + 2, sh + 2, 0xFF555555);
        for (int i = 0; i < suggestions.size(); i++) {
            int ry = sy + 2 + i * ITEM;
            // A row is highlighted when it is the keyboard selection or when the mouse is over it.
            boolean hover = (i == selectedSuggestion)
                    || (mouseX >= sx && mouseX < sx + sw && mouseY >= ry && mouseY < ry + ITEM);
            context.method_25293(TEXTURE_AUTOCOMPLETE, sx, ry, sw, ITEM, 0, 0, 213, 14, 213, 14);
            if (hover) context.method_25294(sx, ry, sx + sw, ry + ITEM, 0x44FFFFFF);
            context.method_27535(field_22793,
                    class_2561.method_43470(suggestions.get(i)),
                    sx + 4, ry + 3, i == selectedSuggestion ? 0xFFFFFF : 0xAAAAAA);
        }
    }

    /**
     * Draws four one-pixel edges inside the w x h rectangle without filling it.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x,         y,         x + w,     y + 1,     color);
        ctx.method_25294(x,         y + h - 1, x + w,     y + h,     color);
        ctx.method_25294(x,         y,         x + 1,     y + h,     color);
        ctx.method_25294(x + w - 1, y,         x + w,     y + h,     color);
    }

    // ── Manejo de botones ────────────────────────────────────────────────────
    private void handleButtonClick(String action) {
        switch (action) {
            // Sub-screens get this screen as their parent.
            case "tpa_menu" -> {
                // Abrir sub-screen TpaScreen
                field_22787.method_1507(new TpaScreen(this));
            }
            case "setwarp_input" -> {
                // Abrir campo de texto dedicado para nombre del warp
                field_22787.method_1507(new InputScreen(
                    this, "Nombre del Warp",
                    name -> { if (!name.isEmpty()) sendActionPacket("setwarp", name); }
                ));
            }
            // The cooldown is registered only when the name is non-empty. Emptiness is checked
            // before trimming, so a name of spaces is still sent, trimmed.
            case "skull_input" -> {
                // Abrir campo de texto para nombre del jugador cuya cabeza quieres
                field_22787.method_1507(new InputScreen(
                    this, "Cabeza de jugador",
                    name -> { if (!name.isEmpty()) { ClientData.registerCmdCooldown("skull", ClientData.skullCooldown); sendActionPacket("get_skull", name.trim()); } }
                ));
            }
            case "hat" -> {
                // Abrir pantalla de selección de bloque para equipar como sombrero
                field_22787.method_1507(new HatSelectScreen(this));
            }
            // The cooldown is registered before the packet is sent, and then the menu is closed,
            // so the next build shows the countdown on the button.
            case "repair_all" -> {
                ClientData.registerCmdCooldown("repair_all", ClientData.repairCooldown);
                sendActionPacket("repair_all", "");
                method_25419();
            }
            case "feed" -> {
                ClientData.registerCmdCooldown("feed", ClientData.feedCooldown);
                sendActionPacket("feed", "");
                method_25419();
            }
            case "heal" -> {
                ClientData.registerCmdCooldown("heal", ClientData.healCooldown);
                sendActionPacket("heal", "");
                method_25419();
            }
            // The kits, trash, crafting, ender chest and anvil actions send their request without
            // closing the menu.
            case "kits_menu" -> {
                sendActionPacket("open_kits", "");
            }
            case "trash_menu" -> {
                sendActionPacket("open_trash", "");
            }
            // ── Botones que piden al servidor abrir un GUI ──
            case "crafting_table" -> sendActionPacket("open_crafting", "");
            case "ender_chest"    -> sendActionPacket("open_enderchest", "");
            case "anvil"          -> sendActionPacket("open_anvil", "");
            // Other actions, such as spawn, send their own name with empty data and then close the
            // menu.
            default               -> { sendActionPacket(action, ""); method_25419(); }
        }
    }

    private void sendActionPacket(String action, String data) {
        // Writes exactly two strings, action first and data second. The receiving side must read
        // them in the same order.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action); buf.method_10814(data);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public boolean method_25421() { return false; }
}
