/*
 * Client-side editor for one player's overwrite: a UUID, an optional name, optional home and warp
 * limits, a set of extra buttons and five three-state flags. Every edit is kept in instance fields
 * (the saved* strings, the Boolean flags, selectedButtons and buttonFilter). Any change that
 * alters the layout clears all widgets and re-runs the init method, which rebuilds them from those
 * fields. Typing two or more characters in the name field searches ClientData.adminOnlinePlayers
 * and adds up to four pick buttons below it. Saving checks the inputs, sends a JSON payload
 * through AdminMenuScreen.sendAction, updates ClientData.adminOverwrites and returns to the parent
 * screen.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Pantalla standalone para crear/editar un overwrite por jugador.
 *
 * Layout:
 *   título
 *   uuid
 *   nameField  ← autocomplete de jugadores online (dropdown de hasta 4 sugerencias)
 *   homeLimit
 *   warpLimit
 *   filterField
 *   botones / extras
 *   showHomes / showWarps / canUseTpa / canUseTpaHere / showTpaInGui
 *   Guardar | Cancelar
 */
@Environment(EnvType.CLIENT)
public class AdminOverwriteEditScreen extends class_437 {

    /**
     * Screen shown again when this one closes, by Escape, Cancelar or a successful save.
     */
    private final class_437 parent;
    /**
     * Null means a new overwrite, so the UUID field stays editable. Non-null locks the field and
     * serves as the fallback key in save().
     */
    private final String originalUuid;

    private final ConfigManager.PlayerOverwrite original;
    private class_342 uuidField, nameField;
    private class_342 homeLimitField, warpLimitField, searchField;
    /**
     * Insertion-ordered and duplicate-free. Buttons from the loaded overwrite come first, then
     * newly ticked ones in click order, and save() sends them in that order.
     */
    private final Set<String> selectedButtons = new LinkedHashSet<>();
    /**
     * Kept outside the search field because that widget is recreated on every rebuild. The grid
     * and computePh() both read it.
     */
    private String buttonFilter = "";
    // Guardamos los valores de los TextFields para preservarlos si se rebuilda la pantalla
    private String savedUuid, savedName, savedHomeLimit, savedWarpLimit;

    /**
     * Array order matters: it sets the grid order and decides which button wins the prefix hint in
     * updateSearchSuggestion().
     */
    private static final String[] VALID_BUTTONS = {
        "sethome","home","spawn","setwarp","warp","tpa_menu",
        "kits_menu","trash_menu","crafting_table","ender_chest",
        "anvil","feed","heal","repair_all","skull","hat","back_command"
    };
    private static final int BTN_COLS = 4;

    /**
     * Three-state flags: null means inherit from the rank and is left out of the saved JSON, true
     * and false are explicit values.
     */
    private Boolean showHomes, showWarps, canUseTpa, canUseTpaHere, showTpaInGui;

    // Autocomplete de nombres — recalculado al escribir en nameField a partir de ClientData.adminOnlinePlayers
    private List<ClientData.OnlinePlayerEntry> suggestions = new ArrayList<>();
    /**
     * True only while at least one suggestion exists. It adds the pick buttons in init, the extra
     * height in computePh() and the label offset in render.
     */
    private boolean showSuggestions = false;
    // Evita doble-rebuild cuando setText() se llama programaticamente
    private boolean rebuilding = false;

    /**
     * Panel bounds are set in init. Render recomputes ph and py every frame so the background
     * follows the current suggestion and grid size.
     */
    private int px, py, pw, ph;
    private static final int PAD = 10;
    private static final int ROW_H = 20;
    private static final int LABEL_W = 132;

