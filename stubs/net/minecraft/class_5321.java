// Stand-in for Minecraft's RegistryKey.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    private class_5321(class_2960 registry, class_2960 value) { this.registry = registry; this.value = value; }

    public static <T> class_5321<T> method_29179(class_2960 registry, class_2960 value) { return new class_5321<>(registry, value); }
    /** An entry's key in the registry that the given key names. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return new class_5321<>(registry.value, value); }

    public class_2960 method_29177() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value); }
    @Override public int hashCode() { return registry.hashCode() * 31 + value.hashCode(); }
    /**
     * The game prints ResourceKey[registry / value]; this stub prints only the value.
     */
    @Override public String toString() { return value.toString(); }
}
