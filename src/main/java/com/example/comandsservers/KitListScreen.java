/*
 * Shows the kits in ClientData.kitsData in a scrollable textured panel, with one claim button per
 * row whose label and enabled state come from that kit's remaining cooldown. method_25426 builds
 * the buttons on init, on each scroll step and once every 20 ticks from method_25393, so the
 * countdown labels refresh without new data. method_25394 draws the row backgrounds and names with
 * the same geometry (listTop, ROW_H + 4 spacing, scrollOffset) as the buttons, so the two loops
 * must change together. An enabled button sends a "kit_preview" action rather than a claim.
 * Remaining time is remainingCooldownMs minus the time since ClientData.kitsReceivedAt, and
 * Long.MAX_VALUE marks a one-time kit already claimed.
 */
package com.example.comandsservers;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Simple kit listing screen.
 *
 * Each row shows the kit name and a "Reclamar" button.
 *   - Button: §aReclamar (enabled) when the cooldown has run out
 *   - Button: §c remaining time (disabled) when on cooldown, live-updated
 *   - Button: §8Ya reclamado (disabled) for one-time kits already claimed
 *   - Clicking sends a kit_preview action for the kit to the server
 *
 * Panel: 360×300, centred, textured background.
 */
@Environment(EnvType.CLIENT)
public class KitListScreen extends class_437 {

    private final class_437 parent;

    private int panelW, panelH;
    private static final int DESIRED_W = 360;
    private static final int DESIRED_H = 300;

    private static final int ROW_H = 30;
    private static final int PAD   = 8;
    private static final class_2960 TEXTURE_KITS = new class_2960("comandsservers", "textures/gui/menu_kits.png");

    /**
     * Index of the first shown kit; it survives rebuilds because method_25426 never resets it, and
     * the arrows keep it between 0 and kits.size() - MAX_VISIBLE.
     */
    private int scrollOffset = 0;
    private static final int MAX_VISIBLE = 7;
    /**
     * Ticks since the last timed rebuild, reset to 0 on each one.
     */
    private int tickCounter = 0;

    public KitListScreen(class_437 parent) {
        super(class_2561.method_43470("Kits"));
        this.parent = parent;
    }

    @Override public boolean method_25421() { return false; }

    @Override
    public void method_25393() {
        super.method_25393();
        // Rebuild widgets every second so cooldowns update live
        if (++tickCounter >= 20) {
            tickCounter = 0;
            // Widgets are cleared before method_25426 adds them again; without this each rebuild
            // would stack a new set of buttons on the old ones.
            method_37067();
            method_25426();
        }
    }

    @Override
    protected void method_25426() {
        panelW = DESIRED_W;
        panelH = DESIRED_H;

        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        List<ClientData.KitInfo> kits = ClientData.kitsData;

        // Close button
        this.method_37063(StyledButton.dangerBuilder(class_2561.method_43470("X"), b -> method_25419())
            .dimensions(px + panelW - 22, py + 4, 18, 14).build());

        // Per-kit "Reclamar" button (right side of each row)
        int listTop = py + 28;
        // With 10 kits and scrollOffset 5 this gives min(7, 5) = 5 rows; if the list has shrunk
        // below scrollOffset the result is zero or negative and no rows are built.
        int visible = Math.min(MAX_VISIBLE, kits.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= kits.size()) break;
            ClientData.KitInfo kit = kits.get(idx);
            // Rows are ROW_H plus a 4 px gap apart, so row i = 2 starts 68 px below listTop.
            int ry = listTop + i * (ROW_H + 4);

            boolean isOnce = kit.oneTimeOnly;
            // Only a one-time kit carrying the Long.MAX_VALUE sentinel counts as already claimed;
            // a one-time kit with any other value is handled like a normal cooldown.
            boolean usedOnce = isOnce && kit.remainingCooldownMs == Long.MAX_VALUE;

            String btnLabel;
            boolean enabled;
            if (usedOnce) {
                // Already claimed once — disabled
                btnLabel = "§8Ya reclamado";
                enabled  = false;
            } else {
                long liveRemMs = liveRem(kit);
                // liveRem never returns a negative value, so a finished cooldown yields exactly 0
                // and enables the button.
                enabled  = liveRemMs <= 0;
                if (enabled) {
                    // Mark one-time kits as unique
                    btnLabel = isOnce ? "§6Reclamar §7(Único)" : "§aReclamar";
                } else {
                    btnLabel = "§c" + fmtMs(liveRemMs);
                }
            }

            // An already-claimed kit gets a handler that does nothing, on top of being made
            // inactive below.
            class_4185 claim = StyledButton.builder(class_2561.method_43470(btnLabel),
                usedOnce ? b -> {} : b -> claimKit(kit.name))
                .dimensions(px + panelW - PAD - 90, ry + 5, 88, 18)
                .build();
            // The enabled flag computed above decides whether the button reacts to clicks.
            claim.field_22763 = enabled;
            this.method_37063(claim);
        }

