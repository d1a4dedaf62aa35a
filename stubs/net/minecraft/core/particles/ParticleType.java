// Stand-in for Minecraft's ParticleType (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

/** Plain: a particle type is only an identity (particles are not simulated). */
public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
