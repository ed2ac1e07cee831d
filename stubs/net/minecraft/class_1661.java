// Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 the hotbar), 4 armour slots
// (36-39, helmet last) and the offhand (40).
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_1661 implements class_1263 {
    public final List<class_1799> field_7547 = Arrays.asList(filled(36));
    public final List<class_1799> field_7548 = Arrays.asList(filled(4));
    public final List<class_1799> field_7544 = Arrays.asList(filled(1));
    public int field_7545;
    private static class_1799[] filled(int n) {
        class_1799[] a = new class_1799[n];
        Arrays.fill(a, class_1799.field_8037);
        return a;
    }

    private List<List<class_1799>> parts() { return List.of(field_7547, field_7548, field_7544); }

    @Override public int method_5439() { return 41; }

    @Override
    public class_1799 method_5438(int slot) {
        for (List<class_1799> part : parts()) {
            if (slot < part.size()) return part.get(slot);
            slot -= part.size();
        }
        return class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        for (List<class_1799> part : parts()) {
            if (slot < part.size()) { part.set(slot, stack); return; }
            slot -= part.size();
        }
    }

    @Override public void method_5448() { parts().forEach(p -> p.replaceAll(s -> class_1799.field_8037)); }

    /**
     * No hotbar check: PlayerInventory gives the empty stack when field_7545 is outside 0-8, but
     * here 9-35 read main slots and other values throw.
     */
    public class_1799 method_7391() { return field_7547.get(field_7545); }

    /**
     * Merges into matching stacks, then fills empty main slots; true when all of it went in. The
     * count taken is removed from the given stack, as in the game.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        List<Integer> order = new ArrayList<>();
        // Slots merge in index order only; PlayerInventory first tries the selected hotbar slot,
        // then the offhand.
        for (int i = 0; i < 36; i++) if (!field_7547.get(i).method_7960() && field_7547.get(i).canCombine(stack)) order.add(i);
        for (int i = 0; i < 36; i++) if (field_7547.get(i).method_7960()) order.add(i);
        for (int i : order) {
            class_1799 in = field_7547.get(i);
            int max = stack.method_7914();
            if (in.method_7960()) {
                class_1799 put = stack.method_7972();
                int n = Math.min(max, stack.method_7947());
                put.method_7939(n);
                field_7547.set(i, put);
                stack.method_7939(stack.method_7947() - n);
            } else {
                int n = Math.min(max - in.method_7947(), stack.method_7947());
                in.method_7939(in.method_7947() + n);
                stack.method_7939(stack.method_7947() - n);
            }
            if (stack.method_7947() <= 0) return true;
        }
        return false;
    }
}
