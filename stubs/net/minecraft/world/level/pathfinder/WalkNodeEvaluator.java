// Stand-in for Minecraft's WalkNodeEvaluator (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class WalkNodeEvaluator {
    /** Free space over a solid block is walkable; a filled block is blocked; else open air. */
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60795_()) {
            return BlockPathTypes.BLOCKED;
        }
        return level.m_8055_(pos.m_7495_()).m_60795_() ? BlockPathTypes.OPEN : BlockPathTypes.WALKABLE;
    }
}
