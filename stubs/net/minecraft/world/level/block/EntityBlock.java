// Stand-in for Minecraft's EntityBlock (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A block with a block entity: the host makes it with m_142194_ and ticks it with m_142354_'s ticker. */
public interface EntityBlock {
    /** newBlockEntity */
    @Nullable
    BlockEntity m_142194_(BlockPos pos, BlockState state);

    /** getTicker: null for none. */
    @Nullable
    default <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
