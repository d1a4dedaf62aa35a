// Stand-in for Minecraft's SoundManager (not the real game): only what the sillieh mod calls.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Sound stays plain: playing does nothing. */
public class SoundManager {
    public void m_120367_(SoundInstance sound) {
    }
}