        // Scroll arrows
        if (kits.size() > MAX_VISIBLE) {
            this.method_37063(StyledButton.builder(class_2561.method_43470("▲"), b -> {
                // Scrolling rebuilds the widgets so the buttons move with the rows drawn in
                // method_25394.
                if (scrollOffset > 0) { scrollOffset--; method_37067(); method_25426(); }
            }).dimensions(px + panelW - 16, py + 28, 14, 14).build());
            this.method_37063(StyledButton.builder(class_2561.method_43470("▼"), b -> {
                // Stops once the last kit is in the bottom visible row.
                if (scrollOffset + MAX_VISIBLE < kits.size()) { scrollOffset++; method_37067(); method_25426(); }
            }).dimensions(px + panelW - 16, py + panelH - 24, 14, 14).build());
        }

        // Back
        this.method_37063(StyledButton.builder(class_2561.method_43470("« Volver"), b -> method_25419())
            .dimensions(px + PAD, py + panelH - 24, 80, 18).build());
    }

    private void claimKit(String kitName) {
        // Request the kit preview from the server instead of claiming directly
        class_2540 buf = PacketByteBufs.create();
        // The payload is two strings, the action name then the kit name, read in that order.
        buf.method_10814("kit_preview");
        buf.method_10814(kitName);
        ClientPlayNetworking.send(ComandsServers.ACTION_PACKET_ID, buf);
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx);

        int px = (this.field_22789 - panelW) / 2;
        int py = (this.field_22790 - panelH) / 2;

        // Panel background texture
        ctx.method_25293(TEXTURE_KITS, px, py, panelW, panelH, 0.0F, 0.0F, 360, 300, 360, 300);

        ctx.method_27534(field_22793, class_2561.method_43470("§eKits"), px + panelW / 2, py + 6, 0xFFFFFF);

        List<ClientData.KitInfo> kits = ClientData.kitsData;
        int listTop = py + 28;
        int visible = Math.min(MAX_VISIBLE, kits.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = i + scrollOffset;
            if (idx >= kits.size()) break;
            ClientData.KitInfo kit = kits.get(idx);
            int ry = listTop + i * (ROW_H + 4);

            // Bounds are inclusive on all sides; the hover only lightens the row and has no click
            // effect.
            boolean hover = mx >= px + PAD && mx <= px + panelW - PAD && my >= ry && my <= ry + ROW_H;
            ctx.method_25294(px + PAD, ry, px + panelW - PAD, ry + ROW_H,
                hover ? 0x55FFFFFF : 0x33FFFFFF);

            // Kit name
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + kit.name),
                px + PAD + 6, ry + ROW_H / 2 - 4, 0xFFFFFF);
        }

        // Shown only when the list is empty, not when scrolling leaves no rows visible.
        if (kits.isEmpty())
            ctx.method_27534(field_22793,
                class_2561.method_43470("§7No hay kits disponibles para tu rango."),
                px + panelW / 2, py + panelH / 2 - 6, 0xFFFFFF);

        super.method_25394(ctx, mx, my, delta);
    }

    private long liveRem(ClientData.KitInfo kit) {
        // Preserve the MAX_VALUE sentinel for one-time kits already claimed
        if (kit.remainingCooldownMs == Long.MAX_VALUE) return Long.MAX_VALUE;
        // Example: 90000 ms remaining received 30000 ms ago gives 60000 ms, which fmtMs shows as
        // "1m 0s".
        long elapsed = System.currentTimeMillis() - ClientData.kitsReceivedAt;
        return Math.max(0, kit.remainingCooldownMs - elapsed);
    }

    private String fmtMs(long ms) {
        // Returns "Listo" for zero or less, though the caller only passes values above 0.
        if (ms <= 0) return "Listo";
        long s = (ms / 1000) % 60;
        long m = (ms / 60_000) % 60;
        long h = (ms / 3_600_000) % 24;
        long d = ms / 86_400_000;
        // Only the two largest non-zero units are shown: 3725000 ms gives "1h 2m", 90061000 ms
        // gives "1d 1h".
        if (d > 0) return d + "d " + h + "h";
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }

    private void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

}
