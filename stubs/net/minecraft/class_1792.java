// Stand-in for Minecraft's Item: a stack size and a durability.
package net.minecraft;

public class class_1792 implements class_1935 {
    /**
     * The game's Item also keeps rarity, food and more; only these two here.
     */
    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.maxDamage = settings.maxDamage;
    }

    public int method_7882() { return maxCount; }
    public int method_7841() { return maxDamage; }

    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage = 0;

        public class_1793 method_7895(int damage) { maxDamage = damage; maxCount = 1; return this; }
    }
}
