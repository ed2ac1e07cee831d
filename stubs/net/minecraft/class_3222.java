// Stand-in for Minecraft's ServerPlayerEntity: chat, teleport, the open container.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public final class_3244 field_13987 = new class_3244(this);
    public class_1703 field_7512;
    private int nextSyncId = 1;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile, int opLevel) {
        super(world, profile, opLevel);
        this.server = server;
    }

    public MinecraftServer method_5682() { return server; }
    public class_3218 method_51469() { return (class_3218) world; }

    public void method_43496(class_2561 message) {
        System.out.println("[chat " + method_5477().getString() + "] " + message.getString());
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        setPosition(world, x, y, z, yaw, pitch);
    }

    public java.util.OptionalInt method_17355(class_3908 factory) {
        if (field_7512 != null) method_7346();
        // The game's client shows the container in place of its screen.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 == this) client.method_1507(null);
        field_7512 = factory.createMenu(nextSyncId++, method_31548(), this);
        System.out.println("[container " + method_5477().getString() + "] " + factory.method_5476().getString());
        return java.util.OptionalInt.of(field_7512.field_7763);
    }

    /** Closes the open container, calling its method_7595. */
    public void method_7346() {
        class_1703 handler = field_7512;
        field_7512 = null;
        if (handler != null) {
            handler.method_7595(this);
            System.out.println("[container " + method_5477().getString() + "] closed");
        }
    }

    /** The game's per-tick check: a container the player can no longer use is closed. */
    public void method_5773() {
        if (field_7512 != null && !field_7512.method_7597(this)) method_7346();
    }
}
