/*
 * Shows a copy of another player's 41 inventory slots above the local client's own inventory. A
 * left click on a filled slot of the other player sends a request to extract it. The slots array
 * is filled only by loadSlots, which reads ClientData.inventoryViewSlots and runs from the
 * constructor and from refreshData. method_25393 only sends a view_player_inventory request every
 * REFRESH_TICKS ticks. method_25426 computes the panel corner and row coordinates that
 * method_25394, renderTooltips and getTargetHoveredSlot all reuse, so all three must repeat the
 * same order: indices 39 down to 36, then 40, then rows 9-35, then 0-8.
 */
package com.example.comandsservers;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Muestra el inventario de otro jugador (pedido de nuevo al servidor cada
 * REFRESH_TICKS) junto al inventario propio del admin.
 * Un click izquierdo en un slot no vacío del jugador solicita extraer ese objeto.
 */
@Environment(EnvType.CLIENT)
public class AdminInventoryDisplayScreen extends class_437 {

    private final class_437 parent;
    private final String playerName;

    // ── Dimensiones ────────────────────────────────────────────────────────
    private static final int CELL = 18, GAP = 2, COLS = 9, PAD = 12;
    /**
     * These are set in method_25426 and read while drawing, hit-testing and handling clicks, so
     * they hold zero until it has run.
     */
    private int panelW, panelH, px, py;
    private int targetArmorY, targetInvY, targetHotbarY;
    private int adminInvY, adminHotbarY;

    /**
     * Counts method_25393 calls. At 20 it resets and a new request goes out, so there is one
     * request per 20 ticks.
     */
    private int tickTimer = 0;
    private static final int REFRESH_TICKS = 20;

    // Tabla de slots vanilla: los 41 índices (incluye todos)
    private static final int VANILLA_SLOTS = 41;

    /**
     * Array de los 41 slots del jugador observado.
     *
     *  [0-8]   hotbar
     *  [9-35]  main inv
     *  [36]    boots
     *  [37]    leggings
     *  [38]    chestplate
     *  [39]    helmet
     *  [40]    offhand
     *
     * Se rellena desde inventoryViewSlots en loadSlots().
     */
    private final class_1799[] slots = new class_1799[VANILLA_SLOTS];

    /**
     * Because loadSlots runs here, the first frame shows whatever ClientData.inventoryViewSlots
     * held when the screen was built.
     */
    public AdminInventoryDisplayScreen(class_437 parent, String playerName) {
        super(class_2561.method_43470("Inventario de " + playerName));
        this.parent     = parent;
        this.playerName = playerName;

        // Inicializar TODOS los slots como vacíos
        for (int i = 0; i < VANILLA_SLOTS; i++) slots[i] = class_1799.field_8037;

        loadSlots();
    }

    /**
     * Copia los objetos válidos de inventoryViewSlots al array POR NBT (snbt).
     * El array resultante se usa para renderizar.
     */
    private void loadSlots() {
        // reset antes de cargar para evitar datos stale
        for (int i = 0; i < VANILLA_SLOTS; i++) slots[i] = class_1799.field_8037;

        // If two entries share an index, the later one wins. Indices outside 0-40, and entries
        // with null or empty SNBT, are skipped and leave that slot empty.
        for (ClientData.InvSlotData sd : ClientData.inventoryViewSlots) {
            if (sd.slotIndex < 0 || sd.slotIndex >= VANILLA_SLOTS) continue;
            if (sd.snbt == null || sd.snbt.isEmpty()) continue;
            try {
                class_2487 nbt = class_2522.method_10718(sd.snbt);
                class_1799 stack = class_1799.method_7915(nbt);
                // A parse or decode failure is swallowed, so a bad entry leaves only its own slot
                // empty and the rest still load. Stacks that decode as empty are stored as
                // field_8037.
                slots[sd.slotIndex] = (stack.method_7960()) ? class_1799.field_8037 : stack;
            } catch (Exception ignored) {}
        }
    }

