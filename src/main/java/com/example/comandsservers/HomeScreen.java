/*
 * Shows a small client-only home menu with three stacked buttons and a live counter of used versus
 * allowed homes. "Set Home" opens HomeSetScreen with this screen as its parent. "Ir a Home" sends
 * a list_homes action packet and then returns to the parent. "Volver" and closing also return to
 * the parent. Render reads ClientData every frame, so the counter follows whatever values other
 * code stores there.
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
public class HomeScreen extends class_437 {

    private final class_437 parent;

    public HomeScreen(class_437 parent) {
        super(class_2561.method_43470("Menú Home"));
        this.parent = parent;
    }

    @Override
    public boolean method_25421() {
        // Returning false means opening this menu does not pause a single-player game.
        return false;
    }

    @Override
    protected void method_25426() {
        // Buttons are 200 by 20, start 100 left of center and sit 25 apart around the vertical
        // center; in a 480 by 270 window they land at y 110, 135 and 160.
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.method_37063(StyledButton.builder(class_2561.method_43470("Set Home"),
                b -> this.field_22787.method_1507(new HomeSetScreen(this)))
                .dimensions(cx - 100, cy - 25, 200, 20).build());

        // "Ir a Home" pide la lista de homes al servidor y vuelve a la pantalla anterior
        this.method_37063(StyledButton.builder(class_2561.method_43470("Ir a Home"), b -> {
            sendActionPacket("list_homes", "");
            method_25419();
        }).dimensions(cx - 100, cy, 200, 20).build());

        this.method_37063(StyledButton.builder(class_2561.method_43470("Volver"), b -> this.field_22787.method_1507(this.parent))
                .dimensions(cx - 100, cy + 25, 200, 20).build());
    }

    /**
     * Writes two strings in fixed order, action then argument, so every packet has the same layout
     * even when the argument is empty, as for list_homes.
     */
    private void sendActionPacket(String action, String targetOrName) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10814(action);
        buf.method_10814(targetOrName);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);

        // Contador siempre visible: Homes: X / Y
        String countText = "Homes: " + ClientData.currentHomes + " / " + ClientData.maxHomes;
        // Red once the count reaches or passes the limit, green otherwise: 3 / 3 shows red, 2 / 3
        // shows green.
        int countColor = ClientData.currentHomes >= ClientData.maxHomes ? 0xFF5555 : 0x55FF55;
        context.method_27534(this.field_22793, class_2561.method_43470(countText), this.field_22789 / 2, 45, countColor);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }
}
