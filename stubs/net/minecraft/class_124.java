// Stand-in for Minecraft's Formatting: the colours the mod names.
package net.minecraft;

public enum class_124 { field_1061, field_1060, field_1054, field_1080 }
