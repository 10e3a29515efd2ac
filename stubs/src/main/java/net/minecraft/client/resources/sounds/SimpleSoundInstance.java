// Stand-in for Minecraft's SimpleSoundInstance (Mojang name).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;

    private SimpleSoundInstance(ResourceLocation location) {
        this.location = location;
    }

    /**
     * pitch is ignored here, unlike Minecraft, which stores it on the sound instance.
     */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_());
    }

    @Override
    public ResourceLocation m_7904_() {
        return location;
    }
}
