// Stand-in for Minecraft's ScreenHandler: an open container with its own slots. The game closes
// it on the next tick once method_7597 (canUse) is false.
package net.minecraft;

public abstract class class_1703 {
    public final int field_7763;
    private final class_3917 type;
    protected final class_1263 container;

    protected class_1703(class_3917 type, int syncId, class_1263 container) {
        this.type = type;
        this.field_7763 = syncId;
        this.container = container;
    }

    public class_3917 method_17358() { return type; }
    public class_1263 container() { return container; }

    public boolean method_7597(class_1657 player) { return true; }

    public void method_7595(class_1657 player) {}

    /** Crafting and anvil inputs go back to the player when closed, as the game drops them. */
    protected void returnInputs(class_1657 player, int from) {
        for (int i = from; i < container.method_5439(); i++) {
            class_1799 s = container.method_5438(i);
            if (!s.method_7960() && !player.method_31548().method_7394(s)) player.method_7328(s, false);
            container.method_5447(i, class_1799.field_8037);
        }
    }
}
