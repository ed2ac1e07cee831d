package com.example.comandsservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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

/**
 * Admin panel for managing kits.
 *
 * Each kit row has two drill-down buttons:
 *   "Items"   → sends kit_edit_items to server
 *   "Config." → opens KitConfigSubScreen (rank multi-select + cooldown field)
 */
@Environment(EnvType.CLIENT)
public class KitAdminScreen extends class_437 {

    private final class_437 parent;

    private int panelW, panelH;

    private static final int DESIRED_W = 520;
    private static final int DESIRED_H = 360;
    private static final int ROW_H     = 40;
    private static final int PAD       = 8;
    private static final int MAX_VIS   = 6;

    private int scrollOffset = 0;

    public KitAdminScreen(class_437 parent) {
        super(class_2561.method_43470("Kit Admin"));
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        // The offset is kept within 0 to kitsData.size() - MAX_VIS, so after a delete the last
        // rows move up and none is left out of reach.
        scrollOffset = Math.max(0, Math.min(scrollOffset, ClientData.kitsData.size() - MAX_VIS));
        panelW = DESIRED_W;
        panelH = DESIRED_H;
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        List<ClientData.KitInfo> kits = ClientData.kitsData;

        // Close
        this.method_37063(StyledButton.dangerBuilder(class_2561.method_43470("X"), b -> method_25419())
            .dimensions(px + panelW - 22, py + 4, 18, 14).build());

        // New kit button (top-right, left of X)
        this.method_37063(StyledButton.builder(class_2561.method_43470("+ Nuevo Kit"), b -> openNewKitInput())
            .dimensions(px + panelW - 22 - 4 - 92, py + 4, 92, 14).build());

        // Per-row buttons: Items + Config + Delete
        int listTop = py + 26;
        int visible = Math.min(MAX_VIS, kits.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= kits.size()) break;
            ClientData.KitInfo kit = kits.get(idx);
            // Row pitch is ROW_H + 3 = 43 px and must match the one in method_25394, or buttons
            // drift off their rows. With MAX_VIS = 6 the last row spans py+241 to py+281, clear of
            // the footer divider at py+332. Buttons are placed from the right edge: Items at
            // panelW - 218, Config. at panelW - 148, Eliminar at panelW - 78, ending 12 px inside
            // the edge.
            int ry = listTop + i * (ROW_H + 3);

            // "Items" — drill into the server-side kit inventory
            this.method_37063(StyledButton.builder(class_2561.method_43470("§9Items"), b -> sendAction("kit_edit_items", kit.name))
                .dimensions(px + panelW - PAD - 210, ry + ROW_H / 2 - 9, 64, 18).build());

            // "Config." — drill into KitConfigSubScreen (rank multi-select + cooldown)
            this.method_37063(StyledButton.builder(class_2561.method_43470("§bConfig."), b -> openConfigScreen(kit))
                .dimensions(px + panelW - PAD - 140, ry + ROW_H / 2 - 9, 64, 18).build());

            // Delete
            this.method_37063(StyledButton.builder(class_2561.method_43470("§cEliminar"), b -> sendAction("kit_delete", kit.name))
                .dimensions(px + panelW - PAD - 70, ry + ROW_H / 2 - 9, 66, 18).build());
        }

        // Scroll arrows
        if (kits.size() > MAX_VIS) {
            // Both arrows keep scrollOffset within 0 to kits.size() - MAX_VIS and rebuild, so the
            // row buttons are recreated for the new window. With 9 kits the offset runs 0 to 3.
            this.method_37063(StyledButton.builder(class_2561.method_43470("▲"), b -> { if (scrollOffset > 0) { scrollOffset--; method_37067(); method_25426(); } })
                .dimensions(px + panelW - 16, py + 26, 14, 14).build());
            this.method_37063(StyledButton.builder(class_2561.method_43470("▼"), b -> { if (scrollOffset + MAX_VIS < kits.size()) { scrollOffset++; method_37067(); method_25426(); } })
                .dimensions(px + panelW - 16, py + panelH - 30, 14, 14).build());
        }

