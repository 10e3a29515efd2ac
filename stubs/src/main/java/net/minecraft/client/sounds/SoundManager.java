// Stand-in for Minecraft's SoundManager (Mojang name): records what is played.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    /**
     * The sound is only recorded here, unlike Minecraft, which plays it.
     */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    /** Host means: the sounds played so far, oldest first. */
    public List<SoundInstance> played() {
        return played;
    }
}
