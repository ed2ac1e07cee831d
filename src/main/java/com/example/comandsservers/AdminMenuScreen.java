/*
 * A client-side admin panel with five tabs: global settings, ranks, per-player overwrites, kits
 * and online players. It reads and edits the admin data held in static ClientData fields. Each
 * state change clears every widget and calls buildWidgets again, so the buttons always match the
 * current tab, scroll offsets and data. Edits made in child screens update ClientData only on this
 * client. The server learns of a change only through sendAction, which writes an action name and a
 * JSON string into a packet. Deletes are sent immediately, while global values are sent only when
 * a save button is pressed.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Menú principal de administración con tabs.
 */
@Environment(EnvType.CLIENT)
public class AdminMenuScreen extends class_437 {

    /**
     * Tab identifiers. The switch in buildWidgets uses them to pick a content builder, and
     * addTabBtn compares each against activeTab to disable the current tab's button.
     */
    private static final int TAB_GLOBAL    = 0;
    private static final int TAB_RANKS     = 1;
    private static final int TAB_OVERWRITES = 2;
    private static final int TAB_KITS      = 3;
    private static final int TAB_INVENTORY = 4;

    /**
     * Clearing and rebuilding the widgets leaves the instance fields alone, so the chosen tab,
     * each scroll offset and the search text all survive a rebuild.
     */
    private int activeTab = TAB_GLOBAL;
    /**
     * The panel rectangle (left, top, width, height) is computed in method_25426 and read by every
     * builder and by the render method.
     */
    private int px, py, pw, ph;
    private static final int PAD = 8;

    // Paneles
    private int rankScroll  = 0;
    /**
     * Each tab keeps its own offset, the index of its first visible row, so switching tabs leaves
     * the other lists where they were. Each builder clamps its offset to its current list size.
     */
    private int overwriteScroll = 0;
    private int kitScroll  = 0;
    private int invScroll  = 0;
    /**
     * Kept between rebuilds so the search field can be recreated holding the text already typed.
     */
    private String invSearch = "";

    /**
     * Rows are placed ROW_H + 3 = 25 px apart, so a full page of MAX_ROWS rows takes 250 px below
     * the content top.
     */
    private static final int ROW_H = 22;
    private static final int MAX_ROWS = 10;

    /**
     * The screen title is drawn centred at the top of the panel in method_25394.
     */
    public AdminMenuScreen() {
        super(class_2561.method_43470("⚙ Panel de Administración"));
    }

