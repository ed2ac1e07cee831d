// Stand-in for Minecraft's ScreenHandlerType.
package net.minecraft;

public class class_3917 {
    public static final class_3917 field_17326 = new class_3917("generic_9x3");
    /** The stand-in's own names for the two the mod's handlers use without naming them. */
    public static final class_3917 CRAFTING = new class_3917("crafting");
    public static final class_3917 ANVIL = new class_3917("anvil");

    public final String name;

    private class_3917(String name) { this.name = name; }
}