    /**
     * Copies everything the form edits into fields, so later rebuilds never read the passed
     * overwrite again. Missing limits and names become empty strings, which the fields show as
     * placeholders.
     */
    public AdminOverwriteEditScreen(class_437 parent, String uuid, ConfigManager.PlayerOverwrite ow) {
        // The title uses the player's name when one is set, otherwise the UUID, and "Nuevo
        // Overwrite" when there is no UUID.
        super(class_2561.method_43470(uuid == null ? "Nuevo Overwrite"
            : "Overwrite: " + (ow != null && ow.playerName != null && !ow.playerName.isEmpty()
                ? ow.playerName : uuid)));
        this.parent = parent;
        this.originalUuid = uuid;
        this.original = ow;

        if (ow != null) {
            showHomes=ow.showHomes; showWarps=ow.showWarps;
            canUseTpa=ow.canUseTpa; canUseTpaHere=ow.canUseTpaHere; showTpaInGui=ow.showTpaInGui;
            if (ow.allowedButtons != null) selectedButtons.addAll(ow.allowedButtons);
            savedUuid = uuid != null ? uuid : "";
            savedName = ow.playerName != null ? ow.playerName : "";
            savedHomeLimit = ow.homeLimit != null ? String.valueOf(ow.homeLimit) : "";
            savedWarpLimit = ow.warpLimit != null ? String.valueOf(ow.warpLimit) : "";
        } else {
            savedUuid = uuid != null ? uuid : "";
            savedName = "";
            savedHomeLimit = "";
            savedWarpLimit = "";
        }
    }

    /**
     * Returning false keeps the game running behind this screen instead of pausing it.
     */
    public boolean method_25421() { return false; }

    // ────── Layout ──────────────────────────────────────────────────────

    private int computePh() {
        // suggestions area
        int sugg = showSuggestions && !suggestions.isEmpty()
            ? Math.min(4, suggestions.size()) : 0;

        List<String> filtered = getFilteredButtons();
        // Ceiling division, with at least one row when the filter matches nothing, e.g. 17 buttons
        // over 4 columns gives (17+3)/4 = 5 rows.
        int gridRows = filtered.isEmpty() ? 1 : (filtered.size()+BTN_COLS-1)/BTN_COLS;

        // rows: uuid + name + [suggestions] + homeLimit + warpLimit + filterField
        int rows = 2 + sugg + 2 + 1;
        // With no suggestions and an empty filter: rows = 5 and gridRows = 5, so
        // 30+150+20+6+120+6+10+150+20+10+10 = 532 pixels.
        return 30 + rows*30 + 20 + 6 + gridRows*24 + 6 + 10 + 5*30 + 20 + 10 + 10;
    }

