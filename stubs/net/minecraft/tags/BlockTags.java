// Stand-in for Minecraft's BlockTags (not the real game): only what the sillieh mod calls.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = new TagKey<>("leaves");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = new TagKey<>("logs");
}
