/*
 * Lets the player create a home from typed text or jump to an existing one, with one text field
 * doing both jobs. The fixed button and Enter send the trimmed text as a sethome action. Each tick
 * compares the field with filterText and, on a change, rebuilds one button per entry in
 * ClientData.homesList whose name contains the filter, ignoring case. Choosing a home or setting
 * one closes every screen, while Volver returns to the parent.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.List;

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

@Environment(EnvType.CLIENT)
public class HomeSetScreen extends class_437 {

    private final class_437 parent;
    private class_342 textField;
    /**
     * This is the text the button list was last built from. It starts empty, so the first build
     * lists every home, and init writes it back into the new field.
     */
    private String filterText = "";
    /**
     * Holds only the dynamic home buttons, so a rebuild can remove them without touching the text
     * field or the fixed buttons.
     */
    private final List<class_4185> filteredButtons = new ArrayList<>();

    public HomeSetScreen(class_437 parent) {
        super(class_2561.method_43470("Set Home"));
        this.parent = parent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;

        // Campo de texto para escribir el nombre del home
        textField = new class_342(this.field_22793, cx - 100, 50, 200, 20, class_2561.method_43470("Nombre del Home"));
        textField.method_1880(32);
        textField.method_47404(class_2561.method_43470("Nombre del Home..."));
        textField.method_1852(filterText);
        textField.method_1872();
        this.method_37063(textField);
        this.method_48265(textField);

        // Botón fijo: Setear Home
        this.method_37063(StyledButton.builder(class_2561.method_43470("Fijar Home"), b -> {
            // Whitespace-only input is ignored and the screen stays open; a valid name is sent
            // trimmed.
            String name = textField.method_1882().trim();
            if (!name.isEmpty()) {
                sendAction("sethome", name);
                // Clears all screens instead of going back to the parent.
                this.field_22787.method_1507(null);
            }
        }).dimensions(cx - 100, 80, 200, 20).build());

        // Botón: Volver
        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), b -> method_25419())
                .dimensions(cx - 100, this.field_22790 - 30, 200, 20).build());

        buildFilteredButtons();
    }

    private void buildFilteredButtons() {
        // Remover botones filtrados anteriores
        for (class_4185 btn : filteredButtons) {
            // Removing first keeps repeated rebuilds from stacking duplicate buttons.
            this.method_37066(btn);
        }
        filteredButtons.clear();

        // A filter of " Bas" becomes "bas" and matches homes named "Base" and "MiBase" but not
        // "Casa".
        String lowerFilter = filterText.toLowerCase().trim();
        // Rows start below the separator label drawn at y 105 and step 25, so the third match sits
        // at y 165.
        int startY = 115;

        for (String home : ClientData.homesList) {
            if (lowerFilter.isEmpty() || home.toLowerCase().contains(lowerFilter)) {
                class_4185 btn = StyledButton.builder(
                        class_2561.method_43470("→ " + home), b -> {
                            // The lambda captures this entry's name, so each button sends its own
                            // home.
                            sendAction("home", home);
                            this.field_22787.method_1507(null);
                        })
                        .dimensions(this.field_22789 / 2 - 100, startY, 200, 20)
                        .build();
                this.method_37063(btn);
                filteredButtons.add(btn);
                startY += 25;
            }
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Detectar cambios en el filtro y reconstruir lista
        if (textField != null) {
            String current = textField.method_1882();
            if (!current.equals(filterText)) {
                filterText = current;
                buildFilteredButtons();
            }
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter acts like Fijar Home but is consumed even when the trimmed name is empty, so it
        // never reaches the default key handling.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            String name = textField.method_1882().trim();
            if (!name.isEmpty()) {
                sendAction("sethome", name);
                this.field_22787.method_1507(null);
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Escribe para buscar o crear un home"),
                this.field_22789 / 2, 36, 0xAAAAAA);
        // The header shows whenever at least one home exists, even if the filter hides every
        // button.
        if (!ClientData.homesList.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("── Homes existentes ──"),
                    this.field_22789 / 2, 105, 0x888888);
        }
    }

    private void sendAction(String action, String data) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action);
        buf.method_10814(data);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }
}
