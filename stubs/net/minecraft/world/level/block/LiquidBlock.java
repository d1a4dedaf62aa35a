// Stand-in for Minecraft's LiquidBlock (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.FluidState;

/** A still fluid source: its states read the fluid (water) through BlockState.m_60819_. */
public class LiquidBlock extends Block {
    public final FluidState fluid = new FluidState(false);

    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
