// Stand-in for Minecraft's MatrixStack; the stand-in draws nothing, so it does nothing.
package net.minecraft;

public class class_4587 {
    public void method_22903() {}
    public void method_22909() {}
    public void method_22905(float x, float y, float z) {}
}
