// Stand-in for Minecraft's Formatting: the colours the mod names.
package net.minecraft;

public enum class_124 {
    field_1061('c'), field_1060('a'), field_1054('e'), field_1080('7');

    public final char code;

    class_124(char code) { this.code = code; }
}
