// Stand-in for Minecraft's ServerPlayNetworkHandler: the player's connection.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    /** Removes the player from the server and prints the reason. */
    public void method_14367(class_2561 reason) {
        System.out.println("[disconnect " + field_14140.method_5477().getString() + "] " + reason.getString());
        field_14140.method_5682().method_3760().remove(field_14140);
    }
}