    @Override
    protected void method_25426() {
        // ── Calcular altura del panel ─────────────────────────────────────
        int secTitleH = 32;
        int armorH    = 34;
        int inv3H     = 68;
        int hotbarH   = 28;
        int sepH      = 16;
        int adminInv3H= 58;
        int adminHbH  = 28;
        int footerH   = 44;

        // The section heights add up to 32+34+68+28+16+58+28+44 = 308 pixels.
        panelH = secTitleH + armorH + inv3H + hotbarH + sepH
               + adminInv3H + adminHbH + footerH;

        int gridW = COLS * CELL + (COLS - 1) * GAP;
        // The grid is 9*18 + 8*2 = 178 wide; with 12 of padding on each side that is 202, so the
        // 220 minimum sets the width.
        panelW = Math.max(PAD + gridW + PAD, 220);

        px = (field_22789  - panelW) / 2;
        py = (field_22790 - panelH) / 2;

        int y = py + secTitleH;

        // Armor row (deja sitio para la etiqueta)
        targetArmorY = y + 10;
        // With py as the panel top, the armor row lands at py+42, y becomes py+66 and the main
        // rows start at py+76.
        y = targetArmorY + CELL + 6;

        // Inv
        targetInvY = y + 10;

        // Hotbar
        targetHotbarY = targetInvY + 3*(CELL+GAP) - GAP + 4;
        // Three rows of 20, minus the trailing gap, plus 4 put the target hotbar at py+138. The
        // admin rows then start at py+178, after the 16-pixel separator.
        y = targetHotbarY + CELL + 6 + sepH;

        // Admin inv
        adminInvY    = y;
        // This puts the admin hotbar at py+240, ending at py+258.
        adminHotbarY = adminInvY + 3*(CELL+GAP) - GAP + 4;

        // Close button
        int footY = py + panelH - 12 - 20;
        // footY is 308-32 = 276 below the panel top, which is 4 pixels under the closing line
        // drawn at py+272.
        method_37063(StyledButton.builder(class_2561.method_43470("« Volver"), b -> method_25419())
            .dimensions(px + PAD, footY, 80, 20).build());
    }

    /**
     * The periodic request never writes to slots, so new data appears only when this method or the
     * constructor reloads from ClientData.
     */
    public void refreshData() { loadSlots(); }

