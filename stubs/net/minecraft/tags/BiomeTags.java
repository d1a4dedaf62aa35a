// Stand-in for Minecraft's BiomeTags (not the real game): only what the sillieh mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

public class BiomeTags {
    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = new TagKey<>("is_taiga");
    /** IS_FOREST */
    public static final TagKey<Biome> f_207611_ = new TagKey<>("is_forest");
}
