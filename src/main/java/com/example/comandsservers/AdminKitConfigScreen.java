/*
 * Shows a centered client panel where an admin creates or edits a kit's name, cooldown, one-time
 * flag and allowed ranks. The constructor copies the kit into the screen's fields, and
 * method_25426 rebuilds every widget and the panel size from those fields. Each toggle saves the
 * typed text, flips its flag and rebuilds the widgets. Saving builds a JSON string, sends it
 * through AdminMenuScreen.sendAction, updates the ClientData kit list and returns to the parent
 * screen.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Panel para crear/editar un kit: nombre, cooldown y rangos permitidos.
 */
@Environment(EnvType.CLIENT)
public class AdminKitConfigScreen extends class_437 {

    private final class_437 parent;
    /**
     * When an existing kit is edited, this same object is changed in place on save, so its name is
     * also the "oldName" sent to the server.
     */
    private final ClientData.AdminKitData original; // null si es kit nuevo

    // campos editables
    private class_342 nameField;
    private class_342 cooldownField;
    private boolean         oneTimeOnly;
    /**
     * A LinkedHashSet keeps each rank once and in the order it was picked, and allowedRanks is
     * later built in that order.
     */
    private final Set<String> selectedRanks = new LinkedHashSet<>();
    private boolean         allRanksMode; // true = sin restricción de rango

    // estado guardado entre reconstrucciones
    private String savedName;
    private String savedCooldown;

    /**
     * Panel bounds are set in method_25426 and read again by method_25394 to draw the background.
     */
    private int px, py, pw, ph;
    private static final int PAD = 10;

    public AdminKitConfigScreen(class_437 parent, ClientData.AdminKitData kit) {
        super(class_2561.method_43470(kit == null ? "Nuevo Kit" : "Editar Kit: " + kit.name));
        this.parent = parent;
        this.original = kit;
        if (kit != null) {
            this.oneTimeOnly = kit.oneTimeOnly;
            // A null or empty rank list means the kit has no rank limit, so the grid starts
            // hidden.
            this.allRanksMode = (kit.allowedRanks == null || kit.allowedRanks.isEmpty());
            if (!allRanksMode) selectedRanks.addAll(kit.allowedRanks);
            this.savedName = kit.name;
            this.savedCooldown = String.valueOf(kit.cooldownSeconds);
        } else {
            this.oneTimeOnly = false;
            this.allRanksMode = true;
            this.savedName = "";
            // 86400 seconds is one day.
            this.savedCooldown = "86400";
        }
    }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        List<String> ranks = new ArrayList<>(ClientData.adminRanks.keySet());
        // Three ranks per row, and at least one row: 7 ranks give ceil(7/3) = 3 rows and 0 ranks
        // give 1 row, so rankGridH is 3*22 + 2*2 = 70 for the first case.
        int rankRows = (int) Math.ceil(Math.max(1, ranks.size()) / 3.0);
        int rankGridH = rankRows * 22 + (rankRows - 1) * 2;

        // Layout: cabecera(20) + pads + 4 filas de 28 (nombre, cooldown, oneTime, allRanks)
        //         + [pad + grid] + buttons(20) + PAD
        ph = PAD + 20 + PAD + 4 * 28 + rankGridH + PAD + 20 + PAD;
        // With no rank limit the grid and the pad above it are not drawn, so the panel shrinks by
        // both.
        if (allRanksMode) {
            ph -= PAD + rankGridH;
        }

        pw = 440;
        // Centers the panel; on a screen narrower than 440 px, px goes negative.
        px = (this.field_22789 - pw) / 2;
        py = (this.field_22790 - ph) / 2;

        int y = py + PAD + 20 + PAD;
        int fw = pw - PAD * 2;
        int lx = px + PAD;

        // Campo nombre
        nameField = new class_342(this.field_22793, lx, y, fw, 18, class_2561.method_43470("name"));
        nameField.method_1880(32);
        nameField.method_1852(savedName);
        // The hint text shows only while the field is empty, and the listener below keeps it that
        // way after each edit.
        nameField.method_1887(nameField.method_1882().isEmpty() ? "Nombre del kit..." : "");
        nameField.method_1863(t -> nameField.method_1887(t.isEmpty() ? "Nombre del kit..." : ""));
        this.method_37063(nameField);
        y += 28;

        // Campo cooldown
        cooldownField = new class_342(this.field_22793, lx, y, fw, 18, class_2561.method_43470("cooldown"));
        // Eight digits at most, so the largest entry, 99999999, still fits in an int.
        cooldownField.method_1880(8);
        cooldownField.method_1852(savedCooldown);
        cooldownField.method_1887(cooldownField.method_1882().isEmpty() ? "Cooldown en segundos (ej: 86400)" : "");
        cooldownField.method_1863(t -> cooldownField.method_1887(t.isEmpty() ? "Cooldown en segundos (ej: 86400)" : ""));
        // With one-time-only on, the cooldown field is disabled but keeps its text.
        cooldownField.field_22763 = !oneTimeOnly;
        this.method_37063(cooldownField);
        y += 28;

        // Toggle one-time-only
        this.method_37063(StyledButton.builder(
                        class_2561.method_43470(oneTimeOnly ? "§a✔ Solo reclamable 1 vez" : "§7  Solo reclamable 1 vez"),
                        b -> {
                            // Rebuilding drops the current text fields, so their text must be
                            // saved before method_25426 reads savedName and savedCooldown.
                            saveFieldState();
                            oneTimeOnly = !oneTimeOnly;
                            method_37067();
                            method_25426();
                        })
                .dimensions(lx, y, fw, 18).build());
        y += 28;

