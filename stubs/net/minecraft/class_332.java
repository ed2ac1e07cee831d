// Stand-in for Minecraft's DrawContext: draws nothing, and records the text and items drawn with
// their positions, for the console to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    /** Off while a widget draws itself: the console lists widgets apart. */
    public boolean recording = true;
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}

    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) {
        if (recording) drawn.add("text " + x + "," + y + " " + text.getString());
        return x + tr.method_1727(text.getString());
    }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        method_27535(tr, text, centerX - tr.method_1727(text.getString()) / 2, y, color);
    }

    public void method_25300(class_327 tr, String text, int centerX, int y, int color) { method_27534(tr, class_2561.method_43470(text), centerX, y, color); }

    public void method_51427(class_1799 stack, int x, int y) {
        if (recording && !stack.method_7960()) drawn.add("item " + x + "," + y + " " + stack);
    }

    /**
     * The game draws the stack's count and durability bar here; this stub draws and records
     * nothing.
     */
    public void method_51431(class_327 tr, class_1799 stack, int x, int y) {}

    public void method_51434(class_327 tr, List<class_2561> lines, int x, int y) {
        for (class_2561 line : lines) drawn.add("tooltip " + x + "," + y + " " + line.getString());
    }
}