    @Override
    public void method_25393() {
        super.method_25393();
        tickTimer++;
        if (tickTimer >= REFRESH_TICKS) {
            tickTimer = 0;
            // The JSON is built by concatenation with double quotes stripped from the name, so a
            // name a"b is sent as ab.
            AdminMenuScreen.sendAction("view_player_inventory",
                "{\"playerName\":\"" + playerName.replace("\"","") + "\"}");
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        this.method_25420(ctx);
        ctx.method_25294(px, py, px + panelW, py + panelH, 0xCC111111);
        drawBorder(ctx, px, py, panelW, panelH, 0xFF666666);

        int gx = px + PAD;

        // ── Título ────────────────────────────────────────────────────────
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("§eInventario de §f" + playerName),
            px + panelW / 2, py + PAD + 2, 0xFFFFFF);
        ctx.method_25294(px + 1, py + PAD + 14, px + panelW - 1, py + PAD + 15, 0xFF444444);

        // ── "Armadura & Off-hand" ─────────────────────────────────────────
        drawLabel(ctx, "§7Armadura & Off-hand:", gx, targetArmorY - 9);
        // The off-hand cell comes after the four armor cells, with 4 extra pixels of space.
        // renderTooltips and getTargetHoveredSlot repeat this order and spacing exactly.
        int[] armorOrder = {39, 38, 37, 36};
        int ax = gx;
        for (int idx : armorOrder) {
            renderSlot(ctx, slots[idx], ax, targetArmorY, mx, my, true);
            ax += CELL + GAP;
        }
        ax += 4;
        renderSlot(ctx, slots[40], ax, targetArmorY, mx, my, true);

        int s1y = targetArmorY + CELL + 3;
        // The rule spans 9*20-2 = 178 pixels, the same as the grid width.
        ctx.method_25294(gx, s1y, gx + COLS*(CELL+GAP) - 2, s1y + 1, 0xFF444444);

        // ── "Inventario" (PLAYER) ─────────────────────────────────────────
        drawLabel(ctx, "§7Inventario:", gx, targetInvY - 9);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < COLS; col++) {
                // Row 0, column 0 maps to index 9, and row 2, column 8 maps to 35.
                int si = 9 + row*COLS + col;
                renderSlot(ctx, slots[si], gx + col*(CELL+GAP), targetInvY + row*(CELL+GAP), mx, my, true);
            }
        }

        int hs1 = targetHotbarY - 3;
        ctx.method_25294(gx, hs1, gx + COLS*(CELL+GAP) - 2, hs1 + 1, 0xFF555555);

        // ── Hotbar del JUGADOR ────────────────────────────────────────────
        for (int col = 0; col < COLS; col++) {
            renderSlot(ctx, slots[col], gx + col*(CELL+GAP), targetHotbarY, mx, my, true);
        }

        // ── Separador principal ───────────────────────────────────────────
        int divY = targetHotbarY + CELL + 4;
        ctx.method_25294(px + 1, divY,     px + panelW - 1, divY + 1, 0xFF5577AA);
        ctx.method_25294(px + 1, divY + 2, px + panelW - 1, divY + 3, 0xFF5577AA);

        // ── "Tu inventario" (ADMIN) ────────────────────────────────────────
        // Se lee directamente del inventario local del admin
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("§bTu inventario §7(admin)"), px + panelW / 2, divY + 5, 0xFFFFFF);

        // These rows are read from the local inventory on every frame, not from slots, and are
        // drawn with extractable false.
        class_1661 adminInv = this.field_22787.field_1724.method_31548();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < COLS; col++) {
                int si = 9 + row*COLS + col;
                class_1799 s = adminInv.method_5438(si);
                renderSlot(ctx, s, gx + col*(CELL+GAP), adminInvY + row*(CELL+GAP), mx, my, false);
            }
        }

        int hs2 = adminHotbarY - 3;
        ctx.method_25294(gx, hs2, gx + COLS*(CELL+GAP) - 2, hs2 + 1, 0xFF555555);

        for (int col = 0; col < COLS; col++) {
            class_1799 s = adminInv.method_5438(col);
            renderSlot(ctx, s, gx + col*(CELL+GAP), adminHotbarY, mx, my, false);
        }
        // The index in field_7545 picks which admin hotbar cell gets the yellow outline, built
        // from four 1-pixel strips.
        int sel = adminInv.field_7545;
        int hsx = gx + sel*(CELL+GAP);
        ctx.method_25294(hsx, adminHotbarY,          hsx+CELL, adminHotbarY+1,      0xFFFFDD44);
        ctx.method_25294(hsx, adminHotbarY+CELL-1,   hsx+CELL, adminHotbarY+CELL,   0xFFFFDD44);
        ctx.method_25294(hsx, adminHotbarY,          hsx+1,    adminHotbarY+CELL,   0xFFFFDD44);
        ctx.method_25294(hsx+CELL-1, adminHotbarY,   hsx+CELL, adminHotbarY+CELL,   0xFFFFDD44);

        // ── Línea divisoria final ─────────────────────────────────────────
        int divF = py + panelH - PAD - 20 - 4;
        ctx.method_25294(px + 1, divF, px + panelW - 1, divF + 1, 0xFF444444);

        // Widgets are drawn after the panel so the button sits on top, and tooltips come last so
        // they overlay everything.
        super.method_25394(ctx, mx, my, delta);
        renderTooltips(ctx, adminInv, gx, mx, my);
    }

    private void renderSlot(class_332 ctx, class_1799 stack,
                             int sx, int sy, int mx, int my, boolean extractable) {
        // The test is half-open, like hit(): a cell at sx covers sx through sx+17.
        boolean hovered = mx >= sx && mx < sx+CELL && my >= sy && my < sy+CELL;
        // The dark green fill appears only on a hovered, filled, extractable cell. Other hovered
        // cells get the lighter grey, and all the rest get the default dark grey.
        int bg = (hovered && !stack.method_7960() && extractable) ? 0xFF1E4020
               : (hovered ? 0xFF4A4A4A : 0xFF2D2D2D);
        ctx.method_25294(sx, sy, sx+CELL, sy+CELL, bg);
        ctx.method_25294(sx,       sy,           sx+CELL, sy+1,    0xFF666666);
        ctx.method_25294(sx,       sy,           sx+1,    sy+CELL, 0xFF666666);
        ctx.method_25294(sx,       sy+CELL-1,    sx+CELL, sy+CELL, 0xFF222222);
        ctx.method_25294(sx+CELL-1,sy,           sx+CELL, sy+CELL, 0xFF222222);

        if (!stack.method_7960()) {
            ctx.method_51427(stack, sx+1, sy+1);
            ctx.method_51431(this.field_22793, stack, sx+1, sy+1);
        }
    }

    private void renderTooltips(class_332 ctx, class_1661 adminInv,
                                 int gx, int mx, int my) {
        // Armor + offhand: usa slots[] local
        int[] armorOrder = {39, 38, 37, 36};
        int ax = gx;
        for (int idx : armorOrder) {
            // Checks run in drawing order and stop at the first hit, so at most one tooltip is
            // drawn per frame.
            if (hit(mx, my, ax, targetArmorY)) {
                drawTip(ctx, slots[idx], idx, true, mx, my); return;
            }
            ax += CELL + GAP;
        }
        ax += 4;
        if (hit(mx, my, ax, targetArmorY)) {
            drawTip(ctx, slots[40], 40, true, mx, my); return;
        }

        // Inventario: usa slots[] local
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < COLS; col++) {
                int si = 9 + row*COLS + col;
                int sx = gx + col*(CELL+GAP), sy = targetInvY + row*(CELL+GAP);
                if (hit(mx, my, sx, sy)) { drawTip(ctx, slots[si], si, true, mx, my); return; }
            }
        }

        // Hotbar jugador: usa slots[] local
        for (int col = 0; col < COLS; col++) {
            int sx = gx + col*(CELL+GAP);
            if (hit(mx, my, sx, targetHotbarY)) { drawTip(ctx, slots[col], col, true, mx, my); return; }
        }

        // Inventario admin
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < COLS; col++) {
                int si = 9 + row*COLS + col;
                int sx = gx + col*(CELL+GAP), sy = adminInvY + row*(CELL+GAP);
                // Admin cells pass extractable false, so their tooltip has no click hint.
                if (hit(mx, my, sx, sy)) { drawTip(ctx, adminInv.method_5438(si), si, false, mx, my); return; }
            }
        }

        // Hotbar admin
        for (int col = 0; col < COLS; col++) {
            int sx = gx + col*(CELL+GAP);
            if (hit(mx, my, sx, adminHotbarY)) { drawTip(ctx, adminInv.method_5438(col), col, false, mx, my); return; }
        }
    }

    private boolean hit(int mx, int my, int sx, int sy) {
        return mx >= sx && mx < sx+CELL && my >= sy && my < sy+CELL;
    }

    private void drawTip(class_332 ctx, class_1799 stack, int slotIdx,
                          boolean extractable, int mx, int my) {
        // Empty stacks get no tooltip, including slots cleared locally after a click.
        if (stack.method_7960()) return;
        // The item's own lines are copied into a new list so the slot line and the click hint can
        // be appended. Hovering index 38, for example, appends "Slot 38" followed by the (peto)
        // suffix.
        List<class_2561> tip = new ArrayList<>(stack.method_7950(this.field_22787.field_1724,
            class_1836.class_1837.field_41070));
        tip.add(class_2561.method_43470("§8Slot " + slotIdx + getSlotName(slotIdx)));
        if (extractable) tip.add(class_2561.method_43470("§a▶ Click para tomar"));
        ctx.method_51434(this.field_22793, tip, mx, my);
    }

    private String getSlotName(int idx) {
        // Maps an index to a suffix that follows the 41-slot layout. Any index outside 0-40 gets
        // an empty suffix.
        if (idx >= 0  && idx <= 8)  return " §7(hotbar)";
        if (idx >= 9  && idx <= 35) return " §7(inventario)";
        if (idx == 36) return " §7(botas)";
        if (idx == 37) return " §7(perneras)";
        if (idx == 38) return " §7(peto)";
        if (idx == 39) return " §7(casco)";
        if (idx == 40) return " §7(off-hand)";
        return "";
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button can extract.
        if (button == 0) {
            // Mouse coordinates are truncated to int before hit-testing.
            int slot = getTargetHoveredSlot((int)mouseX, (int)mouseY);
            // Only the other player's cells are scanned, so a click on an admin cell gets -1 and
            // falls through. The slot is emptied locally before the request is sent and stays
            // empty until the next loadSlots. Clicking the first armor cell, for example, sends
            // slotIndex 39.
            if (slot >= 0 && !slots[slot].method_7960()) {
                // Actualizar UI optimisticamente
                slots[slot] = class_1799.field_8037;
                AdminMenuScreen.sendAction("admin_extract_item",
                    "{\"playerName\":\"" + playerName.replace("\"","")
                    + "\",\"slotIndex\":" + slot + "}");
                // Consuming the click keeps the superclass from also handling it.
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Mirrors the target-player layout from method_25394 cell by cell. It returns the slots index
     * under the pointer, or -1 when there is none.
     */
    private int getTargetHoveredSlot(int mx, int my) {
        int gx = px + PAD;
        // Armor + offhand (usa slots[])
        int[] armorOrder = {39, 38, 37, 36};
        int ax = gx;
        for (int idx : armorOrder) {
            if (hit(mx, my, ax, targetArmorY)) return idx;
            ax += CELL + GAP;
        }
        ax += 4;
        if (hit(mx, my, ax, targetArmorY)) return 40;

        // Inventario (usa slots[])
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < COLS; col++) {
                int si = 9 + row*COLS + col;
                int sx = gx + col*(CELL+GAP), sy = targetInvY + row*(CELL+GAP);
                if (hit(mx, my, sx, sy)) return si;
            }

        // Hotbar jugador (usa slots[])
        for (int col = 0; col < COLS; col++) {
            int sx = gx + col*(CELL+GAP);
            if (hit(mx, my, sx, targetHotbarY)) return col;
        }
        return -1;
    }

    private void drawLabel(class_332 ctx, String text, int x, int y) {
        ctx.method_27535(this.field_22793, class_2561.method_43470(text), x, y, 0xFFFFFF);
    }

    /**
     * Draws a 1-pixel frame as four strips, one along each edge.
     */
    private static void drawBorder(class_332 c, int x, int y, int w, int h, int col) {
        c.method_25294(x, y, x+w, y+1, col); c.method_25294(x, y+h-1, x+w, y+h, col);
        c.method_25294(x, y, x+1, y+h, col); c.method_25294(x+w-1, y, x+w, y+h, col);
    }

    public String getPlayerName() { return playerName; }

    /**
     * Returns to the parent; both the Volver button and Escape come through here.
     */
    @Override
    public void method_25419() { this.field_22787.method_1507(parent); }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape is consumed here and routed through method_25419.
        if (key == GLFW.GLFW_KEY_ESCAPE) { this.method_25419(); return true; }
        return super.method_25404(key, scan, mods);
    }
}
