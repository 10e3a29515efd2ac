// Stand-in for Minecraft's Player / PlayerEntity (intermediary name class_1657).
package net.minecraft;

import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends Player {
    private final class_2561 name;
    private final int permissionLevel;
    private final class_1661 inventory = new class_1661();
    private final List<class_2561> shownMessages = new ArrayList<>();

    protected class_1657(UUID uuid, String name, int permissionLevel) {
        super(uuid);
        this.name = class_2561.method_43470(name);
        this.permissionLevel = permissionLevel;
    }

    public UUID method_5667() {
        return m_20148_();
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * A repeated id is not rejected here and the later value replaces the earlier, unlike
     * Minecraft's registries, which refuse it.
     */
    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        shownMessages.add(message);
    }

    /** Host means: the messages shown to this player, oldest first. */
    public List<class_2561> shownMessages() {
        return shownMessages;
    }
}
