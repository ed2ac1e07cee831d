// Stand-in for Minecraft's ItemStack: an item, a count and NBT (damage is the "Damage" tag, as in
// the game). writeNbt/fromNbt use the game's keys: id, Count, tag.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public int method_7914() { return item.method_7882(); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        if (nbt != null) copy.nbt = nbt.method_10553();
        return copy;
    }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    /**
     * Unlike ItemStack, an Unbreakable tag does not make this false.
     */
    public boolean method_7963() { return item.method_7841() > 0 && !method_7960(); }
    public int method_7919() { return nbt == null ? 0 : nbt.method_10550("Damage"); }
    public boolean method_7986() { return method_7963() && method_7919() > 0; }
    public void method_7974(int damage) { method_7948().method_10569("Damage", Math.max(0, damage)); }

    public class_2487 method_7953(class_2487 tag) {
        tag.method_10582("id", String.valueOf(class_7923.field_41178.method_10221(item)));
        tag.method_10567("Count", (byte) count);
        if (nbt != null) tag.method_10566("tag", nbt.method_10553());
        return tag;
    }

    /** An unknown item id gives the empty stack, as in the game. */
    public static class_1799 method_7915(class_2487 tag) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(tag.method_10558("id")));
        if (item == null || item == class_1802.field_8162) return field_8037;
        class_1799 stack = new class_1799(item, tag.method_10571("Count"));
        if (tag.method_10545("tag")) stack.nbt = tag.method_10562("tag").method_10553();
        return stack;
    }

    public boolean canCombine(class_1799 other) {
        // Compares NBT as SNBT text, so equal tags with keys in another order don't combine,
        // unlike the game.
        return item == other.item && String.valueOf(nbt).equals(String.valueOf(other.nbt));
    }

    /** The item's name from the mod's en_us.json, else its path in words; a player head names its owner. */
    public class_2561 method_7964() {
        class_2960 id = class_7923.field_41178.method_10221(method_7909());
        // Ignores a display Name tag and a compound SkullOwner, both of which the game's name
        // uses.
        String owner = nbt != null ? nbt.method_10558("SkullOwner") : "";
        if (!owner.isEmpty()) return class_2561.method_43470(owner + "'s Head");
        String name = Lang.EN_US.get("item." + id.method_12836() + "." + id.method_12832());
        if (name == null) {
            StringBuilder b = new StringBuilder();
            for (String w : id.method_12832().split("_")) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            name = b.toString();
        }
        return class_2561.method_43470(name);
    }

    public List<class_2561> method_7950(class_1657 player, class_1836 context) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        // Always shown for damageable items; the game shows it only for damaged stacks in advanced
        // tooltips.
        if (method_7963()) lines.add(class_2561.method_43470("Durability: " + (item.method_7841() - method_7919()) + " / " + item.method_7841()));
        return lines;
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + class_7923.field_41178.method_10221(item) + (nbt != null ? " " + nbt : "");
    }

    /** The translations of every assets/<namespace>/lang/en_us.json on the class path. */
    static final class Lang {
        static final Map<String, String> EN_US = new java.util.HashMap<>();
        static {
            try {
                var urls = class_1799.class.getClassLoader().getResources("assets");
                while (urls.hasMoreElements()) {
                    var dir = java.nio.file.Path.of(urls.nextElement().toURI());
                    try (var stream = java.nio.file.Files.list(dir)) {
                        for (var ns : stream.toList()) {
                            var file = ns.resolve("lang/en_us.json");
                            if (java.nio.file.Files.exists(file)) {
                                Map<String, String> m = new Gson().fromJson(java.nio.file.Files.readString(file), new TypeToken<Map<String, String>>() {}.getType());
                                EN_US.putAll(m);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
    }
}
