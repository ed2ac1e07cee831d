// Stand-in for Minecraft's GenericContainerScreenHandler: rows of 9 slots over an inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId, inventory);
    }

    public static class_1707 method_19245(int syncId, class_1661 playerInventory, class_1263 inventory) {
        return new class_1707(class_3917.field_17326, syncId, playerInventory, inventory, 3);
    }
}
