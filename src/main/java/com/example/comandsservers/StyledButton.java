/*
 * Draws a button whose background comes from one of four 200×60 textures, picked by Variant, and
 * stretches that image to any size with nine-slice scaling before drawing the centered label on
 * top. Buttons are made through the constructors or through Builder, which follows the base
 * builder API but always returns a StyledButton. On each render, method_48579 picks a 20-px state
 * row from field_22763 and method_49606, then nineSlice cuts that row into nine parts that
 * drawPart scales into place.
 */
package com.example.comandsservers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Botón personalizado con textura nine-slice + variantes.
 * Variantes:
 *   - DEFAULT   → button.png
 *   - SUCCESS   → button_success.png
 *   - DANGER    → button_danger.png
 *   - SECONDARY → button_secondary.png
 */
@Environment(EnvType.CLIENT)
public class StyledButton extends class_4185 {

    @Environment(EnvType.CLIENT)
    public enum Variant { DEFAULT, SUCCESS, DANGER, SECONDARY }

    // ── Texturas ───────────────────────────────────────────────────────────────
    private static final class_2960 TEX_DEFAULT   = new class_2960("comandsservers", "textures/gui/button.png");
    private static final class_2960 TEX_SUCCESS   = new class_2960("comandsservers", "textures/gui/button_success.png");
    private static final class_2960 TEX_DANGER    = new class_2960("comandsservers", "textures/gui/button_danger.png");
    private static final class_2960 TEX_SECONDARY = new class_2960("comandsservers", "textures/gui/button_secondary.png");

    // ── Geometría estándar 9-slice ─────────────────────────────────────────────
    private static final int TW = 200;   // ancho total textura
    /**
     * The height holds three 20-px state rows at v = 0, 20 and 40, each split as C + MH + C = 4 +
     * 12 + 4 = 20, so changing C or MH without redrawing the textures misaligns every slice.
     */
    private static final int TH = 60;    // alto total textura
    private static final int C  = 4;     // esquina en px de textura
    private static final int MH = 12;    // centro vertical

    /**
     * Set once at construction with no setter, so a different look needs a new button.
     */
    private final Variant variant;

    // ── Constructor con variante por defecto ───────────────────────────────────
    public StyledButton(int x, int y, int width, int height,
                        class_2561 message, class_4185.class_4241 action) {
        this(x, y, width, height, message, action, Variant.DEFAULT);
    }

    // ── Constructor con variante explícita ────────────────────────────────────
    public StyledButton(int x, int y, int width, int height,
                        class_2561 message, class_4185.class_4241 action, Variant variant) {
        super(x, y, width, height, message, action, class_4185.field_40754);
        this.variant = variant;
    }

    // ── Fábricas ───────────────────────────────────────────────────────────────

    public static Builder builder(class_2561 message, class_4185.class_4241 action) {
        // The factories differ only in the Variant they hand to Builder; position and size still
        // come from dimensions.
        return new Builder(message, action, Variant.DEFAULT);
    }

    public static Builder successBuilder(class_2561 message, class_4185.class_4241 action) {
        return new Builder(message, action, Variant.SUCCESS);
    }

    public static Builder dangerBuilder(class_2561 message, class_4185.class_4241 action) {
        return new Builder(message, action, Variant.DANGER);
    }

    public static Builder secondaryBuilder(class_2561 message, class_4185.class_4241 action) {
        return new Builder(message, action, Variant.SECONDARY);
    }

    /**
     * Keeps its own copy of message, action, position, size and variant, because build creates a
     * StyledButton directly rather than taking the base builder's output.
     */
    @Environment(EnvType.CLIENT)
    public static class Builder extends class_4185.class_7840 {
        /**
         * Without a dimensions call the button is built at (0, 0) with size 200×20.
         */
        private int myX, myY, myW = 200, myH = 20;
        private final class_2561 myMsg;
        private final class_4185.class_4241 myAct;
        private final Variant myVariant;

        public Builder(class_2561 message, class_4185.class_4241 action, Variant variant) {
            super(message, action);
            this.myMsg    = message;
            this.myAct    = action;
            this.myVariant = variant;
        }

