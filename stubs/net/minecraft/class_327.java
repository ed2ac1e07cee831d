// Stand-in for Minecraft's TextRenderer: 6 px a character, formatting codes take no room.
package net.minecraft;

public class class_327 {
    public int method_1727(String text) { return 6 * text.replaceAll("§.", "").length(); }
}
