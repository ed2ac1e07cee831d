// Stand-in for Minecraft's MatrixStack; the stand-in draws nothing, so it only counts.
package net.minecraft;

public class class_4587 {
    private int depth;

    public void method_22903() { depth++; }
    public void method_22909() { depth--; }
    public void method_22905(float x, float y, float z) {}
}
