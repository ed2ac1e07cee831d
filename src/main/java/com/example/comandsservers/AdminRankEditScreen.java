/*
 * Edits one rank's settings on the client and sends them to the server as a hand-built JSON
 * action. The constructor copies the rank, or defaults for a new one, into plain fields. Init
 * builds every widget from those fields. Each click, search edit or scroll first copies the text
 * boxes back with saveFields, then clears and re-runs init, so the whole form is rebuilt from
 * state every time. Render draws only the panel, labels and divider, at offsets that must stay in
 * step with init and computePanelH. save parses the numbers, sends the rank, updates the local
 * rank map and returns to the parent screen.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AdminRankEditScreen extends class_437 {

    /**
     * Screen shown again by goBack, after saving, cancelling or pressing Escape.
     */
    private final class_437 parent;
    /**
     * Name the screen was opened with; empty means a new rank. save compares it with the edited
     * name to detect a rename, and the value default, in any case, makes the name box inactive.
     */
    private final String originalName;
    private final ConfigManager.RankConfig original;

    /**
     * Every button id the grid can offer, in display order. Filtering keeps this order, and the
     * search hint takes the first prefix match from it. Seventeen entries at four per row give
     * five grid rows.
     */
    private static final String[] VALID_BUTTONS = {
            "sethome", "home", "spawn", "setwarp", "warp", "tpa_menu", "kits_menu", "trash_menu",
            "crafting_table", "ender_chest", "anvil", "feed", "heal", "repair_all", "skull", "hat",
            "back_command"
    };
    // Buttons shown per row in the grid (wraps automatically)
    private static final int BTN_COLS = 4;

    /**
     * The widgets are recreated on every init, so these references always point at the current
     * copies; saveFields reads them before each rebuild.
     */
    private class_342 nameField;
    private class_342 homeLimitField;
    private class_342 warpLimitField;
    private class_342 feedCooldownField;
    private class_342 healCooldownField;
    private class_342 repairCooldownField;
    private class_342 skullCooldownField;

    /**
     * Permission toggles, overwritten from the rank in the constructor; these starting values only
     * apply to a new rank.
     */
    private boolean showHomes    = true;
    private boolean showWarps    = true;
    private boolean canUseTpa    = true;
    private boolean canUseTpaHere = false;
    private boolean showTpaInGui = true;

    /**
     * Text of each box, kept across rebuilds because init fills the new boxes from these strings.
     * They stay raw text until save parses them.
     */
    private String savedName;
    private String savedHomeLimit;
    private String savedWarpLimit;
    private String savedFeedCooldown;
    private String savedHealCooldown;
    private String savedRepairCooldown;
    private String savedSkullCooldown;
    // Use LinkedHashSet so insertion order is preserved for grid rendering
    private final Set<String> selectedButtons = new LinkedHashSet<>();

    // Button search
    private class_342 searchField;
    /**
     * Current search text, kept across rebuilds like the other saved strings; it is lowercased and
     * trimmed wherever it is used.
     */
    private String buttonFilter = "";

    // Panel layout constants
    private static final int PANEL_W  = 460;
    private static final int PAD      = 12;
    /**
     * Pixels the panel is shifted up, held between 0 and the limit set in the scroll handler; init
     * and render both subtract it from the panel top.
     */
    private int scrollY = 0;

    /**
     * A null rank gives new-rank defaults: home limit 5, warp limit -1, all cooldowns 0, and the
     * sethome, home and spawn buttons. A rank with no button list gets the same three buttons.
     */
    public AdminRankEditScreen(class_437 parent, String rankName, ConfigManager.RankConfig rc) {
        super(class_2561.method_43470(rankName.isEmpty() ? "Nuevo Rango" : "Editar Rango: " + rankName));
        this.parent        = parent;
        this.originalName  = rankName;
        this.original      = rc;
        if (rc != null) {
            showHomes    = rc.showHomes;
            showWarps    = rc.showWarps;
            canUseTpa    = rc.canUseTpa;
            canUseTpaHere= rc.canUseTpaHere;
            showTpaInGui = rc.showTpaInGui;
            savedName         = rankName;
            savedHomeLimit    = String.valueOf(rc.homeLimit);
            savedWarpLimit    = String.valueOf(rc.warpLimit);
            savedFeedCooldown   = String.valueOf(rc.feedCooldown);
            savedHealCooldown   = String.valueOf(rc.healCooldown);
            savedRepairCooldown = String.valueOf(rc.repairCooldown);
            savedSkullCooldown  = String.valueOf(rc.skullCooldown);
            if (rc.allowedButtons != null) {
                selectedButtons.addAll(rc.allowedButtons);
            } else {
                selectedButtons.add("sethome"); selectedButtons.add("home"); selectedButtons.add("spawn");
            }
        } else {
            savedName         = "";
            savedHomeLimit    = "5";
            savedWarpLimit    = "-1";
            savedFeedCooldown   = "0";
            savedHealCooldown   = "0";
            savedRepairCooldown = "0";
            savedSkullCooldown  = "0";
            selectedButtons.add("sethome"); selectedButtons.add("home"); selectedButtons.add("spawn");
        }
    }

    /**
     * Lays the form out top to bottom with a running y that starts 44 px below the panel top (pad,
     * title, pad). Each section adds 12 for its label and 24 for its row, so the grid starts 224
     * px down, the figure computePanelH assumes. With a 460 px panel the fields are 436 px wide,
     * and each cooldown box or grid cell is (436 - 12) / 4 = 106 px.
     */
    @Override
    protected void method_25426() {
        int pw  = PANEL_W;
        int px  = (this.field_22789 - pw) / 2;
        int fw  = pw - PAD * 2;
        int fx  = px + PAD;

        List<String> filtered = getFilteredButtons();
        // Ceiling division, so 17 buttons give (17 + 3) / 4 = 5 rows. An empty filter still
        // reserves one row, so the sections below keep their place.
        int gridRows = filtered.isEmpty() ? 1 : (filtered.size() + BTN_COLS - 1) / BTN_COLS;
        int panelH   = computePanelH(gridRows);
        // Centres the panel vertically but never closer than 4 px to the top, then applies the
        // scroll offset.
        int py       = Math.max(4, (this.field_22790 - panelH) / 2) - scrollY;

        // Layout coordinates (must match render)
        int y = py + PAD + 20 + PAD; // after title + spacer

        // ── Nombre ──
        y += 12; // label
        nameField = new class_342(field_22793, fx, y, fw, 18, class_2561.method_43470("nombre"));
        nameField.method_1880(32);
        nameField.method_1852(savedName);
        // The default rank cannot be renamed; its box is shown but cannot be edited.
        nameField.field_22763 = !originalName.equalsIgnoreCase("default");
        // The grey hint shows only while the box is empty, and the change listener keeps it that
        // way as the user types.
        nameField.method_1887(
                nameField.method_1882().isEmpty() ? "Ej: vip, admin, moderador..." : "");
        nameField.method_1863(t -> nameField.method_1887(
                t.isEmpty() ? "Ej: vip, admin, moderador..." : ""));
        method_37063(nameField);
        y += 24;

        // ── Limit de Homes ──
        y += 12;
        homeLimitField = new class_342(field_22793, fx, y, fw / 3, 18, class_2561.method_43470("homeLimit"));
        homeLimitField.method_1880(6);
        homeLimitField.method_1852(savedHomeLimit);
        // The -1 hint shows only while the box is empty; save turns empty or non-numeric text here
        // into 5.
        homeLimitField.method_1887(homeLimitField.method_1882().isEmpty() ? "-1" : "");
        homeLimitField.method_1863(t -> homeLimitField.method_1887(
                t.isEmpty() ? "-1" : ""));
        method_37063(homeLimitField);
        y += 24;

        // ── Warp Limit ──
        y += 12;
        warpLimitField = new class_342(field_22793, fx, y, fw / 3, 18, class_2561.method_43470("warpLimit"));
        warpLimitField.method_1880(6);
        warpLimitField.method_1852(savedWarpLimit);
        // Here save turns empty or non-numeric text into -1.
        warpLimitField.method_1887(warpLimitField.method_1882().isEmpty() ? "-1" : "");
        warpLimitField.method_1863(t -> warpLimitField.method_1887(
                t.isEmpty() ? "-1" : ""));
        method_37063(warpLimitField);
        y += 24;

        // ── Cooldowns ──
        y += 12;
        int cdGap = 4;
        // Four equal boxes share one row with 4 px gaps: (436 - 12) / 4 = 106 px each, placed at
        // fx + i * 110.
        int cdW   = (fw - cdGap * 3) / 4;
        feedCooldownField = new class_342(field_22793, fx + 0*(cdW+cdGap), y, cdW, 18, class_2561.method_43470("feed cd"));
        feedCooldownField.method_1880(6); feedCooldownField.method_1852(savedFeedCooldown);
        feedCooldownField.method_1887(feedCooldownField.method_1882().isEmpty() ? "0" : "");
        feedCooldownField.method_1863(t -> feedCooldownField.method_1887(t.isEmpty() ? "0" : ""));
        method_37063(feedCooldownField);
        healCooldownField = new class_342(field_22793, fx + 1*(cdW+cdGap), y, cdW, 18, class_2561.method_43470("heal cd"));
        healCooldownField.method_1880(6); healCooldownField.method_1852(savedHealCooldown);
        healCooldownField.method_1887(healCooldownField.method_1882().isEmpty() ? "0" : "");
        healCooldownField.method_1863(t -> healCooldownField.method_1887(t.isEmpty() ? "0" : ""));
        method_37063(healCooldownField);
        repairCooldownField = new class_342(field_22793, fx + 2*(cdW+cdGap), y, cdW, 18, class_2561.method_43470("repair cd"));
        repairCooldownField.method_1880(6); repairCooldownField.method_1852(savedRepairCooldown);
        repairCooldownField.method_1887(repairCooldownField.method_1882().isEmpty() ? "0" : "");
        repairCooldownField.method_1863(t -> repairCooldownField.method_1887(t.isEmpty() ? "0" : ""));
        method_37063(repairCooldownField);
        skullCooldownField = new class_342(field_22793, fx + 3*(cdW+cdGap), y, cdW, 18, class_2561.method_43470("skull cd"));
        skullCooldownField.method_1880(6); skullCooldownField.method_1852(savedSkullCooldown);
        skullCooldownField.method_1887(skullCooldownField.method_1882().isEmpty() ? "0" : "");
        skullCooldownField.method_1863(t -> skullCooldownField.method_1887(t.isEmpty() ? "0" : ""));
        method_37063(skullCooldownField);
        y += 24;

        // ── Search field ──
        y += 12;
        searchField = new class_342(field_22793, fx, y, fw, 18, class_2561.method_43470("buscar"));
        searchField.method_1880(32);
        searchField.method_1852(buttonFilter);
        updateSearchSuggestion(searchField, buttonFilter);
        // Any change to the search text rebuilds the screen, so the grid shows only the matching
        // buttons. The equality check skips the rebuild when the text has not changed.
        searchField.method_1863(t -> {
            if (!t.equals(buttonFilter)) {
                // The other fields are saved first, so the rebuild keeps what was typed in them,
                // and the new search field keeps the focus.
                saveFields();
                buttonFilter = t;
                updateSearchSuggestion(searchField, t);
                this.method_37067();
                method_25426();
                method_25395(searchField);
            }
        });
        method_37063(searchField);
        y += 24;

        // ── Button grid (BTN_COLS per row, wraps if more than BTN_COLS buttons) ──
        int gap  = 4;
        // Same width rule as the cooldown boxes: 106 px cells, with rows 24 px apart.
        int btnW = (fw - gap * (BTN_COLS - 1)) / BTN_COLS;
        for (int i = 0; i < filtered.size(); i++) {
            String btn = filtered.get(i);
            int col = i % BTN_COLS;
            int row = i / BTN_COLS;
            int bx  = fx + col * (btnW + gap);
            int by  = y  + row * (20 + gap);
            boolean sel = selectedButtons.contains(btn);
            // The label shows a green check when the button is selected and a grey cross
            // otherwise, and a click flips its membership in selectedButtons. Only buttons
            // matching the filter are drawn, but selections hidden by the filter stay in the set
            // and are still saved.
            method_37063(StyledButton.builder(
                    class_2561.method_43470(sel ? "§a✔ " + btn : "§7✗ " + btn),
                    b -> {
                        // Save fields before re-init
                        saveFields();
                        if (selectedButtons.contains(btn)) selectedButtons.remove(btn);
                        else selectedButtons.add(btn);
                        this.method_37067();
                        method_25426();
                    }
            ).dimensions(bx, by, btnW, 20).build());
        }
        // Advances past the reserved rows rather than the drawn ones, so an empty result still
        // takes up one row.
        y += gridRows * (20 + gap) + 6;

        // ── Toggle buttons ──
        y += PAD;
        int toggleW = fw;
        // Each toggle saves the text boxes, flips one flag and rebuilds, so its label shows the
        // new value. The five rows add up to the 120 px counted in computePanelH.
        method_37063(StyledButton.builder(
                class_2561.method_43470(showHomes ? "§a✔  Mostrar panel de Homes en el menú del ítem" : "§7✗  Mostrar panel de Homes en el menú del ítem"),
                b -> { saveFields(); showHomes = !showHomes; this.method_37067(); method_25426(); })
                .dimensions(fx, y, toggleW, 20).build());
        y += 24;

        method_37063(StyledButton.builder(
                class_2561.method_43470(showWarps ? "§a✔  Mostrar panel de Warps en el menú del ítem" : "§7✗  Mostrar panel de Warps en el menú del ítem"),
                b -> { saveFields(); showWarps = !showWarps; this.method_37067(); method_25426(); })
                .dimensions(fx, y, toggleW, 20).build());
        y += 24;

        method_37063(StyledButton.builder(
                class_2561.method_43470(canUseTpa ? "§a✔  Puede enviar solicitudes TPA" : "§7✗  Puede enviar solicitudes TPA"),
                b -> { saveFields(); canUseTpa = !canUseTpa; this.method_37067(); method_25426(); })
                .dimensions(fx, y, toggleW, 20).build());
        y += 24;

        method_37063(StyledButton.builder(
                class_2561.method_43470(canUseTpaHere ? "§a✔  Puede usar TPA Here (pedir que otro venga)" : "§7✗  Puede usar TPA Here (pedir que otro venga)"),
                b -> { saveFields(); canUseTpaHere = !canUseTpaHere; this.method_37067(); method_25426(); })
                .dimensions(fx, y, toggleW, 20).build());
        y += 24;

        method_37063(StyledButton.builder(
                class_2561.method_43470(showTpaInGui ? "§a✔  Mostrar botón TPA en el menú del ítem" : "§7✗  Mostrar botón TPA en el menú del ítem"),
                b -> { saveFields(); showTpaInGui = !showTpaInGui; this.method_37067(); method_25426(); })
                .dimensions(fx, y, toggleW, 20).build());
        y += 36;

        // ── Guardar / Cancelar ──
        method_37063(StyledButton.builder(class_2561.method_43470("§a💾 Guardar"),
                        b -> save())
                .dimensions(fx, y, fw / 2 - 3, 20).build());
        // Cancel sends nothing, so edits made on this screen are dropped.
        method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"),
                        b -> goBack())
                .dimensions(fx + fw / 2 + 3, y, fw / 2 - 3, 20).build());
    }

    /**
     * Copies each live text box into its saved string. The null checks cover a call made before
     * the first init has created the boxes. This must run before every clear-and-init, or typed
     * text would be replaced by the last saved value.
     */
    private void saveFields() {
        if (nameField         != null) savedName         = nameField.method_1882();
        if (homeLimitField    != null) savedHomeLimit    = homeLimitField.method_1882();
        if (warpLimitField    != null) savedWarpLimit    = warpLimitField.method_1882();
        if (feedCooldownField  != null) savedFeedCooldown   = feedCooldownField.method_1882();
        if (healCooldownField  != null) savedHealCooldown   = healCooldownField.method_1882();
        if (repairCooldownField!= null) savedRepairCooldown = repairCooldownField.method_1882();
        if (skullCooldownField != null) savedSkullCooldown  = skullCooldownField.method_1882();
        if (searchField       != null) buttonFilter      = searchField.method_1882();
    }

    /**
     * Case-insensitive substring match on the trimmed search text; an empty search returns every
     * button. Example: ho matches sethome and home.
     */
    private List<String> getFilteredButtons() {
        List<String> result = new ArrayList<>();
        String f = buttonFilter.toLowerCase().trim();
        for (String b : VALID_BUTTONS) {
            if (f.isEmpty() || b.contains(f)) result.add(b);
        }
        return result;
    }

    /**
     * Shows the rest of the first button that begins with the search text as a grey hint. Typing
     * re gives pair_all from repair_all. An exact name such as home has no longer match, so the
     * hint is cleared. Empty text shows the search prompt instead.
     */
    private void updateSearchSuggestion(class_342 field, String text) {
        String lower = text.toLowerCase().trim();
        if (lower.isEmpty()) { field.method_1887("Buscar botón..."); return; }
        // Find first matching button for autocomplete hint
        for (String b : VALID_BUTTONS) {
            if (b.startsWith(lower) && !b.equals(lower)) {
                field.method_1887(b.substring(lower.length()));
                return;
            }
        }
        field.method_1887("");
    }

    /**
     * Total panel height, built from the same steps that init and render take. For 5 grid rows it
     * is 224 + 120 + 32 + 120 + 24 + 20 + 12 = 552 px. Any spacing change in init or render must
     * be matched here, or centring and scrolling go off.
     */
    private int computePanelH(int gridRows) {
        return 224                   // title + fields above the grid
             + gridRows * (20 + 4)    // button grid
             + 6 + PAD + 12 + 2
             + 120                   // five toggles
             + 12 + PAD
             + 20                    // save/cancel row
             + PAD;
    }

    /**
     * Reads the saved strings rather than the boxes, so saveFields has to run first. A blank name
     * returns without sending anything and leaves the screen open.
     */
    private void save() {
        saveFields();
        String name = savedName.trim();
        if (name.isEmpty()) return;

        ConfigManager.RankConfig rc = new ConfigManager.RankConfig();
        // Each number falls back to its new-rank default when the text does not parse.
        try { rc.homeLimit  = Integer.parseInt(savedHomeLimit.trim()); } catch (NumberFormatException e) { rc.homeLimit = 5; }
        try { rc.warpLimit  = Integer.parseInt(savedWarpLimit.trim()); } catch (NumberFormatException e) { rc.warpLimit = -1; }
        try { rc.feedCooldown   = Integer.parseInt(savedFeedCooldown.trim());   } catch (NumberFormatException e) { rc.feedCooldown = 0; }
        try { rc.healCooldown   = Integer.parseInt(savedHealCooldown.trim());   } catch (NumberFormatException e) { rc.healCooldown = 0; }
        try { rc.repairCooldown = Integer.parseInt(savedRepairCooldown.trim()); } catch (NumberFormatException e) { rc.repairCooldown = 0; }
        try { rc.skullCooldown  = Integer.parseInt(savedSkullCooldown.trim());  } catch (NumberFormatException e) { rc.skullCooldown = 0; }
        rc.showHomes    = showHomes;
        rc.showWarps    = showWarps;
        rc.canUseTpa    = canUseTpa;
        rc.canUseTpaHere= canUseTpaHere;
        rc.showTpaInGui = showTpaInGui;
        // Copied in set order, which is the order the buttons were added, not the grid order.
        List<String> buttons = new ArrayList<>(selectedButtons);
        rc.allowedButtons = buttons;

        // Double quotes are removed from each id, and later from the name, so every value stays a
        // single JSON string.
        String btnJson = "[" + String.join(",", buttons.stream()
                .map(s -> "\"" + s.replace("\"","") + "\"")
                .toArray(String[]::new)) + "]";
        String payload = "{\"rankName\":\"" + name.replace("\"","") + "\",\"config\":" +
                "{\"homeLimit\":" + rc.homeLimit + ",\"warpLimit\":" + rc.warpLimit +
                ",\"feedCooldown\":" + rc.feedCooldown + ",\"healCooldown\":" + rc.healCooldown +
                ",\"repairCooldown\":" + rc.repairCooldown + ",\"skullCooldown\":" + rc.skullCooldown +
                ",\"showHomes\":" + showHomes + ",\"showWarps\":" + showWarps +
                ",\"canUseTpa\":" + canUseTpa + ",\"canUseTpaHere\":" + canUseTpaHere +
                ",\"showTpaInGui\":" + showTpaInGui +
                ",\"allowedButtons\":" + btnJson + "}}";
        // Sends the whole rank config as one save_rank action.
        AdminMenuScreen.sendAction("save_rank", payload);

        // Actualizar ClientData local para que los cambios sean visibles sin restart
        ClientData.adminRanks.put(name, rc);
        // Si el rango fue renombrado, eliminar el nombre viejo (también en el servidor)
        if (!originalName.isEmpty() && !originalName.equals(name)) {
            // Sent after the save action, and only for an existing rank whose name changed; a new
            // rank has an empty original name and never reaches this.
            AdminMenuScreen.sendAction("delete_rank", "{\"rankName\":\"" + originalName + "\"}");
            ClientData.adminRanks.remove(originalName);
        }

        goBack();
    }

    /**
     * Returns to the screen this one was opened from, without saving.
     */
    private void goBack() {
        field_22787.method_1507(parent);
    }

    // ── Rendering ──────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Draws only the parts that are not widgets: background, panel box, title and labels. The
        // labels start at the same offset as init and step 36 px per section (12 for the label
        // plus 24 for the row), so each sits just above its box. The base class draws the widgets
        // last, on top.
        method_25420(ctx);

        int pw = PANEL_W;
        int px = (this.field_22789 - pw) / 2;
        int fw = pw - PAD * 2;
        int fx = px + PAD;

        // Same row count as in init, recomputed every frame from the current filter.
        int gridRows = getFilteredButtons().isEmpty() ? 1 : (getFilteredButtons().size() + BTN_COLS - 1) / BTN_COLS;
        int panelH   = computePanelH(gridRows);
        int py       = Math.max(4, (this.field_22790 - panelH) / 2) - scrollY;

        // Panel background
        ctx.method_25294(px, py, px + pw, py + panelH, 0xCC111111);
        drawBorder(ctx, px, py, pw, panelH, 0xFF666666);

        // Title
        ctx.method_25294(px + 1, py + PAD + 20 + 2, px + pw - 1, py + PAD + 21, 0xFF444444);
        ctx.method_27534(field_22793, this.field_22785, this.field_22789 / 2, py + PAD + 4, 0xFFFFFF);

        int y = py + PAD + 20 + PAD;

        drawLabel(ctx, "§7Nombre del rango", fx, y);
        y += 36;

        drawLabel(ctx, "§7Límite de Homes  §8(-1 = sin límite)", fx, y);
        y += 36;

        drawLabel(ctx, "§7Límite de Warps  §8(-1 = sin límite)", fx, y);
        y += 36;

        // Cooldowns — 4 per row
        int cdGap = 4; int cdW = (fw - cdGap*3) / 4;
        ctx.method_27535(field_22793, class_2561.method_43470("§7Feed §8(s)"),   fx + 0*(cdW+cdGap), y, 0xFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Heal §8(s)"),   fx + 1*(cdW+cdGap), y, 0xFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Repair §8(s)"), fx + 2*(cdW+cdGap), y, 0xFFFFFF);
        ctx.method_27535(field_22793, class_2561.method_43470("§7Skull §8(s)"),  fx + 3*(cdW+cdGap), y, 0xFFFFFF);
        y += 36;

        drawLabel(ctx, "§7Botones visibles  §8(clic para activar/desactivar)", fx, y);
        y += 36; // + search field (20) + 4 gap + 12 label shift ≈ 36
        // Skips the grid and the gap below it, landing on the first toggle's y as set in init; the
        // divider is drawn just above that.
        y += gridRows * (20 + 4) + 6 + PAD;

        // Divider line before toggles
        ctx.method_25294(px + PAD, y - PAD + 1, px + pw - PAD, y - PAD + 2, 0xFF444444);

        super.method_25394(ctx, mx, my, delta);
    }

    private void drawLabel(class_332 ctx, String text, int x, int y) {
        ctx.method_27535(field_22793, class_2561.method_43470(text), x, y, 0xFFFFFF);
    }

    /**
     * Draws text at 85% size. The scale is pushed and popped around the draw, and the position is
     * divided by 0.85 so it lands back near x, y once scaled: x = 100 becomes 117, which is drawn
     * at about 99.
     */
    private void drawLabelSmall(class_332 ctx, String text, int x, int y) {
        // Draw slightly smaller using scale
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(0.85f, 0.85f, 1f);
        // x and y in unscaled coords
        int sx = (int)(x / 0.85f);
        int sy = (int)(y / 0.85f);
        ctx.method_27535(field_22793, class_2561.method_43470(text), sx, sy, 0xFFFFFF);
        ctx.method_51448().method_22909();
    }

    /**
     * Four one-pixel strips along the inside of the rectangle's edges.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x, y, x + w, y + 1, col);
        ctx.method_25294(x, y + h - 1, x + w, y + h, col);
        ctx.method_25294(x, y, x + 1, y + h, col);
        ctx.method_25294(x + w - 1, y, x + w, y + h, col);
    }

    /**
     * Scrolling moves the panel 12 px per notch, clamped between 0 and the overflow plus 8 px.
     * With a 400 px tall window and a 552 px panel, the limit is 160. Widget positions come from
     * init, so any change saves the text first and rebuilds the screen. The event is always
     * reported as handled.
     */
    @Override
    public boolean method_25401(double mx, double my, double delta) {
        List<String> filtered = getFilteredButtons();
        int gridRows = filtered.isEmpty() ? 1 : (filtered.size() + BTN_COLS - 1) / BTN_COLS;
        int panelH   = computePanelH(gridRows);
        int maxScroll = Math.max(0, panelH - this.field_22790 + 8);
        int newScroll = (int) Math.max(0, Math.min(maxScroll, scrollY - delta * 12));
        if (newScroll != scrollY) {
            saveFields();
            scrollY = newScroll;
            this.method_37067();
            method_25426();
        }
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape goes straight back to the parent and discards edits.
        if (key == GLFW.GLFW_KEY_ESCAPE) { goBack(); return true; }
        return super.method_25404(key, scan, mods);
    }
}
