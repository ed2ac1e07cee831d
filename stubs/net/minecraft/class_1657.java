// Stand-in for Minecraft's PlayerEntity (with what it takes from Entity and LivingEntity): name,
// UUID, op level, world, position, yaw/pitch, health, hunger, inventory and ender chest.
package net.minecraft;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class class_1657 {
    private final GameProfile profile;
    private final int opLevel;
    private final class_1661 inventory = new class_1661();
    private class_1277 enderChest = new class_1277(27);
    private final class_1702 hunger = new class_1702();
    protected class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    private float health = 20f;

    public class_1657(class_1937 world, GameProfile profile, int opLevel) {
        this.world = world;
        this.profile = profile;
        this.opLevel = opLevel;
    }

    public GameProfile method_7334() { return profile; }
    public UUID method_5667() { return profile.getId(); }
    public String method_5845() { return profile.getId().toString(); }
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    public int opLevel() { return opLevel; }
    public boolean method_5687(int level) { return opLevel >= level; }

    public class_1937 method_37908() { return world; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void setPosition(class_1937 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x; this.y = y; this.z = z;
        this.yaw = yaw; this.pitch = pitch;
    }

    public float method_6032() { return health; }
    /**
     * Fixed at 20 here, where the game reads the max-health attribute, so method_6033 also clamps
     * to 20.
     */
    public float method_6063() { return 20f; }
    public void method_6033(float health) { this.health = Math.max(0, Math.min(method_6063(), health)); }
    public class_1702 method_7344() { return hunger; }

    public class_1661 method_31548() { return inventory; }
    public class_1277 method_7274() { return enderChest; }
    public void setEnderChest(class_1277 inv) { enderChest = inv; }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.field_7544.get(0);
    }

    /** Drops the stack on the ground where the player stands; the stand-in says so. */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        System.out.println("[dropped] " + stack + " at " + method_24515());
    }
}
