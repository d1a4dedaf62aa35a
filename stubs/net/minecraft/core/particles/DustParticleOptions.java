// Stand-in for Minecraft's DustParticleOptions (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Plain: colour and size are not kept (particles are not drawn). */
public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return ParticleTypes.f_123811_;
    }
}
