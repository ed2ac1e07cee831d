// Stand-in for Minecraft's TypedActionResult: a value and whether the action was handled.
package net.minecraft;

public class class_1271<T> {
    private final boolean pass;
    private final T value;

    private class_1271(boolean pass, T value) { this.pass = pass; this.value = value; }

    public static <T> class_1271<T> method_22427(T value) { return new class_1271<>(false, value); }
    public static <T> class_1271<T> method_22430(T value) { return new class_1271<>(true, value); }

    public boolean isPass() { return pass; }
    public T method_5466() { return value; }
}
