// Stand-in for Minecraft's StringNbtReader: parses SNBT through adventure-nbt.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.kyori.adventure.nbt.TagStringIO;

public class class_2522 {
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        try {
            return class_2487.fromTag(TagStringIO.get().asCompound(snbt));
        } catch (Exception e) {
            // Unlike the game's reader, errors carry the library's own text.
            throw new CommandSyntaxException("Invalid NBT: " + e.getMessage());
        }
    }
}
