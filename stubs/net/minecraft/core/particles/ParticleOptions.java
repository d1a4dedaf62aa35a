// Stand-in for Minecraft's ParticleOptions (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
