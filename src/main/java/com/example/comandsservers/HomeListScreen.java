/*
 * Lists a player's home names as buttons, each opening a HomeDetailScreen with this screen as its
 * parent. The list is taken from the caller and drawn as given. When it is empty, the screen shows
 * only a message and a centred Volver button.
 */
package com.example.comandsservers;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HomeListScreen extends class_437 {
    private final class_437 parent;
    private final List<String> homes;

    public HomeListScreen(class_437 parent, List<String> homes) {
        super(class_2561.method_43470("Tus Homes"));
        this.parent = parent;
        this.homes = homes;
    }

    @Override
    protected void method_25426() {
        // Buttons start at y 40 and step 25 pixels, so three homes sit at 40, 65 and 90.
        int y = 40;
        if (homes.isEmpty()) {
            this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> {
                this.method_25419();
            }).dimensions(this.field_22789 / 2 - 50, this.field_22790 / 2, 100, 20).build());
            // The early return skips the bottom Volver button, so an empty list shows only the
            // centred one.
            return;
        }

        for (String homeName : homes) {
            this.method_37063(StyledButton.builder(class_2561.method_43470(homeName), button -> {
                // Passing this as the parent lets the detail screen's back and delete buttons
                // return to this list.
                this.field_22787.method_1507(new HomeDetailScreen(this, homeName));
            }).dimensions(this.field_22789 / 2 - 100, y, 200, 20).build());
            y += 25;
        }

        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> {
            this.method_25419();
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20).build());
    }

    /**
     * Going back returns to the parent screen instead of closing all screens.
     */
    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFF);
        
        // This check matches the empty case in init, so the message only appears along with the
        // centred button.
        if (homes.isEmpty()) {
            context.method_25300(this.field_22793, "No tienes homes guardados.", this.field_22789 / 2, this.field_22790 / 2 - 20, 0xAAAAAA);
        }
    }
}