        // Back
        this.method_37063(StyledButton.builder(class_2561.method_43470("« Volver"), b -> method_25419())
            .dimensions(px + PAD, py + panelH - 24, 80, 18).build());
    }

    private void sendAction(String action, String kitName) {
        class_2540 buf = PacketByteBufs.create();
        // Two strings are written in this order: the action name, then the kit name. Any reader
        // must take them in the same order. The sub-screen's kit_save_meta puts JSON in the second
        // slot.
        buf.method_10814(action);
        buf.method_10814(kitName);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);

        // Optimistic local removal for delete
        if ("kit_delete".equals(action)) {
            // Removal is by name, so every entry with that name goes. It happens before any server
            // reply, and the rebuild drops the removed kit's row buttons. kit_create and
            // kit_edit_items change nothing locally.
            ClientData.kitsData.removeIf(k -> k.name.equals(kitName));
            method_37067(); method_25426();
        }
    }

    /**
     * Opens an InputScreen to enter a new kit name.
     * On confirm, sends "kit_create" to the server and returns to this screen.
     */
    private void openNewKitInput() {
        // Input is trimmed and blank names send nothing. This screen is shown again in both cases.
        // The new kit is not added to kitsData here.
        field_22787.method_1507(new InputScreen(this, "Nombre del nuevo kit:", name -> {
            String trimmed = name.trim();
            if (!trimmed.isEmpty()) sendAction("kit_create", trimmed);
            field_22787.method_1507(this);
        }));
    }

    private void openConfigScreen(ClientData.KitInfo kit) {
        field_22787.method_1507(new KitConfigSubScreen(this, kit));
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx);

        // panelW and panelH are only set in method_25426. The centring matches the buttons only
        // while both use the same formula.
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        ctx.method_25294(px, py, px + panelW, py + panelH, 0xCC111111);
        drawBorder(ctx, px, py, panelW, panelH, 0xFF555555);
        ctx.method_25294(px + 1, py + 20, px + panelW - 1, py + 21, 0xFF444444);

        ctx.method_27535(field_22793, class_2561.method_43470("§6Gestión de Kits"), px + PAD, py + 6, 0xFFFFFF);

        // Column headers
        int listTop = py + 26;
        ctx.method_27535(field_22793, class_2561.method_43470("§7Nombre"),     px + PAD + 4,   listTop - 10, 0xAAAAAA);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Cooldown"),   px + PAD + 160, listTop - 10, 0xAAAAAA);

        List<ClientData.KitInfo> kits = ClientData.kitsData;
        int visible = Math.min(MAX_VIS, kits.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= kits.size()) break;
            ClientData.KitInfo kit = kits.get(idx);
            int ry = listTop + i * (ROW_H + 3);

            // Striping uses the absolute index idx rather than i, so a kit keeps its shade while
            // scrolling.
            int rowBg = (idx % 2 == 0) ? 0x28FFFFFF : 0x18FFFFFF;
            ctx.method_25294(px + PAD, ry, px + panelW - PAD, ry + ROW_H, rowBg);

            // In the cooldown column, oneTimeOnly takes precedence over cooldownSeconds, and a
            // cooldown of 0 is shown as no cooldown.
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + kit.name), px + PAD + 4, ry + 6, 0xFFFFFF);

            // Cooldown display
            String cdStr = kit.oneTimeOnly ? "§6¹∕₁ Reclamable 1×"
                    : kit.cooldownSeconds == 0 ? "§aSin CD" : "§7" + formatCooldownBrief(kit.cooldownSeconds);
            ctx.method_27535(field_22793, class_2561.method_43470(cdStr), px + PAD + 160, ry + 6, 0xFFFFFF);

            // Allowed ranks line (below name)
            String ranksLine;
            // Leave room for the Items, Config and Delete buttons on the right
            int maxRankPx = panelW - PAD * 2 - 218;
            // maxRankPx = 520 - 16 - 218 = 286, matching the 218 px kept for the three buttons.
            // The ranks text is given 48 px less, 238 px. An empty allowedRanks list means every
            // rank, as in the sub-screen.
            if (kit.allowedRanks.isEmpty()) {
                ranksLine = "§aTodos los rangos";
            } else {
                String joined = String.join(", ", kit.allowedRanks);
                ranksLine = "§7Rangos: §b" + truncateText(joined, maxRankPx - 48);
            }
            ctx.method_27535(field_22793, class_2561.method_43470(ranksLine), px + PAD + 4, ry + 22, 0xFFFFFF);
        }

        if (kits.isEmpty())
            ctx.method_27534(field_22793, class_2561.method_43470("§7No hay kits. Crea uno con §e+ Nuevo Kit§7."),
                px + panelW / 2, py + panelH / 2 - 6, 0xFFFFFF);

        ctx.method_25294(px + 1, py + panelH - 28, px + panelW - 1, py + panelH - 27, 0xFF444444);
        // Called last so the buttons are painted over the panel fill and row backgrounds.
        super.method_25394(ctx, mx, my, delta);
    }

    /**
     * Rounds down to the largest whole unit: 59 gives "59s", 5400 gives "1h", 90000 gives "1d".
     * Negative values fall into the first branch unchanged.
     */
    private String formatCooldownBrief(int seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return seconds / 60 + "m";
        if (seconds < 86400) return seconds / 3600 + "h";
        return seconds / 86400 + "d";
    }

    /**
     * Without a font the text is returned unchanged. Widths are summed one char at a time. The
     * loop stops at the first char that would not fit together with "...", so truncated text
     * always ends in "...". If maxPixels cannot even hold "...", the result is just "...".
     */
    private String truncateText(String text, int maxPixels) {
        if (this.field_22793 == null) return text;
        if (this.field_22793.method_1727(text) <= maxPixels) return text;
        String suffix = "...";
        int suffixW = this.field_22793.method_1727(suffix);
        StringBuilder sb = new StringBuilder();
        int used = 0;
        for (char c : text.toCharArray()) {
            int cw = this.field_22793.method_1727(String.valueOf(c));
            if (used + cw + suffixW > maxPixels) break;
            sb.append(c); used += cw;
        }
        return sb + suffix;
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    // =========================================================================
    // Sub-screen: KitConfigSubScreen
    // Allows editing a kit's metadata:
    //   • Rank multi-select: toggles visible ranks; if empty = all ranks
    //   • Cooldown in seconds: how long before the same player can claim again
    //   • "Reclamación Única": kit can only be claimed once per player ever
    //
    // The cooldown field is disabled when oneTimeOnly is ON,
    // since a one-time kit has no meaningful cooldown.
    //
    // Saving sends a "kit_save_meta" action packet to the server with a JSON
    // payload and returns to the parent screen.
    // =========================================================================
    @Environment(EnvType.CLIENT)
    public static class KitConfigSubScreen extends class_437 {

        private final KitAdminScreen parent;
        private final String         originalName; // key to identify kit on server

        // Editable fields
        private class_342 nameField;
        private class_342 cooldownField;
        /**
         * Insertion order is kept, so allowedRanks is sent in the kit's original order with newly
         * toggled ranks appended.
         */
        private final Set<String> selectedRanks;
        private boolean allRanksMode;
        private boolean oneTimeOnly;   // if true, claim once per player ever

        private static final int W    = 400;
        private static final int PAD  = 10;

        // Stored preset values (widgets are created in method_25426(), not here); saveFieldState
        // copies the typed text into them before a toggle rebuilds the fields
        private String presetName;
        private String presetCooldown;

        public KitConfigSubScreen(KitAdminScreen parent, ClientData.KitInfo kit) {
            super(class_2561.method_43470("Configurar Kit"));
            this.parent       = parent;
            this.originalName = kit.name;
            this.presetName  = kit.name;
            this.presetCooldown = String.valueOf(kit.cooldownSeconds);
            // This is a copy, so toggling ranks never changes kit.allowedRanks, and Cancelar
            // discards the selection.
            this.selectedRanks = new LinkedHashSet<>(kit.allowedRanks);
            this.allRanksMode  = kit.allowedRanks.isEmpty();
            this.oneTimeOnly   = kit.oneTimeOnly;
        }

        /** Recompute panel height dynamically based on ranks available. */
        private int panelH() {
            List<String> ranks = ClientData.availableRanks;
            // This must follow the same grid as method_25426 so the panel encloses the buttons.
            // Both method_25426 and method_25394 call it, so px and py agree. At least one row is
            // reserved, matching the 20 px added when no ranks exist. Example: 7 ranks give 3
            // rows, a grid of 3*20 + 2*3 = 66, and H = 154 + 66 + 40 = 260.
            int rankRows = (int) Math.ceil(Math.max(1, ranks.size()) / 3.0);
            int rankGridH = rankRows * 20 + (rankRows - 1) * 3;
            // Fixed sections (title, name, once, cooldown, all-ranks toggle) + grid + actions
            return 154 + rankGridH + 10 + 20 + 10;
        }

        @Override
        protected void method_25426() {
            List<String> ranks = ClientData.availableRanks;
            int H = panelH();
            int px = (this.field_22789 - W) / 2;
            int py = (this.field_22790 - H) / 2;

            int y = py + 10 + 20 + 10; // skip title + divider

            // ── Name field ────────────────────────────────────────────────────
            nameField = new class_342(this.field_22793, px + PAD, y, W - PAD * 2, 18, class_2561.method_43470("name"));
            // The name is limited to 32 chars.
            nameField.method_1880(32);
            nameField.method_1852(presetName);
            this.method_37063(nameField);
            y += 28;

            // ── "Reclamación Única" toggle ────────────────────────────────────
            // When ON: kit can only be claimed once per player, ever.
            // When ON: the cooldown field below is disabled (meaningless for one-time kits).
            class_4185 onceBtn = StyledButton.builder(
                class_2561.method_43470(oneTimeOnly ? "§a✔ Reclamable 1 vez (sólo una)" : "§7  Reclamable 1 vez (sólo una)"), b -> {
                saveFieldState();
                oneTimeOnly = !oneTimeOnly;
                // Re-init to update cooldown field disabled state and button label
                this.method_37067();
                this.method_25426();
            }).dimensions(px + PAD, y, W - PAD * 2, 18).build();
            this.method_37063(onceBtn);
            y += 28;

            // ── Cooldown field ────────────────────────────────────────────────
            cooldownField = new class_342(this.field_22793, px + PAD, y, W - PAD * 2, 18, class_2561.method_43470("cooldown"));
            // Twelve digits can exceed the int range. parseInt in save() then throws and the
            // cooldown falls back to 0, so "99999999999" is sent as 0.
            cooldownField.method_1880(12);
            cooldownField.method_1852(presetCooldown);
            cooldownField.method_1888(!oneTimeOnly); // disabled when one-time is ON
            this.method_37063(cooldownField);
            y += 28;

            // ── "All ranks" toggle ────────────────────────────────────────────
            class_4185 allBtn = StyledButton.builder(
                class_2561.method_43470(allRanksMode ? "§a✔ Todos los rangos" : "§7  Todos los rangos"), b -> {
                // Turning all-ranks on empties the selection. Turning it off leaves the selection
                // empty, so a save right after still sends an empty array.
                saveFieldState();
                allRanksMode = !allRanksMode;
                if (allRanksMode) selectedRanks.clear();
                this.method_37067(); this.method_25426();
            }).dimensions(px + PAD, y, W - PAD * 2, 18).build();
            this.method_37063(allBtn);
            y += 28;

            // ── Per-rank toggle buttons (3 per row) ───────────────────────────
            int btnW = 125;
            int rankY = y;
            int col = 0;
            for (String rank : ranks) {
                boolean sel = selectedRanks.contains(rank);
                // Three columns of 125 px with 2 px gaps take 3*125 + 2*2 = 379 px, within W -
                // 2*PAD = 380. Rows are 23 px apart.
                int bx = px + PAD + (col % 3) * (btnW + 2);
                class_4185 rb = StyledButton.builder(
                    class_2561.method_43470((sel ? "§a✔ " : "§7  ") + rank), b -> {
                    saveFieldState();
                    if (selectedRanks.contains(rank)) selectedRanks.remove(rank);
                    else selectedRanks.add(rank);
                    // Any rank click switches all-ranks mode off, even when it leaves the set
                    // empty.
                    allRanksMode = false;
                    this.method_37067(); this.method_25426();
                }).dimensions(bx, rankY + (col / 3) * 23, btnW, 20).build();
                rb.field_22763 = !allRanksMode;
                this.method_37063(rb);
                col++;
            }
            // With no ranks, one row's height is still kept, so the layout matches panelH().
            if (ranks.isEmpty()) y += 20;
            else {
                int rankRows = (int) Math.ceil(ranks.size() / 3.0);
                y = rankY + rankRows * 23;
            }
            y += 10;

            // ── Save + Cancel ─────────────────────────────────────────────────
            this.method_37063(StyledButton.builder(class_2561.method_43470("§aGuardar"), b -> save())
                .dimensions(px + PAD, y, W / 2 - PAD - 2, 20).build());
            this.method_37063(StyledButton.builder(class_2561.method_43470("§cCancelar"), b -> cancel())
                .dimensions(px + W / 2 + 2, y, W / 2 - PAD - 2, 20).build());
        }

        private void saveFieldState() {
            presetName = nameField.method_1882();
            presetCooldown = cooldownField.method_1882();
        }

        private void save() {
            // Use the name from the text field (may have been renamed)
            String newName = nameField != null ? nameField.method_1882().trim() : originalName;

            // Parse cooldown (0 if empty or invalid)
            int cooldownSeconds = 0;
            if (cooldownField != null) {
                // Empty, non-numeric or out-of-range text leaves cooldownSeconds at 0. A leading
                // sign is accepted, so "-5" is sent as -5. The value is sent even with oneTimeOnly
                // on, since the disabled field still holds its text.
                try { cooldownSeconds = Integer.parseInt(cooldownField.method_1882().trim()); }
                catch (Exception ignored) {}
            }

            // All-ranks mode is encoded as an empty array, the same empty allowedRanks the parent
            // list shows as every rank.
            List<String> ranksList = allRanksMode
                ? new ArrayList<>() : new ArrayList<>(selectedRanks);

            // Build JSON payload: { oldName, newName, allowedRanks[], cooldownSeconds, oneTimeOnly }
            JsonObject obj = new JsonObject();
            obj.addProperty("oldName",         originalName);
            // A blank name keeps the original. oldName always carries the name the kit had when
            // this screen opened, so a rename still refers to that kit.
            obj.addProperty("newName",         newName.isEmpty() ? originalName : newName);
            obj.addProperty("cooldownSeconds", cooldownSeconds);
            obj.addProperty("oneTimeOnly",     oneTimeOnly);
            JsonArray arr = new JsonArray();
            for (String r : ranksList) arr.add(r);
            obj.add("allowedRanks", arr);

            class_2540 buf = PacketByteBufs.create();
            // This uses the same two-string layout as sendAction, with the JSON in place of a kit
            // name. Unlike kit_delete, ClientData is not updated here, so the parent still shows
            // the old values.
            buf.method_10814("kit_save_meta");
            buf.method_10814(obj.toString());
            ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);

            // Returns to the same parent instance, so its scrollOffset is kept.
            field_22787.method_1507(parent);
        }

        private void cancel() {
            field_22787.method_1507(parent);
        }

        @Override
        public void method_25394(class_332 ctx, int mx, int my, float delta) {
            method_25420(ctx);
            int H = panelH();
            int px = (this.field_22789 - W) / 2;
            int py = (this.field_22790 - H) / 2;

            ctx.method_25294(px, py, px + W, py + H, 0xCC111111);
            drawBorder(ctx, px, py, W, H, 0xFF5588AA);
            ctx.method_27534(field_22793,
                class_2561.method_43470("§bConfigurar Kit: §f" + originalName), px + W / 2, py + 10, 0xFFFFFF);

            int y = py + 10 + 20 + 10;
            ctx.method_27535(field_22793, class_2561.method_43470("§7Nombre:"), px + PAD, y - 10, 0xAAAAAA);
            // These offsets mirror method_25426: a start at +40, then 28 px per widget row, with
            // each label 10 px above its widget. A change to a step there needs the same change
            // here.
            y += 28 + 28; // after name field and onceBtn

            // Cooldown label — dark grey note when disabled
            String cdLabel = oneTimeOnly
                ? "§8Cooldown §7(desactivado con reclamación Única):"
                : "§7Cooldown §8(segundos, 0 = sin cooldown):";
            ctx.method_27535(field_22793, class_2561.method_43470(cdLabel), px + PAD, y - 10, 0xAAAAAA);
            y += 28;

            ctx.method_27535(field_22793, class_2561.method_43470("§7Rangos visibles:"), px + PAD, y - 10, 0xAAAAAA);

            super.method_25394(ctx, mx, my, delta);
        }

        private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
            ctx.method_25294(x, y, x + w, y + 1, color);
            ctx.method_25294(x, y + h - 1, x + w, y + h, color);
            ctx.method_25294(x, y, x + 1, y + h, color);
            ctx.method_25294(x + w - 1, y, x + w, y + h, color);
        }
    }
}
