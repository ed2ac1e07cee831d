// Stand-in for Minecraft's TooltipContext.
package net.minecraft;

public interface class_1836 {
    class class_1837 implements class_1836 {
        public static final class_1837 field_41070 = new class_1837();
    }
}
