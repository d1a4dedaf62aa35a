// Stand-in for Minecraft's BlockParticleOption (not the real game): only what the sillieh mod calls.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** Plain: keeps only its type (particles are not drawn). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return type;
    }
}
