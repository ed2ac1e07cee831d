// Stand-in for Minecraft's InventoryScreen, for its player model; the stand-in renders nothing.
package net.minecraft;

public class class_490 {
    public static void method_2486(class_332 context, int x, int y, int size, float mouseX, float mouseY, class_1657 entity) {}
}
