// Stand-in for Minecraft's server: one overworld with a spawn point, the player list, a tick
// counter, and tasks from other threads run on the next tick.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    private int ticks;

    public MinecraftServer(Path worldDir) {
        overworld = new class_3218(class_1937.field_25179, worldDir.resolve("data"), new class_2338(0, 64, 0));
    }

    public class_3324 method_3760() { return playerManager; }
    public class_3218 method_30002() { return overworld; }
    public class_3218 method_3847(class_5321<class_1937> key) { return overworld.method_27983().equals(key) ? overworld : null; }
    public int method_3780() { return ticks; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** One tick: the queued tasks, then the counter. */
    public void runTasksAndTick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        ticks++;
    }
}
