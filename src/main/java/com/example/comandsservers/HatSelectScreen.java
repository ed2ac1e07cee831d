/*
 * A client screen where the player picks one stack from their 36 inventory slots to send to the
 * server as a "hat" action. The panel is a 200×158 box centred on screen (PAD*2 + 9*20 wide,
 * 10+18+10+4*20+30+10 tall), holding a 9×4 grid of 20-pixel cells. slotAt turns mouse coordinates
 * into an inventory index; clicking a non-empty slot sends it and returns to the parent screen.
 * Rendering draws the grid from the live inventory on each frame, then the buttons, then a tooltip
 * for the hovered stack.
 */
package com.example.comandsservers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class HatSelectScreen extends class_437 {
    private final class_437 parent;
    private static final int COLS = 9;
    private static final int ROWS = 4;
    private static final int CELL = 20;
    private static final int PAD = 10;
    /**
     * 10*2 + 9*20 = 200 pixels.
     */
    private static final int PANEL_W = PAD * 2 + COLS * CELL;
    /**
     * 10 + 18 + 10 + 4*20 + 30 + 10 = 158 pixels: top pad, title band, gap, grid, button area,
     * bottom pad.
     */
    private static final int PANEL_H = PAD + 18 + 10 + ROWS * CELL + 30 + PAD;

    /**
     * -1 means the mouse is outside the grid. It is updated by the mouse-move handler and again at
     * the start of each render.
     */
    private int hoveredSlot = -1;

    private static final class_2960 TEXTURE_HAT = new class_2960("comandsservers", "textures/gui/menu_hat.png");

    public HatSelectScreen(class_437 parent) {
        super(class_2561.method_43470("Seleccionar ítem para HAT"));
        this.parent = parent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Both buttons go through method_25419, so the X in the top-right corner and the full-width
     * Cancel at py + 158 - 10 - 20 = py + 128 both return to the parent.
     */
    @Override
    protected void method_25426() {
        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        this.method_37063(StyledButton
                .dangerBuilder(class_2561.method_43470("X"), b -> this.method_25419())
                .dimensions(px + PANEL_W - 20, py + 4, 16, 14).build());

        this.method_37063(StyledButton
                .builder(class_2561.method_43470("Cancelar"), b -> this.method_25419())
                .dimensions(px + PAD, py + PANEL_H - PAD - 20, PANEL_W - PAD * 2, 20).build());
    }

    private int gridX() {
        return (this.field_22789 - PANEL_W) / 2 + PAD;
    }

    private int gridY() {
        // The grid begins below the top pad, the 18-pixel title band and a 10-pixel gap, which
        // matches the PANEL_H layout.
        return (this.field_22790 - PANEL_H) / 2 + PAD + 18 + 10;
    }

    // The top three rows show main inventory slots 9-35, the last row the hotbar slots 0-8
    private int slotAt(int mx, int my) {
        int gx = gridX(), gy = gridY();
        // Anything outside the 180×80 grid area gives -1, which callers treat as "no slot".
        if (mx < gx || mx >= gx + COLS * CELL || my < gy || my >= gy + ROWS * CELL) return -1;
        int col = (mx - gx) / CELL;
        int row = (my - gy) / CELL;
        // Example: a point 45 px right of and 25 px below the grid origin gives col 2, row 1, so
        // slot 9 + 9 + 2 = 20; the same column in row 3 gives slot 2.
        return (row < 3) ? 9 + row * 9 + col : col;
    }

    private class_1799 stackAt(int slot) {
        // With no field_1724 the empty stack is returned, so drawing and clicking treat every cell
        // as empty.
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return class_1799.field_8037;
        class_1661 inv = this.field_22787.field_1724.method_31548();
        // Only indices 0-35 reach the inventory read; -1 and higher indices return the empty
        // stack.
        if (slot < 0 || slot >= 36) return class_1799.field_8037;
        return inv.method_5438(slot);
    }

    @Override
    public void method_16014(double mx, double my) {
        hoveredSlot = slotAt((int) mx, (int) my);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        int slot = slotAt((int) mx, (int) my);
        // Clicks on empty cells or outside the grid fall through to super, which lets the buttons
        // handle them.
        if (slot >= 0 && !stackAt(slot).method_7960()) {
            // The packet is sent before the screen changes, so the slot index refers to the
            // inventory as it was when clicked.
            sendHat(slot);
            this.method_25419();
            return true;
        }
        return super.method_25402(mx, my, button);
    }

    private void sendHat(int slot) {
        class_2540 buf = PacketByteBufs.create();
        // Two strings in this order, action name then slot number as decimal text, the same layout
        // HomeDetailScreen sends on ACTION_PACKET_ID.
        buf.method_10814("hat");
        buf.method_10814(String.valueOf(slot));
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);

        int px = (this.field_22789 - PANEL_W) / 2;
        int py = (this.field_22790 - PANEL_H) / 2;

        ctx.method_25293(TEXTURE_HAT, px, py, PANEL_W, PANEL_H, 0.0F, 0.0F, PANEL_W, 148, PANEL_W, 148);

        ctx.method_25294(px + 1, py + 20, px + PANEL_W - 1, py + 21, 0xFF444444);

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("§eSelecciona ítem para colocar en la cabeza"),
                px + PANEL_W / 2, py + 6, 0xFFFFFF);

        int gx = gridX(), gy = gridY();
        hoveredSlot = slotAt(mx, my);

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Uses the same row-to-slot mapping as slotAt, so the highlighted cell and the
                // clicked slot always match.
                int displayIdx = row < 3 ? 9 + row * 9 + col : col;
                int ix = gx + col * CELL;
                int iy = gy + row * CELL;

                boolean hovered = (displayIdx == hoveredSlot);
                // ARGB fill: translucent white on the hovered cell, faint black on the others.
                ctx.method_25294(ix, iy, ix + CELL, iy + CELL, hovered ? 0x88FFFFFF : 0x55000000);

                // Only the top and left edges are drawn per cell; the neighbouring cell's edges
                // close the grid lines.
                ctx.method_25294(ix, iy, ix + CELL, iy + 1, 0xFF333333);
                ctx.method_25294(ix, iy, ix + 1, iy + CELL, 0xFF333333);

                class_1799 stack = stackAt(displayIdx);
                if (!stack.method_7960()) {
                    ctx.method_51427(stack, ix + 2, iy + 2);
                    ctx.method_51431(this.field_22793, stack, ix + 2, iy + 2);
                }
            }
        }

        // Sits 2 px below the third row and splits the 27 inventory cells from the hotbar row.
        int sepY = gy + (ROWS - 1) * CELL + 2;
        ctx.method_25294(gx - 2, sepY, gx + COLS * CELL + 2, sepY + 1, 0xFF555555);

        ctx.method_27535(this.field_22793, class_2561.method_43470("§7Inventario"), gx, gy - 9, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§7Barra rápida"), gx, gy + (ROWS - 1) * CELL + 4, 0xFFFFFF);

        // Widgets are drawn after the grid so the buttons sit on top of it.
        super.method_25394(ctx, mx, my, delta);

        // The tooltip comes last so it covers both the grid and the buttons.
        if (hoveredSlot >= 0 && this.field_22787 != null && this.field_22787.field_1724 != null) {
            class_1799 hovered = stackAt(hoveredSlot);
            if (!hovered.method_7960()) {
                ctx.method_51434(this.field_22793,
                        hovered.method_7950(this.field_22787.field_1724, class_1836.class_1837.field_41070), mx, my);
            }
        }
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }
}
