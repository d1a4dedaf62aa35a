// Stand-in for Minecraft's WorldBorder (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final double HALF_SIZE = 29999984;

    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5) < HALF_SIZE && Math.abs(pos.m_123343_() + 0.5) < HALF_SIZE;
    }
}
