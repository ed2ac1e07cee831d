// Stand-in for Minecraft's RegistryKeys: the key of the world registry.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29179(new class_2960("root"), new class_2960("dimension"));
}
