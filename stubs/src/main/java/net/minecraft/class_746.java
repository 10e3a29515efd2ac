// Stand-in for Minecraft's LocalPlayer / ClientPlayerEntity (intermediary name class_746).
package net.minecraft;

import java.util.UUID;

public class class_746 extends class_1657 {
    /** Host means: the client's own player. */
    public class_746(UUID uuid, String name, int permissionLevel) {
        super(uuid, name, permissionLevel);
    }
}
