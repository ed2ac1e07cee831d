/*
 * Shows a panel for sending teleport requests by player name and for answering the requests in
 * ClientData.tpaPendingRequests, where each entry is read as requester, type and, optionally, an
 * expiry time in milliseconds. method_25426 builds every widget, including one accept and one deny
 * button per visible request. Search edits, the clear button and an expiry seen in method_25393
 * each clear all widgets with method_37067 and run method_25426 again. method_25394 draws the row
 * boxes, labels and timers with the same layout arithmetic, so the buttons line up with their
 * rows. Requests, accepts and denies go to the server through sendAction as two strings.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_640;
import org.lwjgl.glfw.GLFW;

/**
 * Menu TPA.
 *
 * Funciones:
 *   - Ingresar nombre de jugador y enviar solicitud TPA o TPA Here.
 *   - Ver solicitudes pendientes con temporizador.
 *   - Aceptar / Rechazar cada solicitud.
 *   - Buscar entre solicitudes pendientes.
 *   - Sugerencias de autocompletado al escribir el nombre.
 */
@Environment(EnvType.CLIENT)
public class TpaScreen extends class_437 {

    /**
     * The screen that method_25419 switches back to when this one closes.
     */
    private final class_437 parent;

    // ── Widgets ───────────────────────────────────────────────────────────────
    private class_342 playerField;
    /**
     * Survives rebuilds because method_25426 reads the old instance's text and focus before
     * replacing it.
     */
    private class_342 searchField;

    // ── Autocompletado ────────────────────────────────────────────────────────
    private final List<String> suggestions = new ArrayList<>();
    /**
     * Index into suggestions that the arrow keys highlight; -1 means none, and TAB then falls back
     * to the first entry.
     */
    private int selectedSuggestion = -1;

    // ── Dimensiones ───────────────────────────────────────────────────────────
    private int panelW, panelH;
    private static final int DESIRED_W = 420;
    private static final int DESIRED_H = 440;
    /**
     * Height of a row box; rows are spaced ROW_H + 4 = 32 apart in both method_25426 and
     * method_25394.
     */
    private static final int ROW_H     = 28;
    private static final int PAD       = 8;

    // ── Texturas ──────────────────────────────────────────────────────────────
    private static final class_2960 TEXTURE_TPA =
            new class_2960("comandsservers", "textures/gui/menu_tpa.png");
    private static final class_2960 TEXTURE_AUTOCOMPLETE =
            new class_2960("comandsservers", "textures/gui/menu_autocomplete.png");

