// Stand-in for Minecraft's HungerManager.
package net.minecraft;

public class class_1702 {
    /**
     * Unlike the game, these levels never drain over time.
     */
    private int foodLevel = 20;
    private float saturation = 5.0f;

    public void method_7580(int level) { foodLevel = level; }
    public void method_7581(float level) { saturation = level; }
    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }
}
