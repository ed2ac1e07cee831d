// Stand-in for Minecraft's client: the open screen, the local player, the text renderer, the
// connection's player list, and tasks from other threads run on the next tick.
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_1657 field_1724;
    public final class_327 field_1772 = new class_327();
    public class_634 networkHandler;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();
    public final int width = 960, height = 540;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_634 method_1562() { return networkHandler; }

    /** Closes the old screen and initialises the new one at the window's size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }
}