        // Toggle allRanks
        this.method_37063(StyledButton.builder(
                        class_2561.method_43470(allRanksMode ? "§a✔ Disponible para todos los rangos" : "§7  Disponible para todos los rangos"),
                        b -> {
                            saveFieldState();
                            allRanksMode = !allRanksMode;
                            method_37067();
                            method_25426();
                        })
                .dimensions(lx, y, fw, 18).build());
        y += 28;

        // Grid de rangos (si no es allRanksMode)
        if (!allRanksMode) {
            // Three columns with two 2 px gaps: with fw = 420, colW = (420 - 4) / 3 = 138.
            int colW = (fw - 4) / 3;
            for (int i = 0; i < ranks.size(); i++) {
                String r = ranks.get(i);
                int col = i % 3;
                int row = i / 3;
                int rx = lx + col * (colW + 2);
                int ry = y + row * 24;
                boolean sel = selectedRanks.contains(r);
                this.method_37063(StyledButton.builder(
                                class_2561.method_43470(sel ? "§a✔ " + r : "§7  " + r),
                                b -> {
                                    saveFieldState();
                                    // Clicking a rank toggles it, and the rebuild redraws its
                                    // check mark.
                                    if (selectedRanks.contains(r)) selectedRanks.remove(r);
                                    else selectedRanks.add(r);
                                    method_37067();
                                    method_25426();
                                })
                        .dimensions(rx, ry, colW, 20).build());
            }
            // Moves the buttons below the last grid row plus one pad.
            y += rankRows * 24 + PAD;
        }

        // Botones Guardar / Cancelar
        this.method_37063(StyledButton.builder(class_2561.method_43470("§a💾 Guardar"), b -> save())
                .dimensions(lx, y, fw / 2 - 2, 20).build());
        this.method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"), b -> method_25419())
                .dimensions(lx + fw / 2 + 2, y, fw / 2 - 2, 20).build());
    }

    private void saveFieldState() {
        savedName = nameField.method_1882();
        savedCooldown = cooldownField.method_1882();
    }

    private void save() {
        String name = nameField.method_1882().trim();
        // A blank name does nothing and leaves the screen open.
        if (name.isEmpty()) return;
        int cooldown = 86400;
        if (!oneTimeOnly) {
            // Negative values become 0 and text that is not a number falls back to 86400; when
            // one-time-only is on, the field is ignored and 86400 is sent.
            try { cooldown = Math.max(0, Integer.parseInt(cooldownField.method_1882().trim())); }
            catch (NumberFormatException ex) { cooldown = 86400; }
        }
        // An empty list stands for "all ranks", the same rule the constructor reads back.
        List<String> allowedRanks = allRanksMode ? new ArrayList<>() : new ArrayList<>(selectedRanks);

        // Backslashes and double quotes are removed rather than escaped, so a name typed as a"b is
        // stored and sent as ab from this point on.
        StringBuilder json = new StringBuilder("{");
        json.append("\"isNew\":").append(original == null);
        // For a new kit, oldName is just the new name.
        json.append(",\"oldName\":\"").append((original != null ? original.name : name).replace("\\","").replace("\"","")).append("\"");
        json.append(",\"name\":\"").append(name.replace("\\","").replace("\"","")).append("\"");
        json.append(",\"cooldownSeconds\":").append(cooldown);
        json.append(",\"oneTimeOnly\":").append(oneTimeOnly);
        json.append(",\"allowedRanks\":[");
        json.append(allowedRanks.stream().map(r -> "\"" + r.replace("\\","").replace("\"","") + "\"").collect(Collectors.joining(",")));
        json.append("]}");

        AdminMenuScreen.sendAction("save_kit_meta", json.toString());

        // Actualizar ClientData local
        if (original == null) {
            ClientData.AdminKitData nd = new ClientData.AdminKitData();
            nd.name = name; nd.cooldownSeconds = cooldown;
            nd.oneTimeOnly = oneTimeOnly; nd.allowedRanks = allowedRanks;
            ClientData.adminKits.add(nd);
        } else {
            // Editing the shared object makes the parent list show the new values without
            // reloading.
            original.name = name; original.cooldownSeconds = cooldown;
            original.oneTimeOnly = oneTimeOnly; original.allowedRanks = allowedRanks;
        }
        method_25419();
    }

    @Override
    public void method_25419() { this.field_22787.method_1507(parent); }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape returns to the parent screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);
        // The 0xCC alpha lets the dimmed background show through the panel.
        ctx.method_25294(px, py, px + pw, py + ph, 0xCC111111);
        drawBorder(ctx, px, py, pw, ph, 0xFF666666);
        // A one-pixel divider under the title row.
        ctx.method_25294(px + 1, py + 17, px + pw - 1, py + 18, 0xFF444444);
        ctx.method_27534(this.field_22793, this.field_22785, px + pw / 2, py + 5, 0xFFFFFF);
        // Widgets are drawn after the panel so they appear on top of it.
        super.method_25394(ctx, mx, my, delta);
    }

    /**
     * Draws four one-pixel bars that lie inside the given rectangle, so the border never grows the
     * panel.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int col) {
        ctx.method_25294(x, y, x + w, y + 1, col);
        ctx.method_25294(x, y + h - 1, x + w, y + h, col);
        ctx.method_25294(x, y, x + 1, y + h, col);
        ctx.method_25294(x + w - 1, y, x + w, y + h, col);
    }
}
