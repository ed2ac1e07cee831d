/*
 * Lets the player drag a preview of the TPA badge to a new spot. The position lives in the static
 * badgeX and badgeY of ComandsServersClient. Dragging writes them live and render reads them each
 * frame. Closing the screen calls saveBadgePos and then clears the current screen.
 */
package com.example.comandsservers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class BadgeMoveScreen extends class_437 {

    private static final int BADGE_W = 36;
    private static final int BADGE_H = 18;

    /**
     * Set only by a left press inside the badge and cleared on left release. The offsets hold the
     * point within the badge where it was grabbed.
     */
    private boolean dragging = false;
    private double  dragOffsetX, dragOffsetY;

    public BadgeMoveScreen() {
        super(class_2561.method_43470("Mover Badge TPA"));
    }

    /**
     * Returning false keeps the game running while this screen is open.
     */
    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        method_37063(StyledButton.builder(class_2561.method_43470("Listo"), b -> method_25419())
                .dimensions(field_22789 / 2 - 40, field_22790 - 32, 80, 20)
                .build());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Semi-transparent overlay
        context.method_25294(0, 0, field_22789, field_22790, 0x88000000);

        // Instruction text
        context.method_27534(field_22793,
                class_2561.method_43470("§eArrastra el badge al lugar deseado · §7[B] / Esc para guardar"),
                field_22789 / 2, 12, 0xFFFFFF);

        // Ghost badge preview
        int bx = ComandsServersClient.badgeX;
        int by = ComandsServersClient.badgeY;
        // A filled box plus four one-pixel strips for its border, drawn at the stored position.
        context.method_25294(bx, by, bx + BADGE_W, by + BADGE_H, 0xCCBB0000);
        context.method_25294(bx, by, bx + BADGE_W, by + 1, 0xFFFF5555);
        context.method_25294(bx, by + BADGE_H - 1, bx + BADGE_W, by + BADGE_H, 0xFFFF5555);
        context.method_25294(bx, by, bx + 1, by + BADGE_H, 0xFFFF5555);
        context.method_25294(bx + BADGE_W - 1, by, bx + BADGE_W, by + BADGE_H, 0xFFFF5555);
        context.method_27535(field_22793,
                class_2561.method_43470("§eTPA"),
                bx + 3, by + 2, 0xFFFFFF);
        context.method_27535(field_22793,
                class_2561.method_43470("§c×?"),
                bx + 3, by + 10, 0xFFFFFF);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int bx = ComandsServersClient.badgeX;
            int by = ComandsServersClient.badgeY;
            // The hit test uses the same 36 by 18 box that render draws.
            if (mouseX >= bx && mouseX < bx + BADGE_W
                    && mouseY >= by && mouseY < by + BADGE_H) {
                dragging   = true;
                dragOffsetX = mouseX - bx;
                dragOffsetY = mouseY - by;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (dragging && button == 0) {
            // Subtracting the grab offset keeps the same point of the badge under the cursor.
            int newX = (int)(mouseX - dragOffsetX);
            int newY = (int)(mouseY - dragOffsetY);
            // Clamped so the whole badge stays on screen: on a 320 px wide window, x stays between
            // 0 and 284.
            ComandsServersClient.badgeX = Math.max(0, Math.min(newX, field_22789 - BADGE_W));
            ComandsServersClient.badgeY = Math.max(0, Math.min(newY, field_22790 - BADGE_H));
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Reached from the Listo button and from the base screen's Escape handling. Both save the
     * position before leaving.
     */
    @Override
    public void method_25419() {
        ComandsServersClient.saveBadgePos();
        assert field_22787 != null;
        field_22787.method_1507(null);
    }
}
