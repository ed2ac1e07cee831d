// Stand-in for Minecraft's ScreenHandlerType.
package net.minecraft;

public class class_3917 {
    public static final class_3917 field_17326 = new class_3917("generic_9x3");
    public static final class_3917 field_17333 = new class_3917("crafting");
    public static final class_3917 field_17335 = new class_3917("anvil");

    public final String name;

    private class_3917(String name) { this.name = name; }
}
