/*
 * Edits the name, address and allowed-rank list of a link button, filling three text fields from
 * ClientData. Saving turns the fields into a hand-built JSON object and passes it to
 * AdminMenuScreen.sendAction under "save_url_btn". It then copies the same values back into
 * ClientData and returns to the parent screen; Cancel returns without sending. Each field passes a
 * hint string to method_1887 only while the field is empty, and its change listener keeps that in
 * step as text is typed or deleted.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * Pantalla del panel admin para configurar el boton de URL.
 * Campos:
 *   - nameField : nombre visible (TextField simple)
 *   - urlField  : direccion URL (TextField simple)
 *   - ranksField: rangos permitidos separados por comas (vacio = todos)
 * Guarda con AdminMenuScreen.sendAction("save_url_btn", json).
 */
@Environment(EnvType.CLIENT)
public class UrlButtonConfigScreen extends class_437 {

    private final class_437 parent;
    private class_342 nameField;
    private class_342 urlField;
    private class_342 ranksField;

    public UrlButtonConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Configurar Botón URL"));
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // ── Campo Nombre ──────────────────────────────────────────────────────
        nameField = new class_342(this.field_22793, cx - 100, cy - 24, 200, 20, class_2561.method_43470("Nombre"));
        // Length caps are 48 characters for the name, 512 for the URL and 256 for the ranks.
        nameField.method_1880(48);
        nameField.method_1852(ClientData.urlBtnName);
        nameField.method_1887(nameField.method_1882().isEmpty() ? "Ej: Compra de Rango" : "");
        nameField.method_1863(t -> nameField.method_1887(t.isEmpty() ? "Ej: Compra de Rango" : ""));
        this.method_37063(nameField);

        // ── Campo URL ─────────────────────────────────────────────────────────
        urlField = new class_342(this.field_22793, cx - 100, cy + 14, 200, 20, class_2561.method_43470("URL"));
        urlField.method_1880(512);
        urlField.method_1852(ClientData.urlBtnUrl);
        urlField.method_1887(urlField.method_1882().isEmpty() ? "https://..." : "");
        urlField.method_1863(t -> urlField.method_1887(t.isEmpty() ? "https://..." : ""));
        this.method_37063(urlField);

        // ── Campo Rangos permitidos ───────────────────────────────────────────
        String ranksJoined = ClientData.urlBtnAllowedRanks == null
                ? "" : String.join(", ", ClientData.urlBtnAllowedRanks);
        ranksField = new class_342(this.field_22793, cx - 100, cy + 52, 200, 20,
                class_2561.method_43470("Rangos permitidos"));
        ranksField.method_1880(256);
        // Existing ranks are shown joined by ", ", and a null list shows as an empty field.
        ranksField.method_1852(ranksJoined);
        ranksField.method_1887(ranksField.method_1882().isEmpty()
                ? "Ej: vip, admin  (vacío = todos)" : "");
        ranksField.method_1863(t -> ranksField.method_1887(
                t.isEmpty() ? "Ej: vip, admin  (vacío = todos)" : ""));
        this.method_37063(ranksField);

        // ── Botón Guardar ─────────────────────────────────────────────────────
        this.method_37063(StyledButton.builder(class_2561.method_43470("§aGuardar"), b -> {
                    // save runs before the switch, while the fields of this screen are still in
                    // use.
                    save();
                    this.field_22787.method_1507(parent);
                })
                .dimensions(cx - 52, cy + 82, 50, 20).build());

        // ── Botón Cancelar ────────────────────────────────────────────────────
        this.method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"), b -> this.field_22787.method_1507(parent))
                .dimensions(cx + 2, cy + 82, 50, 20).build());
    }

    // ── Guardar ───────────────────────────────────────────────────────────────

    private void save() {
        String newName = nameField.method_1882().trim();
        String newUrl  = urlField .method_1882().trim();

        // Parsear rangos separados por coma
        List<String> ranks = new ArrayList<>();
        String ranksRaw = ranksField.method_1882().trim();
        // Splits on commas, trims each part and drops blanks, so "vip, , admin," becomes vip and
        // admin; an empty field gives an empty list, sent as [].
        if (!ranksRaw.isEmpty()) {
            for (String r : ranksRaw.split(",")) {
                String t = r.trim();
                if (!t.isEmpty()) ranks.add(t);
            }
        }

        // Construir JSON simple
        StringBuilder arr = new StringBuilder("[");
        for (int i = 0; i < ranks.size(); i++) {
            if (i > 0) arr.append(",");
            // Backslashes are doubled before quotes are escaped; in the other order, the backslash
            // added for each quote would itself be doubled. For example, a"b becomes a\"b.
            arr.append("\"").append(ranks.get(i).replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
        }
        arr.append("]");

        String safeName = newName.replace("\\", "\\\\").replace("\"", "\\\"");
        String safeUrl  = newUrl .replace("\\", "\\\\").replace("\"", "\\\"");
        // For name Shop, url x and ranks vip and admin this gives
        // {"name":"Shop","url":"x","allowedRanks":["vip","admin"]}.
        String json = "{\"name\":\"" + safeName + "\",\"url\":\"" + safeUrl + "\",\"allowedRanks\":" + arr + "}";

        AdminMenuScreen.sendAction("save_url_btn", json);

        // Actualización local inmediata
        ClientData.urlBtnName         = newName;
        ClientData.urlBtnUrl          = newUrl;
        ClientData.urlBtnAllowedRanks = ranks;
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        // Panel de fondo
        context.method_25294(cx - 112, cy - 66, cx + 112, cy + 108, 0xCC111111);
        // Four 1-px lines frame the 224×174 panel filled just above.
        context.method_25294(cx - 112, cy - 66, cx + 112, cy - 65,  0xFF666666);
        context.method_25294(cx - 112, cy + 107,cx + 112, cy + 108, 0xFF666666);
        context.method_25294(cx - 112, cy - 66, cx - 111, cy + 108, 0xFF666666);
        context.method_25294(cx + 111, cy - 66, cx + 112, cy + 108, 0xFF666666);

        // Título
        context.method_27534(this.field_22793,
                class_2561.method_43470("§eConfigurar Botón URL"), cx, cy - 59, 0xFFFFFF);

        // Separador
        context.method_25294(cx - 111, cy - 48, cx + 111, cy - 47, 0xFF444444);

        // Labels
        context.method_27535(this.field_22793, class_2561.method_43470("§7Nombre:"),     cx - 100, cy - 36, 0xFFFFFF);
        // Each label sits 12 px above its field, whose tops are at cy - 24, cy + 14 and cy + 52.
        context.method_27535(this.field_22793, class_2561.method_43470("§7URL:"),         cx - 100, cy + 2,  0xFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("§7Rangos permitidos §8(vacío = todos):"), cx - 100, cy + 40, 0xFFFFFF);

        // Fields and buttons are drawn after the panel so they appear over it.
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
