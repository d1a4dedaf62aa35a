// Stand-in for Minecraft's LiquidBlock (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class LiquidBlock extends Block {
    public LiquidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
