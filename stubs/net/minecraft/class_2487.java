// Stand-in for Minecraft's NbtCompound. Values are kept in order; toString writes SNBT through
// adventure-nbt, and class_2522 reads it back.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.BinaryTagTypes;
import net.kyori.adventure.nbt.ByteBinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.IntBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class class_2487 {
    /**
     * NbtCompound keeps keys in no set order, so the game may print SNBT keys differently.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10548(String key, float value) { values.put(key, value); }
    public void method_10567(String key, byte value) { values.put(key, value); }
    public void method_10566(String key, class_2487 value) { values.put(key, value); }

    public boolean method_10545(String key) { return values.containsKey(key); }
    public Set<String> method_10541() { return values.keySet(); }

    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public byte method_10571(String key) { return values.get(key) instanceof Number n ? n.byteValue() : 0; }
    public float method_10583(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }
    public class_2487 method_10562(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2487 method_10553() { return fromTag(toTag()); }

    CompoundBinaryTag toTag() {
        CompoundBinaryTag.Builder b = CompoundBinaryTag.builder();
        values.forEach((k, v) -> b.put(k, v instanceof String s ? StringBinaryTag.of(s)
                : v instanceof Integer i ? IntBinaryTag.of(i)
                : v instanceof Float f ? FloatBinaryTag.of(f)
                : v instanceof Byte by ? ByteBinaryTag.of(by)
                : v instanceof class_2487 c ? c.toTag()
                : (BinaryTag) v));
        return b.build();
    }

    static class_2487 fromTag(CompoundBinaryTag tag) {
        class_2487 nbt = new class_2487();
        for (String key : tag.keySet()) {
            BinaryTag v = tag.get(key);
            // Tags of other types, such as short, long, double or lists, stay adventure-nbt
            // objects, which are not Numbers, so method_10550 and the other number getters give 0
            // for them where NbtCompound returns the value.
            nbt.values.put(key, v.type() == BinaryTagTypes.COMPOUND ? fromTag((CompoundBinaryTag) v)
                    : v.type() == BinaryTagTypes.STRING ? ((StringBinaryTag) v).value()
                    : v.type() == BinaryTagTypes.INT ? (Object) ((IntBinaryTag) v).value()
                    : v.type() == BinaryTagTypes.FLOAT ? (Object) ((FloatBinaryTag) v).value()
                    : v.type() == BinaryTagTypes.BYTE ? (Object) ((NumberBinaryTag) v).byteValue()
                    : v);
        }
        return nbt;
    }

    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(toTag());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