        public Builder dimensions(int x, int y, int width, int height) {
            // This super call reaches the parent's method_46434 directly, not the override below,
            // so the two methods never recurse into each other.
            super.method_46434(x, y, width, height);
            this.myX = x; this.myY = y; this.myW = width; this.myH = height;
            return this;
        }

        public StyledButton build() {
            return new StyledButton(myX, myY, myW, myH, myMsg, myAct, myVariant);
        }

        @Override
        public class_4185 method_46431() {
            return build();
        }

        /**
         * Routes base-API size calls into dimensions, so the copies that build uses stay in step
         * with the parent builder.
         */
        @Override
        public class_4185.class_7840 method_46434(int x, int y, int width, int height) {
            return dimensions(x, y, width, height);
        }
    }

    // ── Renderizado ────────────────────────────────────────────────────────────

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // v = 0:  desactivado
        // v = 20: habilitado normal
        // v = 40: hover
        int vOffset = !this.field_22763 ? 0 : this.method_49606() ? 40 : 20;

        class_2960 tex = switch (variant) {
            case SUCCESS  -> TEX_SUCCESS;
            case DANGER   -> TEX_DANGER;
            case SECONDARY -> TEX_SECONDARY;
            default       -> TEX_DEFAULT;
        };

        int x = this.method_46426(), y = this.method_46427(), w = this.method_25368(), h = this.method_25364();

        nineSlice(ctx, tex, x, y, w, h, vOffset);

        // ── Mensaje ────────────────────────────────────────────────────────
        int color = !this.field_22763    ? 0xFFA0A0A0
                : this.method_49606() ? 0xFFFFFFA0
                : 0xFFFFFFFF;

        class_327 tr = class_310.method_1551().field_1772;
        // Centers an 8-px-high line vertically; for h = 18 the text starts at y + 5, and x + w / 2
        // is passed as the horizontal center.
        int textY = y + (h - 8) / 2;
        ctx.method_27534(tr, this.method_25369(), x + w / 2, textY, color);
    }

    // ── Nine-slice ─────────────────────────────────────────────────────────────

    private static void nineSlice(class_332 ctx, class_2960 tex,
                                   int x, int y, int w, int h, int v) {
        // vm is where the 12-px middle band starts and vb where the 4-px bottom band starts within
        // the chosen row; for the hover row v = 40, vm = 44 and vb = 56, ending at 59 inside the
        // 60-px texture.
        int vm = v + C;
        int vb = v + C * 4;

        // Corners keep their 4×4 size, leaving w - 8 by h - 8 for the edges and center; an 80×18
        // button gets a 72×10 center.
        int centerW = w - 2 * C;
        int centerH = h - 2 * C;

        // Corners are copied 1:1 from u = 0 or TW - C, so they never distort.
        drawPart(ctx, tex, x,          y,          C,    C,    0,    v,  C, C);
        drawPart(ctx, tex, x + w - C, y,          C,    C,    TW-C, v,  C, C);
        drawPart(ctx, tex, x,          y+h - C,   C,    C,    0,    vb, C, C);
        drawPart(ctx, tex, x+w - C,   y+h - C,   C,    C,    TW-C, vb, C, C);

        // The edges stretch the full 192-px middle strip of the texture (TW - 2*C) across centerW.
        drawPart(ctx, tex, x + C,     y,        centerW,  C,   C, v,  TW - 2*C, C);
        drawPart(ctx, tex, x + C,     y + h-C, centerW,  C,   C, vb, TW - 2*C, C);

        // The side edges take the 4×12 middle strip and stretch it only vertically over centerH.
        drawPart(ctx, tex, x,          y + C,   C,    centerH, 0,    vm, C, MH);
        drawPart(ctx, tex, x + w - C, y + C,   C,    centerH, TW-C, vm, C, MH);

        drawPart(ctx, tex, x + C, y + C, centerW, centerH, C, vm, TW - 2*C, MH);
    }

    /** Atajo: dibuja una región de la textura con tamaño de textura fijo (TW x TH). */
    private static void drawPart(class_332 ctx, class_2960 tex,
                                  int x, int y, int w, int h,
                                  float u, float v, int rw, int rh) {
        // u, v, rw and rh are in texture pixels of the full 200×60 image, while w and h are the
        // on-screen size.
        ctx.method_25293(tex, x, y, w, h, u, v, rw, rh, TW, TH);
    }
}
