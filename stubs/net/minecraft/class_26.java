// Stand-in for Minecraft's PersistentStateManager: saved data kept by id, read from and written to
// <world>/data/<id>.dat as SNBT ({data:{...}}).
package net.minecraft;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path dir;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = dir.resolve(id + ".dat");
            if (Files.exists(file)) {
                try {
                    state = readFunction.apply(class_2522.method_10718(Files.readString(file, StandardCharsets.UTF_8)).method_10562("data"));
                } catch (Exception e) {
                    // The game logs a failed read and falls back to the supplier's new state; this
                    // stub throws instead.
                    throw new IllegalStateException("Could not read saved data " + file, e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every dirty state, as the game does when it saves. */
    public void method_125() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487()));
            try {
                Files.createDirectories(dir);
                // The game writes gzip-compressed binary NBT; this stub writes plain SNBT text.
                Files.writeString(dir.resolve(id + ".dat"), root.toString(), StandardCharsets.UTF_8);
                state.method_78(false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