    /**
     * Builds every widget from the saved state and runs again after each rebuild. Widgets are
     * created before their change listeners are attached, so the initial setText calls fire no
     * listener.
     */
    protected void method_25426() {
        pw = 480;
        ph = computePh();
        px = (this.field_22789-pw)/2;
        // The top is clamped to 4 so a panel taller than the window still starts on screen.
        py = Math.max(4, (this.field_22790-ph)/2);

        // With pw = 480 this gives 480 - 20 - 132 - 4 = 324 pixels for each input, which starts
        // LABEL_W + 4 to the right of the labels drawn in render.
        int fieldW  = pw - PAD*2 - LABEL_W - 4;
        int lx      = px + PAD;
        int fx      = px + PAD + LABEL_W + 4;
        int y       = py + 28;
        // lx reservado para botones full-width (Save/Cancel) — fields usan fx

        // UUID field
        uuidField = new class_342(this.field_22793, fx, y, fieldW, 20, class_2561.method_43470("UUID"));
        uuidField.method_1880(36);
        if (originalUuid != null) {
            // An existing overwrite's key cannot be changed: the field is made inactive, and its
            // text is never copied back into savedUuid.
            uuidField.method_1852(originalUuid); uuidField.field_22763 = false;
            placeholder(uuidField,"xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx");
        } else {
            // Restaurar desde savedUuid; si esta vacío mostrar placeholder
            uuidField.method_1852(savedUuid);
            String uuidHint = "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx";
            uuidField.method_1887(savedUuid.isEmpty() ? uuidHint : "");
            // The listener writes through to savedUuid so the typed value survives a rebuild.
            uuidField.method_1863(t -> { savedUuid = t; uuidField.method_1887(t.isEmpty() ? uuidHint : ""); });
        }
        this.method_37063(uuidField);
        y += 30;

        // Name field — con autocomplete de jugadores online
        nameField = new class_342(this.field_22793, fx, y, fieldW, 20, class_2561.method_43470("Nombre"));
        nameField.method_1880(32);
        nameField.method_1852(savedName);
        nameField.method_1887(nameField.method_1882().isEmpty() ? "Nombre del jugador..." : "");
        nameField.method_1863(this::onNameChanged);
        this.method_37063(nameField);
        y += 30;

        // Botones por sugerencia (solo si hay sugerencias)
        if (showSuggestions && !suggestions.isEmpty()) {
            int shown = Math.min(4, suggestions.size());
            for (int i = 0; i < shown; i++) {
                final ClientData.OnlinePlayerEntry entry = suggestions.get(i);
                // Shows only the first 8 characters of the UUID plus "...", so each pick button
                // fits on one line.
                String shortUuid = entry.uuid.length() >= 8 ? entry.uuid.substring(0,8)+"..." : entry.uuid;
                this.method_37063(StyledButton.builder(
                    class_2561.method_43470("  §b" + entry.name + " §7(" + shortUuid + ")"),
                    b -> applyPlayer(entry))
                    .dimensions(fx, y, fieldW, 20).build());
                y += 22;
            }
            y += 4;
        }

        // homeLimit — vacío hereda del rango
        homeLimitField = new class_342(this.field_22793, fx, y, fieldW, 20, class_2561.method_43470("homeLimit"));
        homeLimitField.method_1880(6);
        homeLimitField.method_1852(savedHomeLimit);
        String hlHint = "vacío = heredar del rango";
        homeLimitField.method_1887(savedHomeLimit.isEmpty() ? hlHint : "");
        homeLimitField.method_1863(t -> {
            savedHomeLimit = t;
            homeLimitField.method_1887(t.isEmpty() ? hlHint : "");
        });
        this.method_37063(homeLimitField);
        y += 30;

        // warpLimit
        warpLimitField = new class_342(this.field_22793, fx, y, fieldW, 20, class_2561.method_43470("warpLimit"));
        warpLimitField.method_1880(6);
        warpLimitField.method_1852(savedWarpLimit);
        String wlHint = "vacío = heredar del rango";
        warpLimitField.method_1887(savedWarpLimit.isEmpty() ? wlHint : "");
        warpLimitField.method_1863(t -> {
            savedWarpLimit = t;
            warpLimitField.method_1887(t.isEmpty() ? wlHint : "");
        });
        this.method_37063(warpLimitField);
        y += 30;

        // Filtro — separado de la grilla
        searchField = new class_342(this.field_22793, fx, y, fieldW, 20, class_2561.method_43470("buscar"));
        searchField.method_1880(32);
        searchField.method_1852(buttonFilter);
        updateSearchSuggestion(searchField, buttonFilter);
        // The equality check stops recursion: the setText(t) after the rebuild fires this listener
        // again on the new field, but t already equals buttonFilter.
        searchField.method_1863(t -> {
            if (!t.equals(buttonFilter)) {
                buttonFilter = t;
                updateSearchSuggestion(searchField, t);
                // Rebuild para actualizar la grilla — preservar todos los fields
                rebuilding = true;
                this.method_37067();
                method_25426();
                // After the rebuild searchField points to the newly created widget, so the text is
                // put back on that one.
                searchField.method_1852(t);
                rebuilding = false;
            }
        });
        this.method_37063(searchField);
        y += 26;

        // Grilla de botones
        List<String> filtered = getFilteredButtons();
        int gap = 4;
        // With fieldW = 324: (324 - 12) / 4 = 78 pixels per button, leaving 4-pixel gaps.
        int btnW = (fieldW - gap*(BTN_COLS-1)) / BTN_COLS;
        int gridRows = filtered.isEmpty() ? 1 : (filtered.size()+BTN_COLS-1)/BTN_COLS;
        for (int i=0; i<filtered.size(); i++) {
            final String btn = filtered.get(i);
            int col=i%BTN_COLS, row=i/BTN_COLS;
            int bx = fx+col*(btnW+gap), by = y+row*(ROW_H+gap);
            boolean sel = selectedButtons.contains(btn);
            this.method_37063(StyledButton.builder(
                class_2561.method_43470(sel ? "§a✔ "+btn : "§7✗ "+btn),
                b -> { if(selectedButtons.contains(btn))selectedButtons.remove(btn);else selectedButtons.add(btn);
                    rebuilding=true; this.method_37067(); method_25426(); rebuilding=false; })
                .dimensions(bx,by,btnW,ROW_H).build());
        }
        // Adds the grid height plus the same 6 + 10 spacing that computePh() reserves below the
        // grid.
        y += gridRows*(ROW_H+gap) + 6 + 10;

        // Toggles
        y += addToggle("showHomes", showHomes, fx, y, fieldW, v->{showHomes=v;rebuild();}) + 10;
        y += addToggle("showWarps", showWarps, fx, y, fieldW, v->{showWarps=v;rebuild();}) + 10;
        y += addToggle("canUseTpa", canUseTpa, fx, y, fieldW, v->{canUseTpa=v;rebuild();}) + 10;
        y += addToggle("canUseTpaHere", canUseTpaHere, fx, y, fieldW, v->{canUseTpaHere=v;rebuild();}) + 10;
        y += addToggle("showTpaInGui", showTpaInGui, fx, y, fieldW, v->{showTpaInGui=v;rebuild();}) + 10;

        int saveBtnW = (pw - PAD*2 - 4) / 2;
        this.method_37063(StyledButton.builder(class_2561.method_43470("§a💾 Guardar"),b->save())
            .dimensions(lx, y, saveBtnW, 20).build());
        this.method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"),b->method_25419())
            .dimensions(lx+saveBtnW+4, y, saveBtnW, 20).build());
    }

    private List<String> getFilteredButtons() {
        List<String> result = new ArrayList<>();
        // Case-insensitive substring match on the trimmed filter, e.g. "warp" keeps setwarp and
        // warp, and a blank filter keeps all 17.
        String f = buttonFilter.toLowerCase().trim();
        for (String b : VALID_BUTTONS) {
            if (f.isEmpty() || b.contains(f)) result.add(b);
        }
        return result;
    }

    // Muestra en gris el texto que NO se ha escrito aun (completar como un IDE)
    private void updateSearchSuggestion(class_342 field, String text) {
        // The hint holds only the missing tail of the first name, in array order, that starts with
        // the typed text. For example, "se" shows "thome" from sethome, and an exact "warp" shows
        // nothing because no other entry starts with it.
        String lower = text.toLowerCase().trim();
        if (lower.isEmpty()) {
            field.method_1887("Buscar botón extra...");
            return;
        }
        // Buscar el primer botón que empieza con el texto escrito
        for (String b : VALID_BUTTONS) {
            if (b.startsWith(lower) && !b.equals(lower)) {
                // Mostrar solo el resto del nombre en gris
                field.method_1887(b.substring(lower.length()));
                return;
            }
        }
        field.method_1887("");
    }

    /**
     * Sets the hint for the current text and keeps it updated on every change. It is used only for
     * the locked UUID field, which needs no write-through.
     */
    private static void placeholder(class_342 f, String hint) {
        f.method_1887(f.method_1882().isEmpty() ? hint : "");
        f.method_1863(t->f.method_1887(t.isEmpty()?hint:""));
    }

    // Autocomplete
    private void applyPlayer(ClientData.OnlinePlayerEntry entry) {
        // Picking a player fills the name and, for a new overwrite only, the UUID. An existing
        // overwrite keeps its locked key.
        savedName = entry.name;
        if (originalUuid == null) {
            savedUuid = entry.uuid;
        }
        // Clearing the suggestions before the rebuild removes the pick buttons and their height
        // from the layout.
        showSuggestions = false;
        suggestions.clear();
        rebuilding = true;
        this.method_37067(); method_25426();
        rebuilding = false;
    }

    private void onNameChanged(String text) {
        // setText() programatico tambien dispara este listener — ignorarlo si ya estamos rebuildeando
        if (rebuilding) return;
        // Stored before any rebuild so the recreated name field gets the typed text back.
        savedName = text == null ? "" : text;
        nameField.method_1887(savedName.isEmpty() ? "Nombre del jugador..." : "");
        suggestions.clear();
        boolean prevShow = showSuggestions;
        // Searching starts at two characters. The match is a case-insensitive substring of the
        // online names and stops after four hits, the most the layout shows.
        if (text != null && text.length() >= 2) {
            String lower = text.toLowerCase();
            for (ClientData.OnlinePlayerEntry e : ClientData.adminOnlinePlayers) {
                if (e.name.toLowerCase().contains(lower)) {
                    suggestions.add(e);
                    if (suggestions.size() >= 4) break;
                }
            }
            showSuggestions = !suggestions.isEmpty();
            // Always rebuilds at two or more characters, even with no matches, so a shrinking or
            // emptied list is redrawn. The setText that follows calls back here but is ignored by
            // the rebuilding guard.
            rebuilding = true;
            this.method_37067(); method_25426();
            nameField.method_1852(text);
            rebuilding = false;
            return;
        } else {
            showSuggestions = false;
        }
        // Below two characters a rebuild is only needed when the dropdown was visible and must be
        // removed.
        if (prevShow) {
            rebuilding = true;
            this.method_37067(); method_25426();
            nameField.method_1852(text == null ? "" : text);
            rebuilding = false;
        }
    }

    /**
     * Reads the filter from the live widget first, because init rebuilds the search field from
     * buttonFilter.
     */
    private void rebuild() {
        // preservar filtro, los texfields se crean nuevos pero ya fueron restaurados desde saved*
        buttonFilter = searchField != null ? searchField.method_1882() : buttonFilter;
        this.method_37067(); method_25426();
    }

    /**
     * Cycles null to true, true to false and false back to null on each click. It returns the row
     * height so callers can advance y.
     */
    private int addToggle(String name, Boolean value, int x, int y, int w, Consumer<Boolean> setter) {
        String color, label; Boolean next;
        if (value==null){color="§7";label="heredar";next=true;}
        else if(value){color="§a";label="true";next=false;}
        else{color="§c";label="false";next=null;}
        this.method_37063(StyledButton.builder(
            class_2561.method_43470(color+name+": §f"+label), b->setter.accept(next))
            .dimensions(x,y,w,20).build());
        return 20;
    }

    // ────── Save ────────────────────────────────────────────────────────

    private void save() {
        // For an existing overwrite savedUuid starts as the original key. The fallback below only
        // applies if it is blank.
        String uuid = savedUuid.trim();
        if (uuid.isEmpty() && originalUuid != null) uuid = originalUuid;
        if (uuid.isEmpty()) return;
        // Any missing or malformed UUID returns silently, so nothing is sent and the screen stays
        // open.
        try { UUID.fromString(uuid); } catch (IllegalArgumentException e) { return; }

        ConfigManager.PlayerOverwrite ow = new ConfigManager.PlayerOverwrite();
        ow.playerName = savedName.trim(); // vacío es válido — se guarda como ""
        // homeLimit vacío → null → heredar del rango
        if (!savedHomeLimit.trim().isEmpty()) {
            // Non-numeric input aborts like a malformed UUID: nothing is sent and the screen stays
            // open.
            try { ow.homeLimit = Integer.parseInt(savedHomeLimit.trim()); } catch (NumberFormatException e) { return; }
        }
        // Same rule as homeLimit: blank means inherit and is left out, non-numeric input aborts
        // the save.
        if (!savedWarpLimit.trim().isEmpty()) {
            try { ow.warpLimit = Integer.parseInt(savedWarpLimit.trim()); } catch (NumberFormatException e) { return; }
        }
        // An empty selection becomes null, so the "allowedButtons" key is left out of the JSON.
        ow.allowedButtons = selectedButtons.isEmpty() ? null : new ArrayList<>(selectedButtons);
        ow.showHomes = showHomes; ow.showWarps = showWarps;
        ow.canUseTpa = canUseTpa; ow.canUseTpaHere = canUseTpaHere; ow.showTpaInGui = showTpaInGui;

        // The JSON is built by hand, and only keys with values are written. For example, an empty
        // name, homeLimit 3 and showHomes true give
        // {"uuid":"…","overwrite":{"playerName":"","homeLimit":3,"showHomes":true}}.
        StringBuilder json = new StringBuilder();
        json.append("{\"uuid\":\"").append(uuid).append("\",\"overwrite\":{");
        // Backslashes and double quotes are removed from the JSON copy of the name only. The local
        // ow.playerName keeps them.
        json.append("\"playerName\":\"").append(ow.playerName.replace("\\","").replace("\"","")).append("\"");
        if (ow.homeLimit != null)    json.append(",\"homeLimit\":").append(ow.homeLimit);
        if (ow.warpLimit != null)    json.append(",\"warpLimit\":").append(ow.warpLimit);
        if (ow.showHomes != null)    json.append(",\"showHomes\":").append(ow.showHomes);
        if (ow.showWarps != null)    json.append(",\"showWarps\":").append(ow.showWarps);
        if (ow.canUseTpa != null)    json.append(",\"canUseTpa\":").append(ow.canUseTpa);
        if (ow.canUseTpaHere != null)json.append(",\"canUseTpaHere\":").append(ow.canUseTpaHere);
        if (ow.showTpaInGui != null) json.append(",\"showTpaInGui\":").append(ow.showTpaInGui);
        if (ow.allowedButtons != null) {
            json.append(",\"allowedButtons\":[");
            json.append(String.join(",", ow.allowedButtons.stream()
                .map(s->"\""+s.replace("\"","")+"\"").toArray(String[]::new)));
            json.append("]");
        }
        json.append("}}");

        // The local cache is updated right after sending, so the parent screen shows the change
        // without waiting for the server.
        AdminMenuScreen.sendAction("save_overwrite", json.toString());
        ClientData.adminOverwrites.put(uuid, ow);
        method_25419();
    }

    // ────── Fondo ──────────────────────────────────────────────────────

    @Override public void method_25419() { this.field_22787.method_1507(parent); }

    /**
     * Escape goes back to the parent screen through the same close path as Cancelar. Other keys go
     * to the focused widget through the superclass.
     */
    @Override
    public boolean method_25404(int keyCode,int scanCode,int modifiers){if(keyCode==GLFW.GLFW_KEY_ESCAPE){method_25419();return true;}return super.method_25404(keyCode,scanCode,modifiers);}

    @Override
    public void method_25394(class_332 ctx,int mx,int my,float delta){
        // Draws the backdrop, the panel, the border, the title bar line and the title, then the
        // labels, and finally the widgets on top.
        this.method_25420(ctx);
        ph=computePh(); py=Math.max(4,(this.field_22790-ph)/2);
        ctx.method_25294(px,py,px+pw,py+ph,0xCC111111);
        drawBorder(ctx,px,py,pw,ph,0xFF666666);
        ctx.method_25294(px+1,py+18,px+pw-1,py+19,0xFF444444);
        ctx.method_27534(this.field_22793,this.field_22785,px+pw/2,py+5,0xFFFFFF);

        // Labels advance by the same steps as init (30 per row plus 22 per suggestion and 4 more),
        // so each stays level with its field.
        int lx=px+PAD, y=py+28, c=0xAAAAAA;
        ctx.method_27535(this.field_22793,class_2561.method_43470("§7UUID:"),lx,y+5,c); y+=30;
        ctx.method_27535(this.field_22793,class_2561.method_43470("§7Nombre §8(online↓):"),lx,y+5,c); y+=30;

        // Sugerencias ya son botones — solo calculamos su altura para alinear los labels
        if (showSuggestions && !suggestions.isEmpty()) {
            int shown = Math.min(4, suggestions.size());
            y += shown*22 + 4;
        }

        ctx.method_27535(this.field_22793,class_2561.method_43470("§7homeLimit:"),lx,y+5,c); y+=30;
        ctx.method_27535(this.field_22793,class_2561.method_43470("§7warpLimit:"),lx,y+5,c); y+=30;
        ctx.method_27535(this.field_22793,class_2561.method_43470("§7Botones §8(+extras):"),lx,y+5,c);
        super.method_25394(ctx,mx,my,delta);
    }

    /**
     * Draws four 1-pixel strips along the edges of the rectangle: top, bottom, left and right.
     */
    private static void drawBorder(class_332 c,int x,int y,int w,int h,int col){
        c.method_25294(x,y,x+w,y+1,col);c.method_25294(x,y+h-1,x+w,y+h,col);
        c.method_25294(x,y,x+1,y+h,col);c.method_25294(x+w-1,y,x+w,y+h,col);
    }
}
