// Stand-in for Minecraft's TypedActionResult: whether the action was handled.
package net.minecraft;

public class class_1271<T> {
    private final boolean pass;

    private class_1271(boolean pass) { this.pass = pass; }

    public static <T> class_1271<T> method_22427(T value) { return new class_1271<>(false); }
    public static <T> class_1271<T> method_22430(T value) { return new class_1271<>(true); }

    public boolean isPass() { return pass; }
}
