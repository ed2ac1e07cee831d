// Stand-in for Minecraft's Items: air, the player head the mod gives, and a few vanilla items for
// the console to give (a tool, a helmet, food, a block).
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792.class_1793());
    public static final class_1792 field_8575 = register("player_head", new class_1792.class_1793());

    static {
        register("diamond_pickaxe", new class_1792.class_1793().method_7895(1561));
        register("diamond_sword", new class_1792.class_1793().method_7895(1561));
        register("diamond_helmet", new class_1792.class_1793().method_7895(363));
        register("bread", new class_1792.class_1793());
        register("cooked_beef", new class_1792.class_1793());
        register("stone", new class_1792.class_1793());
        register("dirt", new class_1792.class_1793());
        register("diamond", new class_1792.class_1793());
        register("torch", new class_1792.class_1793());
    }

    private static class_1792 register(String path, class_1792.class_1793 settings) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), new class_1792(settings));
    }
}
