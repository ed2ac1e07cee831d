// Stand-in for Minecraft's CraftingScreenHandler: slot 0 the result, 1-9 the grid. The stand-in
// has no recipes. Usable only beside a crafting table, which the stand-in world has none of.
package net.minecraft;

public class class_1714 extends class_1703 {
    public class_1714(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.CRAFTING, syncId, new class_1277(10));
    }

    @Override public boolean method_7597(class_1657 player) { return false; }
    @Override public void method_7595(class_1657 player) { returnInputs(player, 1); }
}
