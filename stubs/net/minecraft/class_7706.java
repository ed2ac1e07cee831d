// Stand-in for Minecraft's ItemGroups: the keys of the creative tabs.
package net.minecraft;

public class class_7706 {
    public static final class_5321<class_1761> field_41060 = class_5321.method_29179(new class_2960("item_group"), new class_2960("tools"));
}
