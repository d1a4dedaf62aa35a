// Stand-in for Minecraft's AirBlock (not the real game): what the stand-in needs for Blocks.f_50016_.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Air: the state that BlockState.m_60795_ reports as air. */
public class AirBlock extends Block {
    public AirBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
