// Stand-in for Minecraft's AnvilScreenHandler: two inputs and the output. Usable only beside an
// anvil, which the stand-in world has none of.
package net.minecraft;

public class class_1706 extends class_1703 {
    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.ANVIL, syncId, new class_1277(3));
    }

    @Override public boolean method_7597(class_1657 player) { return false; }
    @Override public void method_7595(class_1657 player) {
        container.method_5447(2, class_1799.field_8037);
        returnInputs(player, 0);
    }
}
