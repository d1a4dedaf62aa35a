// Stand-in for Minecraft's ParticleRenderType (not the real game): only what the sillieh mod calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
