// Stand-in for Minecraft's client (Mojang name Minecraft; intermediary class_310 extends it).
package net.minecraft.client;

import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static Minecraft instance;
    private final SoundManager soundManager = new SoundManager();

    protected Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }
}
