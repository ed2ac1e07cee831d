/*
 * A client screen for one saved home, offering to travel there, delete it or go back. Both actions
 * go to the server on ACTION_PACKET_ID as two strings, the action name and the home name.
 * Travelling passes null to method_1507 and closes every screen, while deleting and Volver return
 * to the parent list screen.
 */
package com.example.comandsservers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HomeDetailScreen extends class_437 {
    private final class_437 parent;
    private final String homeName;

    public HomeDetailScreen(class_437 parent, String homeName) {
        super(class_2561.method_43470("Gestionar Home: " + homeName));
        this.parent = parent;
        this.homeName = homeName;
    }

    @Override
    protected void method_25426() {
        // All three buttons are 200 wide and centred by starting at width/2 - 100, stacked around
        // the vertical middle.
        this.method_37063(StyledButton.builder(class_2561.method_43470("Ir a " + homeName), button -> {
            sendAction("home", homeName);
            this.field_22787.method_1507(null);
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2 - 30, 200, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Eliminar " + homeName), button -> {
            sendAction("delhome", homeName);
            this.field_22787.method_1507(parent);
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2, 200, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> {
            this.field_22787.method_1507(parent);
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2 + 40, 200, 20).build());
    }

    /**
     * The receiver must read the strings in the same order: action first, then the data string.
     */
    private void sendAction(String action, String data) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action);
        buf.method_10814(data);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is drawn after super, so it appears above any widget it overlaps.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
    }
}