    // ── Constructor ───────────────────────────────────────────────────────────
    public TpaScreen(class_437 parent) {
        super(class_2561.method_43470("TPA"));
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25393() {
        super.method_25393();
        // Comprobación en cada tick para que la lista se actualice al instante
        long now = System.currentTimeMillis();
        // Scans every pending entry on each tick; the first entry whose expiry time has passed
        // triggers a full widget rebuild and ends the scan.
        for (String[] req : ClientData.tpaPendingRequests) {
            // Entries without a third field are never checked, and third fields that fail to parse
            // are skipped.
            if (req.length > 2) {
                try {
                    long expiresAt = Long.parseLong(req[2]);
                    if (expiresAt <= now) {
                        // Reconstruir la lista cuando una solicitud ha expirado
                        method_37067();
                        method_25426();
                        return;
                    }
                } catch (NumberFormatException ignored) { }
            }
        }
    }

    // ── Inicialización ────────────────────────────────────────────────────────
    @Override
    protected void method_25426() {
        panelW = DESIRED_W;
        panelH = DESIRED_H;
        // Centers the fixed 420×440 panel; with a field_22789 of 854, px = (854 - 420) / 2 = 217.
        int px  = (this.field_22789  - panelW) / 2;
        int py  = (this.field_22790 - panelH) / 2;

        // ════════════════════════════════════════════════════════════════════
        // Sección superior: enviar solicitud
        // ════════════════════════════════════════════════════════════════════
        int btnW  = 80;
        // Sized so the field and both buttons fill the row: 420 - 16 - 160 - 6 = 238, and the Here
        // button then ends at fieldX + 238 + 3 + 80 + 3 + 80 = px + 412, exactly PAD from the
        // panel's right side.
        int fieldW = panelW - PAD * 2 - btnW * 2 - 6;
        int row1Y  = py + PAD + 20;

        int fieldX = px + PAD;
        int tpaX   = fieldX + fieldW + 3;
        int heresX = tpaX + btnW + 3;

        playerField = new class_342(this.field_22793,
                fieldX, row1Y, fieldW, 18, class_2561.method_43470("Jugador"));
        playerField.method_47404(class_2561.method_43470("Nombre del jugador..."));
        playerField.method_1880(64);
        // Every edit of the name refreshes the autocomplete list.
        playerField.method_1863(this::onSendTextChanged);
        this.method_37063(playerField);

        // ── Botón TPA (ir) ────────────────────────────────────────────────────
        StyledButton tpaBtn = StyledButton.builder(class_2561.method_43470("TPA (ir)"), b -> {
                    // Blank or whitespace-only input sends nothing; after a send, the field and
                    // the suggestion list are emptied.
                    String name = playerField.method_1882().trim();
                    if (!name.isEmpty()) {
                        sendAction("tpa_request", name);
                        playerField.method_1852("");
                        suggestions.clear();
                    }
                }).dimensions(tpaX, row1Y, btnW, 18).build();
        // Enabled only when ClientData.canUseTpa is true; a disabled StyledButton draws from its
        // dimmed texture row.
        tpaBtn.field_22763 = ClientData.canUseTpa;
        this.method_37063(tpaBtn);

        // ── Botón Here (traer) ────────────────────────────────────────────────
        StyledButton hereBtn = StyledButton.builder(class_2561.method_43470("TPA Here"), b -> {
                    String name = playerField.method_1882().trim();
                    if (!name.isEmpty()) {
                        sendAction("tpahere_request", name);
                        playerField.method_1852("");
                        suggestions.clear();
                    }
                }).dimensions(heresX, row1Y, btnW, 18).build();
        hereBtn.field_22763 = ClientData.canUseTpaHere;
        this.method_37063(hereBtn);

        // ════════════════════════════════════════════════════════════════════
        // Sección inferior: búsqueda en solicitudes pendientes
        // ════════════════════════════════════════════════════════════════════
        int sectionStartY = py + PAD + Math.min(104, panelH / 4);
        // With panelH = 440, panelH / 4 = 110 exceeds 104, so the section starts at py + 112, the
        // label at py + 118 and the search field at py + 132; method_25394 repeats this math for
        // its separator and labels.
        int lblSearchY    = sectionStartY + 6;
        int row2Y = lblSearchY + 14;

        // A rebuild keeps the search text and focus, and each change of the text rebuilds the rows.
        String searchText = searchField != null ? searchField.method_1882() : "";
        // On the first init searchField is still null, so the text starts empty and unfocused.
        boolean searchFocused = searchField != null && searchField.method_25370();
        searchField = new class_342(this.field_22793,
                fieldX, row2Y, panelW - PAD * 2 - 26, 16, class_2561.method_43470("Buscar"));
        searchField.method_47404(class_2561.method_43470("Filtrar solicitudes..."));
        searchField.method_1880(64);
        searchField.method_1852(searchText);
        // Each change of the text clears and rebuilds every widget, which recreates the accept and
        // deny buttons for the new filter.
        searchField.method_1863(t -> { method_37067(); method_25426(); });
        this.method_37063(searchField);
        // Without this step, each rebuild would move focus away from the search box after every
        // typed character.
        if (searchFocused) this.method_25395(searchField);

        // Empties the filter and rebuilds at once, so the full list comes back.
        StyledButton clearSearchBtn = StyledButton.builder(class_2561.method_43470("✕"), b -> {
                    searchField.method_1852("");
                    method_37067();
                    method_25426();
                }).dimensions(fieldX + panelW - PAD * 2 - 22, row2Y, 20, 16).build();
        this.method_37063(clearSearchBtn);

        // ════════════════════════════════════════════════════════════════════
        // Lista de solicitudes pendientes (filas filtradas)
        // ════════════════════════════════════════════════════════════════════
        List<String[]> pending = ClientData.tpaPendingRequests;
        // Case-insensitive substring match on the requester name; an empty filter keeps every
        // entry.
        String filter = searchField.method_1882().toLowerCase().trim();
        int row3StartY = row2Y + 22;
        int rowH = ROW_H + 4;
        // Example: row3StartY = py + 154, so (py + 440 - 8 - 24 - (py + 154)) / 32 = 254 / 32 = 7
        // rows; Math.max keeps at least one.
        int maxRows = Math.max(1, (py + panelH - PAD - 24 - row3StartY) / rowH);
        int drawn = 0;

        // Filtered-out entries use no slot, so rows stay contiguous; entries past maxRows get no
        // buttons.
        for (String[] req : pending) {
            if (drawn >= maxRows) break;
            String requester = req[0];
            if (!filter.isEmpty() && !requester.toLowerCase().contains(filter)) continue;

            int rowY   = row3StartY + drawn * rowH;
            // Accept spans rightX - 96 to rightX - 52 and deny spans rightX - 48 to rightX - 4,
            // both to the right of the 304-px row box drawn in method_25394.
            int rightX = px + panelW - PAD;

            // Botón ✓ Aceptar
            StyledButton acceptBtn = StyledButton.builder(
                            class_2561.method_43470("§a✓"), b -> sendAction("tpa_accept_from", requester))
                    .dimensions(rightX - 96, rowY + 4, 44, 18).build();
            // Each lambda captured its own row's requester, so each button sends that name.
            this.method_37063(acceptBtn);

            // Botón ✗ Rechazar
            StyledButton denyBtn = StyledButton.builder(
                            class_2561.method_43470("§c✗"), b -> sendAction("tpa_deny_from", requester))
                    .dimensions(rightX - 48, rowY + 4, 44, 18).build();
            this.method_37063(denyBtn);

            drawn++;
        }

        // ── Botón Volver ────────────────────────────────────────────────────
        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), b -> method_25419())
                .dimensions(px + panelW / 2 - 40, py + panelH - 26, 80, 20).build());
    }

    // ── Listener de cambio de texto (autocompletado del campo de jugador) ──────

    private void onSendTextChanged(String text) {
        // Rebuilds the suggestions from scratch on every change and drops the highlight.
        suggestions.clear();
        selectedSuggestion = -1;
        // Nothing is suggested for empty text, or when field_22787 or its method_1562() is null.
        if (text.isEmpty() || this.field_22787 == null || this.field_22787.method_1562() == null) return;

        String lower = text.toLowerCase();
        Collection<class_640> online =
                this.field_22787.method_1562().method_2880();
        for (class_640 entry : online) {
            String pName = entry.method_2966().getName();
            // Case-insensitive prefix match that leaves out a name equal to the typed text; typing
            // "al" can offer "Alex" but never "al" itself.
            if (pName.toLowerCase().startsWith(lower) && !pName.equalsIgnoreCase(text)) {
                suggestions.add(pName);
                // At most three suggestions, in the order the collection yields them.
                if (suggestions.size() >= 3) break;
            }
        }
    }

    // ── Teclado ───────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Arrow keys and TAB are handled here only while the player field has focus and
        // suggestions exist; otherwise they go to the normal handling.
        if (playerField != null && playerField.method_25370() && !suggestions.isEmpty()) {
            if (keyCode == GLFW.GLFW_KEY_DOWN) {
                // Down stops at the last entry, while Up can return to -1 and remove the
                // highlight.
                selectedSuggestion = Math.min(selectedSuggestion + 1, suggestions.size() - 1);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_UP) {
                selectedSuggestion = Math.max(selectedSuggestion - 1, -1);
                return true;
            } else if (keyCode == GLFW.GLFW_KEY_TAB) {
                String pick = (selectedSuggestion >= 0)
                        ? suggestions.get(selectedSuggestion)
                        : suggestions.get(0);
                playerField.method_1852(pick);
                // Clearing after method_1852 hides the list whatever the change listener computed
                // for the picked name.
                suggestions.clear();
                return true;
            }
        }

        // The search field's own text listener rebuilds the rows when a key changes its text.
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 drawContext, int mouseX, int mouseY, float delta) {
        this.method_25420(drawContext);

        // The origin is recomputed from the current size on each frame; the 420×380 background
        // image is scaled to fill the 420×440 panel.
        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        // Imagen de fondo
        drawContext.method_25293(TEXTURE_TPA, px, py, panelW, panelH, 0.0F, 0.0F, 420, 380, 420, 380);

        // ── Encabezado ────────────────────────────────────────────────────────
        drawContext.method_27534(this.field_22793,
                class_2561.method_43470("§eTPA - Solicitudes"), px + panelW / 2, py + PAD, 0xFFFFFF);

        // ── Sección superior ──────────────────────────────────────────────────
        drawContext.method_27535(this.field_22793,
                class_2561.method_43470("§7Enviar solicitud:"), px + PAD, py + PAD + 10, 0xFFFFFF);

        // ── Separador ─────────────────────────────────────────────────────────
        int sep1Y = py + PAD + Math.min(104, panelH / 4);
        // sep1Y equals sectionStartY in method_25426, so the line sits just above the section
        // label.
        drawContext.method_25294(px + 4, sep1Y, px + panelW - 4, sep1Y + 1, 0xFF444444);

        // ── Sección inferior: pendientes ─────────────────────────────────────
        int lblPendY = sep1Y + 6;
        // The count covers every pending entry, not only those that match the filter.
        int pendingCount = ClientData.tpaPendingRequests.size();
        drawContext.method_27535(this.field_22793,
                class_2561.method_43470("§ePendientes §7(" + pendingCount + "):"), px + PAD, lblPendY, 0xFFFFFF);

        // Filas de solicitudes
        List<String[]> pending = ClientData.tpaPendingRequests;
        String filter = searchField != null ? searchField.method_1882().toLowerCase().trim() : "";
        int row2Y       = lblPendY + 14;
        int row3StartY  = row2Y + 22;
        int rowH        = ROW_H + 4;
        // Same row geometry as method_25426, with the first row at py + 154.
        int maxRows     = (py + panelH - PAD - 24 - row3StartY) / rowH;
        int drawn       = 0;

        if (!pending.isEmpty()) {
            for (String[] req : pending) {
                if (drawn >= maxRows) break;
                String requester = req[0];
                String type      = req[1];

                // Skips the same entries that method_25426 skipped, so the n-th drawn row lines up
                // with the n-th pair of buttons.
                if (!filter.isEmpty() && !requester.toLowerCase().contains(filter)) continue;

                int rowY    = row3StartY + drawn * rowH;
                int rowZoneX = px + PAD;
                // Leaves 100 px at the right for the buttons: 420 - 16 - 100 = 304.
                int reqZoneW = panelW - PAD * 2 - 100; // dejar espacio para botones

                // Fondo de la fila
                boolean isIr = "tpa".equals(type);
                // Only a type of exactly "tpa" gets the first color pair and label; any other type
                // gets the second.
                int rowBg     = isIr ? 0x4400AA88 : 0x440077CC;
                int rowBorder = isIr ? 0xFF55DDAA : 0xFF4499FF;
                drawContext.method_25294(rowZoneX, rowY, rowZoneX + reqZoneW, rowY + ROW_H, rowBg);
                drawBorder(drawContext, rowZoneX, rowY, reqZoneW, ROW_H, rowBorder);

                // Nombre del solicitante
                drawContext.method_27535(this.field_22793,
                        class_2561.method_43470("§f" + requester),
                        rowZoneX + 4, rowY + 4, 0xFFFFFF);

                // Tipo
                String typeLabel = isIr ? "§aQuiere ir contigo" : "§bQuiere que vayas con él";
                drawContext.method_27535(this.field_22793,
                        class_2561.method_43470(typeLabel),
                        rowZoneX + 4, rowY + 14, 0xFFFFFF);

                // Temporizador
                long remaining = 60;
                // Without a third field, or if it fails to parse, the timer shows 60.
                if (req.length > 2) {
                    try {
                        long expiresAt = Long.parseLong(req[2]);
                        // Whole seconds left, rounded down and never negative, so 25,700 ms left
                        // shows as 25s.
                        remaining = Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000);
                    } catch (NumberFormatException ignored) { }
                }
                // Thresholds split the timer into above 30 s, 11–30 s and 10 s or less; 25 s falls
                // in the middle band.
                int timerColor = remaining > 30 ? 0xFF55FF55
                        : (remaining > 10 ? 0xFFFFAA00 : 0xFFFF5555);
                String timerText  = "§r" + remaining + "s";
                // The timer is centered in the row box, beside the left-aligned name and type
                // text.
                int timerCenterX  = rowZoneX + reqZoneW / 2;
                drawContext.method_27534(this.field_22793,
                        class_2561.method_43470(timerText), timerCenterX, rowY + ROW_H / 2 - 4, timerColor);

                drawn++;
            }

            // Shown only when entries exist, a filter is set and no entry was drawn.
            if (drawn == 0 && !filter.isEmpty()) {
                drawContext.method_27534(this.field_22793,
                        class_2561.method_43470("§7No hay solicitudes de \"" + filter + "\""),
                        px + panelW / 2, row3StartY + 6, 0xFFFFFF);
            }
        } else {
            drawContext.method_27534(this.field_22793,
                    class_2561.method_43470("§7Sin solicitudes pendientes"),
                    px + panelW / 2, row3StartY + 6, 0xFFFFFF);
        }

        // Widgets are drawn after the panel so they appear above it, and before the suggestion
        // overlay so the list covers them.
        super.method_25394(drawContext, mouseX, mouseY, delta);

        // ── Overlay de autocompletado ─────────────────────────────────────────
        if (!suggestions.isEmpty() && playerField != null) {
            int ax  = playerField.method_46426();
            int ay  = playerField.method_46427() + playerField.method_25364() + 2;
            int aw  = playerField.method_25368();
            int ih  = 18;
            // Items are 18 px tall, starting 2 px below the player field; three suggestions take 3
            // × 18 + 4 = 58 px inside the 1-px frame.
            int aTotalH = suggestions.size() * ih + 4;

            drawBorder(drawContext, ax - 1, ay - 1, aw + 2, aTotalH + 2, 0xFF888888);
            for (int i = 0; i < suggestions.size(); i++) {
                int sugY = ay + 2 + i * ih;
                // The keyboard selection and the mouse can each highlight an item, so two items
                // may be highlighted at once.
                boolean hovered = (i == selectedSuggestion) ||
                        (mouseX >= ax && mouseX < ax + aw && mouseY >= sugY && mouseY < sugY + ih);

                // Usar textura para el fondo del item
                drawContext.method_25293(TEXTURE_AUTOCOMPLETE, ax, sugY, aw, ih, 0.0F, 0.0F, 213, 14, 213, 14);
                // The tint is drawn over the item texture and under the text.
                if (hovered) drawContext.method_25294(ax, sugY, ax + aw, sugY + ih, 0x44FFFF55);

                drawContext.method_27535(this.field_22793,
                        class_2561.method_43470("§e" + suggestions.get(i)),
                        ax + 6, sugY + (ih - 8) / 2, hovered ? 0xFFFFFF : 0xFFDD88);
            }
        }
    }

    /**
     * Draws four 1-px strips inside the rectangle from x to x + w and y to y + h, so the border
     * never adds to the given size.
     */
    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y,         x + w, y + 1,     color);
        ctx.method_25294(x, y + h - 1, x + w, y + h,     color);
        ctx.method_25294(x, y,         x + 1, y + h,     color);
        ctx.method_25294(x + w - 1, y, x + w, y + h,     color);
    }

    // ── Red ────────────────────────────────────────────────────────────────────

    private void sendAction(String action, String data) {
        // The payload is two strings, the action name and then the data, sent on
        // ComandsServers.ACTION_PACKET_ID; this screen uses tpa_request, tpahere_request,
        // tpa_accept_from and tpa_deny_from, each with a player name.
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action);
        buf.method_10814(data);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25419() {
        // Closing, including through the Volver button, switches to parent.
        this.field_22787.method_1507(parent);
    }
}
