// Stand-in for Minecraft's StandingAndWallBlockItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Places the wall block on a side face, the standing one on the face opposite the attachment. */
public class StandingAndWallBlockItem extends BlockItem {
    private final Block wallBlock;
    private final Direction attachmentDirection;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Item.Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        this.attachmentDirection = attachmentDirection;
        f_41373_.put(wallBlock, this);
    }

    @Nullable
    @Override
    protected BlockState m_5965_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        if (face == attachmentDirection.m_122424_()) return m_40614_().m_5573_(context);
        return face.m_122434_() == attachmentDirection.m_122434_() ? null : wallBlock.m_5573_(context);
    }
}
