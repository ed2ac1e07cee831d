/*
 * Client-side screen that shows the items of the kit held in ClientData, its cooldown state, and
 * two buttons. Confirming sends a "kit_claim" action with the kit name to the server and returns
 * to the parent screen; cancelling only returns. method_25426 parses ClientData.previewItems into
 * stacks, and method_25394 redraws from that list every frame, recomputing the same panel layout.
 * ClientData must be filled before the screen opens, as nothing here requests it.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class KitPreviewScreen extends class_437 {

    private final class_437 parent;
    /**
     * Reassigned at the start of method_25426, so repeated calls don't add entries twice.
     */
    private List<class_1799> items = new ArrayList<>();
    private int panelW;

    private static final int DESIRED_W = 380;
    private static final int CELL_SZ   = 20;
    private static final int COLS      = 9;
    private static final int PAD       = 10;
    private static final class_2960 TEXTURE_KIT_PREVIEW = new class_2960("comandsservers", "textures/gui/menu_kit_preview.png");

    public KitPreviewScreen(class_437 parent) {
        super(class_2561.method_43470("Vista Previa del Kit"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        panelW = DESIRED_W;
        items  = new ArrayList<>();
        for (String snbt : ClientData.previewItems) {
            try {
                class_2487 tag   = class_2522.method_10718(snbt);
                class_1799 stack = class_1799.method_7915(tag);
                // Stacks with method_7960 true are dropped, but a string that throws adds
                // class_1799.field_8037, which still takes a grid cell with its outline.
                if (!stack.method_7960()) items.add(stack);
            } catch (Exception ignored) {
                items.add(class_1799.field_8037);
            }
        }

        // Example: 10 items in 9 columns give ceil(10/9) = 2 rows, gridH = 2·20 + 1·2 = 42 and
        // panelH = 10+22+10+42+10+20+10 = 124. An empty kit still reserves one row.
        int rows = items.isEmpty() ? 1 : (int) Math.ceil(items.size() / (double) COLS);
        int gridH = rows * CELL_SZ + (rows - 1) * 2;
        int panelH = PAD + 22 + PAD + gridH + PAD + 20 + PAD;
        // The panel is centred with field_22789 and field_22790. method_25394 repeats this layout,
        // so the two must stay identical or the buttons drift from the drawn panel.
        int px = (field_22789 - panelW) / 2;
        int py = (field_22790 - panelH) / 2;

        // Zero or a negative remaining time counts as ready. Otherwise the confirm button shows
        // the cooldown label and gets field_22763 = false.
        boolean ready = ClientData.previewRemainingCooldownMs <= 0;
        class_4185 confirmBtn = StyledButton.builder(
                class_2561.method_43470(ready ? "§aConfirmar Reclamo" : "§c⏳ En cooldown"),
                b -> confirm()
        ).dimensions(px + PAD, py + panelH - PAD - 20, panelW / 2 - PAD - 2, 20).build();
        confirmBtn.field_22763 = ready;
        method_37063(confirmBtn);

        method_37063(
                StyledButton.builder(class_2561.method_43470("§7Cancelar"), b -> method_25419())
                        .dimensions(px + panelW / 2 + 2, py + panelH - PAD - 20, panelW / 2 - PAD - 2, 20)
                        .build()
        );
    }

    private void confirm() {
        class_2540 buf = PacketByteBufs.create();
        // Two strings in order: the action name, then the kit name taken from ClientData.
        buf.method_10814("kit_claim");
        buf.method_10814(ClientData.previewKitName);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
        // Returns to the parent right after sending, without waiting for any reply.
        method_25419();
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);

        // Same formula as in method_25426, recomputed each frame so the grid and texture line up
        // with the buttons placed there.
        int rows  = items.isEmpty() ? 1 : (int) Math.ceil(items.size() / (double) COLS);
        int gridH = rows * CELL_SZ + (rows - 1) * 2;
        int panelH = PAD + 22 + PAD + gridH + PAD + 20 + PAD;
        int px = (field_22789 - panelW) / 2;
        int py = (field_22790 - panelH) / 2;

        // Panel background texture
        ctx.method_25293(TEXTURE_KIT_PREVIEW, px, py, panelW, panelH, 0.0F, 0.0F, DESIRED_W, 176, DESIRED_W, 176);

        ctx.method_27534(field_22793,
                class_2561.method_43470("§bKit: §f" + ClientData.previewKitName + " §7— Vista Previa"),
                px + panelW / 2, py + PAD - 4, 0xFFFFFF);

        // Cooldown info bar
        boolean ready = ClientData.previewRemainingCooldownMs <= 0;
        String cdText = ready ? "§aDisponible para reclamar" :
                "§cCooldown: " + formatMs(ClientData.previewRemainingCooldownMs);
        ctx.method_27534(field_22793, class_2561.method_43470(cdText),
                px + panelW / 2, py + PAD + 22 + 2, 0xFFFFFF);

        // Item grid
        int gridStartX = px + (panelW - COLS * (CELL_SZ + 2) + 2) / 2;
        int gridStartY = py + PAD + 22 + 10;

        for (int i = 0; i < items.size(); i++) {
            int col = i % COLS;
            int row = i / COLS;
            int ix  = gridStartX + col * (CELL_SZ + 2);
            int iy  = gridStartY + row * (CELL_SZ + 2);

            // Every cell gets a translucent outline, including cells for entries that failed to
            // parse.
            ctx.method_25294(ix - 1, iy - 1, ix + CELL_SZ + 1, iy + CELL_SZ + 1, 0x55FFFFFF);

            class_1799 stack = items.get(i);
            if (!stack.method_7960()) {
                ctx.method_51427(stack, ix, iy);
                ctx.method_51431(field_22793, stack, ix, iy);
            }

            // The hover test is inclusive on both edges. The yellow highlight is drawn over the
            // base outline, and a tooltip is only shown for stacks with method_7960 false.
            if (mx >= ix && mx <= ix + CELL_SZ && my >= iy && my <= iy + CELL_SZ) {
                ctx.method_25294(ix - 1, iy - 1, ix + CELL_SZ + 1, iy + CELL_SZ + 1, 0x55FFFF00);
                if (!stack.method_7960()) {
                    ctx.method_51434(field_22793,
                            stack.method_7950(field_22787.field_1724,
                                    class_1836.class_1837.field_41070), mx, my);
                }
            }
        }

        // An empty kit shows this message in the single reserved row instead of cells.
        if (items.isEmpty()) {
            ctx.method_27534(field_22793,
                    class_2561.method_43470("§7Este kit no tiene items configurados."),
                    px + panelW / 2, gridStartY + 4, 0xFFFFFF);
        }

        // Item count label
        String countLabel = "§7Items: §f" + items.size();
        ctx.method_27535(field_22793, class_2561.method_43470(countLabel),
                px + PAD, py + panelH - PAD - 30, 0xAAAAAA);

        super.method_25394(ctx, mx, my, delta);
    }

    /**
     * Integer division truncates at each unit and only two units are shown. Example: 90,061,000 ms
     * → 90061 s → 1501 min → 25 h, printed as "1d 1h" with the minutes dropped.
     */
    private String formatMs(long ms) {
        long secs = ms / 1000;
        if (secs < 60)  return secs + "s";
        long mins = secs / 60;
        if (mins < 60)  return mins + "m " + (secs % 60) + "s";
        long hours = mins / 60;
        if (hours < 24) return hours + "h " + (mins % 60) + "m";
        return (hours / 24) + "d " + (hours % 24) + "h";
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x,         y,         x + w,     y + 1,     color);
        ctx.method_25294(x,         y + h - 1, x + w,     y + h,     color);
        ctx.method_25294(x,         y,         x + 1,     y + h,     color);
        ctx.method_25294(x + w - 1, y,         x + w,     y + h,     color);
    }
}
