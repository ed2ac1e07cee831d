// Stand-in for Minecraft's World: its key and whether it is the client's copy.
package net.minecraft;

public class class_1937 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(new class_2960("dimension"), new class_2960("overworld"));

    public final boolean field_9236;
    private final class_5321<class_1937> key;

    public class_1937(class_5321<class_1937> key, boolean isClient) { this.key = key; this.field_9236 = isClient; }

    public class_5321<class_1937> method_27983() { return key; }
}