    /**
     * Returning false keeps the game running while this menu is open.
     */
    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        // The width is fixed at 620, and the height is capped at 380 or the window height minus
        // 20. For example, a 854x300 window gives ph 280, px 117 and py 10, which centres the
        // panel. This runs again whenever the screen is initialised, so the panel is recentred
        // each time.
        pw = 620;
        ph = Math.min(380, this.field_22790 - 20);
        px = (this.field_22789  - pw) / 2;
        py = (this.field_22790 - ph) / 2;
        // Widgets are built only after the panel geometry is known, because every position depends
        // on px, py, pw and ph.
        buildWidgets();
    }

    /**
     * Builds all widgets for the current state, and is the only place they are created. Callers
     * must clear the existing children first, or the buttons would pile up.
     */
    private void buildWidgets() {
        // Tabs
        int tabW = 68;
        // Tabs sit just below the title separator at py + 17. The content area starts at py + 44,
        // below the tab separator at py + 40.
        int tabY = py + 20;
        // Tabs are 68 px wide and step 72 px apart, so the fifth tab (index 4) starts at px + 292
        // and ends at px + 360.
        addTabBtn("Global",     TAB_GLOBAL,     px + 4 + (tabW + 4) * 0, tabY, tabW);
        addTabBtn("Rangos",     TAB_RANKS,      px + 4 + (tabW + 4) * 1, tabY, tabW);
        addTabBtn("Overwrites", TAB_OVERWRITES, px + 4 + (tabW + 4) * 2, tabY, tabW);
        addTabBtn("Kits",       TAB_KITS,       px + 4 + (tabW + 4) * 3, tabY, tabW);
        addTabBtn("Jugadores",  TAB_INVENTORY,  px + 4 + (tabW + 4) * 4, tabY, tabW);

        // Cerrar X
        method_37063(StyledButton.dangerBuilder(class_2561.method_43470("X"), b -> method_25419())
            .dimensions(px + pw - 20, py + 4, 14, 12).build());

        // Contenido según tab
        int contentY = py + 44;
        int contentH = ph - 44 - 4;
        // Only one tab's content is built per pass. The Save All button below is added for every
        // tab.
        switch (activeTab) {
            case TAB_GLOBAL     -> buildGlobalTab(contentY, contentH);
            case TAB_RANKS      -> buildRanksTab(contentY, contentH);
            case TAB_OVERWRITES -> buildOverwritesTab(contentY, contentH);
            case TAB_KITS       -> buildKitsTab(contentY, contentH);
            case TAB_INVENTORY  -> buildInventoryTab(contentY, contentH);
        }

        // Botón guardar todo
        method_37063(StyledButton.builder(class_2561.method_43470("§e💾 Guardar Todo"), b -> sendAction("save_all", "{}"))
            .dimensions(px + pw - 4 - 110, py + ph - 4 - 16, 110, 16).build());
    }

    /**
     * Clicking a tab sets activeTab, clears the widgets and rebuilds. The active tab's own button
     * is made inactive, so it appears selected and cannot be clicked again.
     */
    private void addTabBtn(String label, int tab, int x, int y, int w) {
        class_4185 btn = StyledButton.builder(class_2561.method_43470(label), b -> {
            activeTab = tab;
            method_37067();
            buildWidgets();
        }).dimensions(x, y, w, 18).build();
        btn.field_22763 = (activeTab != tab);
        method_37063(btn);
    }

    // ─── Tab GLOBAL ──────────────────────────────────────────────────────────

    private void buildGlobalTab(int contentY, int contentH) {
        // The global settings are stacked rows that each fill the panel width minus the padding on
        // both sides.
        int cx = px + PAD;
        int y  = contentY + 10;

        // defaultHomeLimit
        method_37063(StyledButton.builder(
            class_2561.method_43470("defaultHomeLimit: " + ClientData.adminDefaultHomeLimit),
            b -> field_22787.method_1507(
                new AdminIntInputScreen(this, "defaultHomeLimit", ClientData.adminDefaultHomeLimit, 0, 99999, val -> {
                    // The input screen's callback updates only the local value and rebuilds this
                    // screen so the label shows it. Nothing reaches the server until sendGlobal
                    // runs.
                    ClientData.adminDefaultHomeLimit = val;
                    method_37067(); buildWidgets();
                })
            )
        ).dimensions(cx, y, pw - PAD * 2, 20).build());
        // The gap grows to 40 before the save button, which separates it from the editable values.
        y += 30;

        // tpCooldownSeconds
        method_37063(StyledButton.builder(
            class_2561.method_43470("tpCooldownSeconds: " + ClientData.adminTpCooldownSeconds),
            b -> field_22787.method_1507(
                new AdminIntInputScreen(this, "tpCooldownSeconds", ClientData.adminTpCooldownSeconds, 0, 9999, val -> {
                    ClientData.adminTpCooldownSeconds = val;
                    method_37067(); buildWidgets();
                })
            )
        ).dimensions(cx, y, pw - PAD * 2, 20).build());
        y += 40;

        method_37063(StyledButton.builder(
            class_2561.method_43470("💾 Guardar configuración global"),
            b -> sendGlobal()
        ).dimensions(cx, y, pw - PAD * 2, 20).build());
        y += 30;

        // Botón URL del menú principal
        String urlLbl = (ClientData.urlBtnName != null && !ClientData.urlBtnName.isEmpty()) ? ClientData.urlBtnName : "Botón URL";
        method_37063(StyledButton.builder(
            class_2561.method_43470("✎ Botón URL del menú: §e" + urlLbl),
            b -> field_22787.method_1507(new UrlButtonConfigScreen(this))
        ).dimensions(cx, y, pw - PAD * 2, 20).build());
    }

    /**
     * Builds the JSON from the two locally held integers, so it sends whatever the input screens
     * last set, even if unchanged.
     */
    private void sendGlobal() {
        String json = "{\"defaultHomeLimit\":" + ClientData.adminDefaultHomeLimit
            + ",\"tpCooldownSeconds\":" + ClientData.adminTpCooldownSeconds + "}";
        sendAction("save_global", json);
    }

    // ─── Tab RANGOS ──────────────────────────────────────────────────────────

    private void buildRanksTab(int contentY, int contentH) {
        int cx = px + PAD;
        int listW = pw - PAD * 2;
        // Row order follows the key iteration order of ClientData.adminRanks.
        List<String> names = new ArrayList<>(ClientData.adminRanks.keySet());
        // With 13 ranks, maxScroll is 3. Showing rows 3 to 12 then fills all ten slots.
        int maxScroll = Math.max(0, names.size() - MAX_ROWS);
        // The list can shrink after a delete, so a stale offset is pulled back. If rankScroll was
        // 3 and only 11 ranks remain, it becomes 1.
        if (rankScroll > maxScroll) rankScroll = maxScroll;

        int y = contentY + 4;
        // When there are fewer than ten names, the offset is 0 and this is just the list size.
        // With an empty map the loop does not run.
        int visible = Math.min(MAX_ROWS, names.size() - rankScroll);
        for (int i = 0; i < visible; i++) {
            String name = names.get(i + rankScroll);
            ConfigManager.RankConfig rc = ClientData.adminRanks.get(name);
            method_37063(StyledButton.builder(
                class_2561.method_43470("✏ " + name), b -> field_22787.method_1507(
                    new AdminRankEditScreen(this, name, rc)
                )).dimensions(cx, y, listW - 64, ROW_H).build());
            // Delete sends the action to the server, removes the entry locally and rebuilds, so
            // the row disappears without waiting for a reply.
            class_4185 del = StyledButton.builder(
                class_2561.method_43470("✖ Borrar"), b -> {
                    // Enviar acción de borrado al servidor
                    sendAction("delete_rank", "{\"rankName\":\"" + name + "\"}");
                    ClientData.adminRanks.remove(name);
                    method_37067(); buildWidgets();
                }
            ).dimensions(cx + listW - 62, y, 62, ROW_H).build();
            // El rango por defecto no se puede borrar
            del.field_22763 = !name.equalsIgnoreCase("default");
            method_37063(del);
            y += ROW_H + 3;
        }

        // The up and down arrows appear only when the list overflows one page. Each is disabled at
        // its limit.
        if (names.size() > MAX_ROWS) {
            class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                if (rankScroll > 0) { rankScroll--; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 4, 14, 14).build();
            up.field_22763 = rankScroll > 0;
            method_37063(up);
            class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                if (rankScroll < maxScroll) { rankScroll++; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 20, 14, 14).build();
            dn.field_22763 = rankScroll < maxScroll;
            method_37063(dn);
        }

        // Botón nuevo rango
        int newY = py + ph - ROW_H;
        // The width leaves 116 px at the right, where the Save All button (110 px plus its 4 px
        // margins) sits on the same bottom band.
        method_37063(StyledButton.builder(class_2561.method_43470("+ Nuevo Rango"), b ->
            field_22787.method_1507(new AdminRankEditScreen(this, "", null))
        ).dimensions(cx, newY, pw - PAD * 2 - 116, ROW_H - 4).build());
    }

    // ─── Tab OVERWRITES ──────────────────────────────────────────────────────

    private void buildOverwritesTab(int contentY, int contentH) {
        int cx = px + PAD;
        int listW = pw - PAD * 2;
        // Overwrites are keyed by UUID string. Each row edits or deletes the entry under that key.
        List<Map.Entry<String, ConfigManager.PlayerOverwrite>> entries = new ArrayList<>(ClientData.adminOverwrites.entrySet());
        int maxScroll = Math.max(0, entries.size() - MAX_ROWS);
        if (overwriteScroll > maxScroll) overwriteScroll = maxScroll;

        int y = contentY + 4;
        int visible = Math.min(MAX_ROWS, entries.size() - overwriteScroll);
        for (int i = 0; i < visible; i++) {
            Map.Entry<String, ConfigManager.PlayerOverwrite> e = entries.get(i + overwriteScroll);
            String uuid = e.getKey();
            ConfigManager.PlayerOverwrite ow = e.getValue();
            // Shows the stored player name when present, otherwise the raw UUID key.
            String label = (ow.playerName != null && !ow.playerName.isEmpty()) ? ow.playerName : uuid;
            method_37063(StyledButton.builder(
                class_2561.method_43470("✏ " + label), btn -> field_22787.method_1507(
                    new AdminOverwriteEditScreen(this, uuid, ow)
                )).dimensions(cx, y, listW - 64, ROW_H).build());
            method_37063(StyledButton.builder(
                class_2561.method_43470("✖ Borrar"), btn -> {
                    // Double quotes are removed from the label before it is placed in the JSON
                    // payload.
                    sendAction("delete_overwrite", "{\"uuid\":\"" + uuid + "\",\"playerName\":\"" + label.replace("\"","") + "\"}");
                    ClientData.adminOverwrites.remove(uuid);
                    method_37067(); buildWidgets();
                }
            ).dimensions(cx + listW - 62, y, 62, ROW_H).build());
            y += ROW_H + 3;
        }

        if (entries.size() > MAX_ROWS) {
            class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                if (overwriteScroll > 0) { overwriteScroll--; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 4, 14, 14).build();
            up.field_22763 = overwriteScroll > 0;
            method_37063(up);
            class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                if (overwriteScroll < maxScroll) { overwriteScroll++; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 20, 14, 14).build();
            dn.field_22763 = overwriteScroll < maxScroll;
            method_37063(dn);
        }

        int newY = py + ph - ROW_H;
        method_37063(StyledButton.builder(class_2561.method_43470("+ Nuevo Overwrite"), b ->
            field_22787.method_1507(new AdminOverwriteEditScreen(this, null, null))
        ).dimensions(cx, newY, pw - PAD * 2 - 116, ROW_H - 4).build());
    }

    // ─── Tab KITS ────────────────────────────────────────────────────────────

    private void buildKitsTab(int contentY, int contentH) {
        int cx = px + PAD;
        int listW = pw - PAD * 2;
        // This is the ClientData list itself, not a copy, so the removeIf in the delete handler
        // changes the list this loop reads. The rebuild afterwards recomputes the bounds.
        List<ClientData.AdminKitData> kits = ClientData.adminKits;
        int maxScroll = Math.max(0, kits.size() - MAX_ROWS);
        if (kitScroll > maxScroll) kitScroll = maxScroll;
        int y = contentY + 4;
        int visible = Math.min(MAX_ROWS, kits.size() - kitScroll);
        for (int i = 0; i < visible; i++) {
            ClientData.AdminKitData kit = kits.get(i + kitScroll);
            method_37063(StyledButton.builder(class_2561.method_43470("⚙ " + kit.name), b ->
                field_22787.method_1507(new AdminKitConfigScreen(this, kit))
            ).dimensions(cx, y, listW - 132, ROW_H).build());
            // Btn editar ítems
            method_37063(StyledButton.builder(class_2561.method_43470("§9Items"), b -> {
                // The Items button writes two strings, "kit_edit_items" and the kit name, and
                // sends them on ACTION_PACKET_ID rather than through sendAction's admin channel.
                class_2540 pkb = PacketByteBufs.create();
                pkb.method_10814("kit_edit_items"); pkb.method_10814(kit.name);
                ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, pkb);
            }).dimensions(cx + listW - 130, y, 64, ROW_H).build());
            // Btn borrar
            method_37063(StyledButton.builder(class_2561.method_43470("§cBorrar"), b -> {
                sendAction("delete_kit_admin", "{\"name\":\"" + kit.name + "\"}");
                // Removal matches by name, so every local kit sharing that name is dropped.
                ClientData.adminKits.removeIf(k -> k.name.equals(kit.name));
                method_37067(); buildWidgets();
            }).dimensions(cx + listW - 62, y, 62, ROW_H).build());
            y += ROW_H + 3;
        }
        if (kits.size() > MAX_ROWS) {
            class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                if (kitScroll > 0) { kitScroll--; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 4, 14, 14).build();
            up.field_22763 = kitScroll > 0;
            method_37063(up);
            class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                if (kitScroll < maxScroll) { kitScroll++; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 20, 14, 14).build();
            dn.field_22763 = kitScroll < maxScroll;
            method_37063(dn);
        }
        int newY = py + ph - ROW_H;
        method_37063(StyledButton.builder(class_2561.method_43470("+ Nuevo Kit"), b ->
            field_22787.method_1507(new AdminKitConfigScreen(this, null))
        ).dimensions(cx, newY, pw - PAD * 2 - 116, ROW_H - 4).build());
    }

    // ─── Tab INVENTARIO JUGADORES ─────────────────────────────────────────────

    private List<ClientData.OnlinePlayerEntry> getFilteredPlayers() {
        // The match is a lowercase substring test. A blank or whitespace-only search matches every
        // online player.
        String f = invSearch.toLowerCase().trim();
        List<ClientData.OnlinePlayerEntry> result = new ArrayList<>();
        for (ClientData.OnlinePlayerEntry p : ClientData.adminOnlinePlayers) {
            if (f.isEmpty() || p.name.toLowerCase().contains(f)) result.add(p);
        }
        return result;
    }

    private void buildInventoryTab(int contentY, int contentH) {
        int cx = px + PAD, fw = pw - PAD * 2, y = contentY + 4;
        // Campo de búsqueda
        class_342 search = new class_342(this.field_22793, cx, y, fw, 18, class_2561.method_43470("buscar jugador"));
        // Typing is limited to 48 characters.
        search.method_1880(48);
        // The text is set before the change listener is attached, so restoring the saved search
        // does not trigger a rebuild.
        search.method_1852(invSearch);
        // The grey hint is shown only while the field is empty. The listener keeps it in step as
        // the text changes.
        search.method_1887(invSearch.isEmpty() ? "Buscar jugador..." : "");
        search.method_1863(text -> {
            // Rebuilds only when the text really differs from the stored filter, then jumps back
            // to the first result.
            if (!text.equals(invSearch)) {
                invSearch = text;
                search.method_1887(text.isEmpty() ? "Buscar jugador..." : "");
                invScroll = 0;
                method_37067(); buildWidgets();
            }
        });
        method_37063(search);
        y += 22;

        List<ClientData.OnlinePlayerEntry> players = getFilteredPlayers();
        int maxScroll = Math.max(0, players.size() - MAX_ROWS);
        if (invScroll > maxScroll) invScroll = maxScroll;
        int visible = Math.min(MAX_ROWS, players.size() - invScroll);
        for (int i = 0; i < visible; i++) {
            ClientData.OnlinePlayerEntry p = players.get(i + invScroll);
            method_37063(StyledButton.builder(class_2561.method_43470("§e" + p.name), b ->
                sendAction("view_player_inventory", "{\"playerName\":\"" + p.name.replace("\"","") + "\"}")
            ).dimensions(cx, y, fw, ROW_H).build());
            y += ROW_H + 3;
        }
        // A disabled button shows why the list is empty. It tells apart having no players online
        // from having no name match the search.
        if (players.isEmpty()) {
            String msg = ClientData.adminOnlinePlayers.isEmpty() ? "§7Sin jugadores en línea" : "§7Sin resultados para '" + invSearch + "'";
            // The disabled button only carries the empty-list message.
            class_4185 placeholder = StyledButton.builder(class_2561.method_43470(msg), b -> {})
                .dimensions(cx, y, fw, ROW_H).build();
            placeholder.field_22763 = false;
            method_37063(placeholder);
        }
        // These arrows sit 22 px lower than on the other tabs, to clear the search field.
        if (players.size() > MAX_ROWS) {
            class_4185 up = StyledButton.builder(class_2561.method_43470("▲"), b -> {
                if (invScroll > 0) { invScroll--; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 26, 14, 14).build();
            up.field_22763 = invScroll > 0;
            method_37063(up);
            class_4185 dn = StyledButton.builder(class_2561.method_43470("▼"), b -> {
                if (invScroll < maxScroll) { invScroll++; method_37067(); buildWidgets(); }
            }).dimensions(px + pw - 18, contentY + 42, 14, 14).build();
            dn.field_22763 = invScroll < maxScroll;
            method_37063(dn);
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx);
        // Draws a translucent dark panel with a one-pixel border, then thin lines under the title
        // (py + 17) and under the tab row (py + 40).
        ctx.method_25294(px, py, px + pw, py + ph, 0xCC111111);
        drawBorder(ctx, px, py, pw, ph, 0xFF666666);
        // Separadores de título y tabs
        ctx.method_25294(px + 1, py + 17, px + pw - 1, py + 18, 0xFF444444);
        ctx.method_25294(px + 1, py + 40, px + pw - 1, py + 41, 0xFF444444);
        ctx.method_27534(this.field_22793, this.field_22785, px + pw / 2, py + 5, 0xFFFFFF);
        // The superclass call comes last, so the buttons draw on top of the panel.
        super.method_25394(ctx, mx, my, delta);
    }

    /**
     * Draws the four edges as one-pixel filled strips along the inside of the given rectangle.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x, y, x+w, y+1, col); ctx.method_25294(x, y+h-1, x+w, y+h, col);
        ctx.method_25294(x, y, x+1, y+h, col); ctx.method_25294(x+w-1, y, x+w, y+h, col);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen directly and reports the key as handled.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Each wheel event moves the list one row, whatever the size of amount. A positive amount
        // lowers the offset and shows earlier rows. The bounds are recomputed from the same data
        // each tab's builder uses.
        if (activeTab == TAB_RANKS) {
            int maxScroll = Math.max(0, ClientData.adminRanks.size() - MAX_ROWS);
            rankScroll = Math.max(0, Math.min(maxScroll, rankScroll - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        } else if (activeTab == TAB_OVERWRITES) {
            int maxScroll = Math.max(0, ClientData.adminOverwrites.size() - MAX_ROWS);
            overwriteScroll = Math.max(0, Math.min(maxScroll, overwriteScroll - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        } else if (activeTab == TAB_KITS) {
            int maxScroll = Math.max(0, ClientData.adminKits.size() - MAX_ROWS);
            kitScroll = Math.max(0, Math.min(maxScroll, kitScroll - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        } else if (activeTab == TAB_INVENTORY) {
            // The inventory tab clamps against the filtered list, so the offset stays within the
            // rows that are actually shown.
            List<ClientData.OnlinePlayerEntry> players = getFilteredPlayers();
            int maxScroll = Math.max(0, players.size() - MAX_ROWS);
            invScroll = Math.max(0, Math.min(maxScroll, invScroll - (int) Math.signum(amount)));
            method_37067(); buildWidgets(); return true;
        }
        // Only the global tab, which has no list, passes wheel events to the superclass.
        return super.method_25401(mx, my, amount);
    }

    // ─── Utilidad estática ───────────────────────────────────────────────────

    static void sendAction(String action, String payload) {
        // Writes the action name and then its JSON payload as two strings, and sends them on
        // ADMIN_ACTION_PACKET_ID. Being static, it can be called without a screen instance.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action);
        buf.method_10814(payload);
        ClientPlayNetworking.send(ComandsServers.ADMIN_ACTION_PACKET_ID, buf);
    }
}
