// Stand-in for Minecraft's ServerWorld: a spawn point and the saved data of the world.
package net.minecraft;

import java.nio.file.Path;

public class class_3218 extends class_1937 {
    private final class_26 persistentStates;
    private final class_2338 spawn;

    public class_3218(class_5321<class_1937> key, Path dataDir, class_2338 spawn) {
        super(key, false);
        this.persistentStates = new class_26(dataDir);
        this.spawn = spawn;
    }

    public class_26 method_17983() { return persistentStates; }
    public class_2338 method_43126() { return spawn; }
}
