/*
 * Shows the options for one named warp as three stacked buttons. The first sends a "warp" action
 * for the name and then passes null to method_1507. The second sends a "delwarp" action and passes
 * parent back. The third only passes parent. sendAction writes the action and the warp name as two
 * strings into one buffer sent under ComandsServers.ACTION_PACKET_ID, so the receiver must read
 * them in that order.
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
public class WarpDetailScreen extends class_437 {
    private final class_437 parent;
    private final String warpName;

    public WarpDetailScreen(class_437 parent, String warpName) {
        super(class_2561.method_43470("Opciones de Warp: " + warpName));
        this.parent = parent;
        this.warpName = warpName;
    }

    @Override
    protected void method_25426() {
        // Every button is 200 wide and centred by the width / 2 - 100 offset; their rows at height
        // / 2 - 30, 0 and +40 leave a wider gap before the back button.
        this.method_37063(StyledButton.builder(class_2561.method_43470("Ir a " + this.warpName), button -> {
            sendAction("warp", this.warpName);
            this.field_22787.method_1507(null);
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2 - 30, 200, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Eliminar " + this.warpName), button -> {
            sendAction("delwarp", this.warpName);
            this.field_22787.method_1507(parent);
        }).dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2, 200, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), button -> this.field_22787.method_1507(parent))
                .dimensions(this.field_22789 / 2 - 100, this.field_22790 / 2 + 40, 200, 20).build());
    }

    private void sendAction(String action, String data) {
        class_2540 buf = PacketByteBufs.create();
        // The action string goes first and the data second; this order is the whole packet layout.
        buf.method_10814(action);
        buf.method_10814(data);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn before super so the buttons appear on top of it, and the title
        // is drawn last, centred at y 20.
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
    }
}
