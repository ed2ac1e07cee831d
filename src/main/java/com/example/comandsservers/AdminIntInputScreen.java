/*
 * Lets the user type a whole number, clamps it to a fixed range and passes it to a callback before
 * returning to the parent. The constructor stores the range, callback and starting text, and
 * method_25426 builds the field and two buttons. The Confirmar button and both Enter keys parse,
 * clamp and report the value. Cancelar and Escape return without calling the callback.
 */
package com.example.comandsservers;

import java.util.function.IntConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Pantalla de entrada numérica.
 * Al confirmar llama al consumer con el valor parseado y vuelve al padre.
 */
@Environment(EnvType.CLIENT)
public class AdminIntInputScreen extends class_437 {

    private final class_437 parent;
    private final String   fieldName;
    private final int      min, max;
    private final IntConsumer callback;

    private class_342 field;
    /**
     * Kept as text so every run of method_25426 seeds a new field from the starting value, not
     * from anything typed earlier.
     */
    private final String initial;

    public AdminIntInputScreen(class_437 parent, String fieldName,
                                int currentValue, int min, int max,
                                IntConsumer callback) {
        super(class_2561.method_43470("Editar: " + fieldName));
        this.parent    = parent;
        this.fieldName = fieldName;
        this.min       = min;
        this.max       = max;
        this.callback  = callback;
        this.initial  = String.valueOf(currentValue);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;

        // The field is centred and 160 wide, with its top 20 pixels above the vertical centre. The
        // buttons sit 8 pixels below the centre, one on each side of it.
        field = new class_342(field_22793, cx - 80, this.field_22790 / 2 - 20, 160, 20, class_2561.method_43470(fieldName));
        field.method_1880(8);
        field.method_1852(initial);
        method_37063(field);
        method_48265(field);

        method_37063(StyledButton.builder(class_2561.method_43470("Confirmar"), b -> confirm())
            .dimensions(cx - 82, this.field_22790/2 + 8, 78, 20).build());
        method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"), b -> goBack())
            .dimensions(cx + 4, this.field_22790/2 + 8, 78, 20).build());
    }

    private void confirm() {
        try {
            int v = Integer.parseInt(field.method_1882().trim());
            // Clamps into [min, max]: with min 1 and max 64, "100" becomes 64 and "-3" becomes 1.
            // If min exceeds max, the result is always min.
            v = Math.max(min, Math.min(max, v));
            callback.accept(v);
        } catch (NumberFormatException ignored) {}
        goBack();
    }

    private void goBack() { this.field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);
        super.method_25394(ctx, mx, my, delta);
        // Drawn after super, 36 and 26 pixels above the vertical centre, so the title and range
        // line sit above the field.
        ctx.method_27534(this.field_22793, this.field_22785,
            this.field_22789 / 2, this.field_22790/2 - 36, 0xFFFFFF);
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("§7Rango: " + min + " - " + max),
            this.field_22789 / 2, this.field_22790/2 - 26, 0xAAAAAA);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Returning true keeps the superclass from also handling these keys.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) { confirm(); return true; }
        if (key == GLFW.GLFW_KEY_ESCAPE) { goBack(); return true; }
        return super.method_25404(key, scan, mods);
    }
}
