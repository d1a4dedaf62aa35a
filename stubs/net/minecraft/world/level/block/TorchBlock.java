// Stand-in for Minecraft's TorchBlock (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class TorchBlock extends Block {
    /** flameParticle */
    protected final ParticleOptions f_57488_;

    public TorchBlock(BlockBehaviour.Properties properties, ParticleOptions flameParticle) {
        super(properties);
        this.f_57488_ = flameParticle;
    }
}
