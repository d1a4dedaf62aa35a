// Stand-in for Minecraft's Blocks (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The vanilla blocks the mod names. VANILLA maps each one's path (namespace "minecraft") to it, in
 * declaration order, for the host to put into the block registry.
 */
public class Blocks {
    public static final Map<String, Block> VANILLA = new LinkedHashMap<>();

    public static final Block f_50016_ = add("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));
    public static final Block f_50069_ = plain("stone", 1.5F);
    public static final Block f_50122_ = plain("granite", 1.5F);
    public static final Block f_50228_ = plain("diorite", 1.5F);
    public static final Block f_50334_ = plain("andesite", 1.5F);
    public static final Block f_50652_ = plain("cobblestone", 2.0F);
    public static final Block f_50079_ = plain("mossy_cobblestone", 2.0F);
    public static final Block f_50184_ = plain("chain", 5.0F);
    public static final Block f_50513_ = plain("gray_concrete_powder", 0.5F);
    public static final Block f_152550_ = plain("deepslate", 3.0F);
    public static final Block f_152551_ = plain("cobbled_deepslate", 3.5F);
    public static final Block f_49999_ = tagged(plain("oak_log", 2.0F), BlockTags.f_13106_);
    public static final Block f_49990_ = add("water", new LiquidBlock(BlockBehaviour.Properties.m_284310_().m_60910_()));

    private static Block plain(String path, float destroyTime) {
        return add(path, new Block(BlockBehaviour.Properties.m_284310_().m_60978_(destroyTime)));
    }

    private static Block tagged(Block block, TagKey<Block> tag) {
        block.tags.add(tag);
        return block;
    }

    private static Block add(String path, Block block) {
        VANILLA.put(path, block);
        return block;
    }
}
