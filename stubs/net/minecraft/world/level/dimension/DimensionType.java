// Stand-in for Minecraft's DimensionType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.dimension;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class DimensionType {
    private final boolean hasSkyLight;
    private final boolean hasFixedTime;

    public DimensionType(boolean hasSkyLight, boolean hasFixedTime) {
        this.hasSkyLight = hasSkyLight;
        this.hasFixedTime = hasFixedTime;
    }

    /** The overworld has sky light and a day cycle; the nether and the end neither. */
    public static DimensionType of(ResourceKey<Level> dimension) {
        boolean overworld = dimension == null || dimension.equals(Level.f_46428_);
        return new DimensionType(overworld, !overworld);
    }

    public boolean f_223549_() { return hasSkyLight; }
    public boolean m_63967_() { return hasFixedTime; }
}
