/*
 * Asks for one line of text, at most 32 characters, and hands it to a callback supplied by the
 * caller. Confirmar and Enter both pass the raw text, untrimmed and possibly empty, to the
 * callback and then return to the parent. Cancelar and closing return without calling it.
 */
package com.example.comandsservers;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class InputScreen extends class_437 {

    private final class_437 parent;
    /**
     * Render draws this string instead of the title component; both come from the same constructor
     * argument.
     */
    private final String titleStr;

    private final Consumer<String> callback;
    private class_342 textField;

    public InputScreen(class_437 parent, String title, Consumer<String> callback) {
        super(class_2561.method_43470(title));
        this.parent = parent;
        this.titleStr = title;
        this.callback = callback;
    }

    @Override
    protected void method_25426() {
        textField = new class_342(this.field_22793, this.field_22789 / 2 - 100, this.field_22790 / 2 - 20, 200, 20,
                class_2561.method_43470("Input"));
        textField.method_1880(32);
        this.method_37063(textField);
        this.method_48265(textField);

        this.method_37063(StyledButton.builder(class_2561.method_43470("Confirmar"), b -> {
            // The callback runs before the screen switches back, so any screen the callback opens
            // is replaced by the parent right after.
            callback.accept(textField.method_1882());
            this.method_25419();
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2 + 10, 95, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Cancelar"), b -> {
            this.method_25419();
        }).dimensions(this.field_22789 / 2 + 5, this.field_22790 / 2 + 10, 95, 20).build());
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(this.field_22793, this.titleStr, this.field_22789 / 2, 40, 0xFFFFFF);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // Same order as Confirmar; returning true keeps Enter from also reaching the focused
            // field.
            callback.accept(textField.method_1882());
            this.method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
