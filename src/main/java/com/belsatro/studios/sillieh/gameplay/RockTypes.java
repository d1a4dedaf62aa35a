/*
 * Classifies item stacks and block states for the rock mechanics and reads a rock's size from its
 * tag. RockEvents uses these checks to choose between growing, throwing, crushing and picking up.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.registry.ChippedStoneBlock;
import com.belsatro.studios.sillieh.registry.Items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class RockTypes {
    private RockTypes() {}

    /**
     * Plain and mossy rock items pass alike, so every rock check treats the two the same.
     */
    public static boolean isRock(ItemStack s) {
        return s.m_150930_(Items.ROCK.get()) || s.m_150930_(Items.MOSSY_ROCK.get());
    }

    public static boolean isPebble(ItemStack s) {
        return s.m_150930_(Items.PEBBLE.get()) || s.m_150930_(Items.MOSSY_PEBBLE.get());
    }

    public static boolean isMossy(ItemStack s) {
        return s.m_150930_(Items.MOSSY_ROCK.get()) || s.m_150930_(Items.MOSSY_PEBBLE.get());
    }

    public static boolean isMossy(BlockState state) {
        return state.m_60713_(Blocks.f_50079_);
    }

    public static boolean isPickable(BlockState state) {
        return state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_50334_)
                || state.m_60713_(Blocks.f_50122_) || state.m_60713_(Blocks.f_50228_) || state.m_60713_(Blocks.f_50079_);
    }

    /**
     * Every pickable block is also growable, along with two more blocks and chipped stone, so a
     * partly chipped block can keep feeding a rock.
     */
    public static boolean isGrowable(BlockState state) {
        return isPickable(state) || state.m_60713_(Blocks.f_152550_) || state.m_60713_(Blocks.f_152551_) || state.m_60713_(com.belsatro.studios.sillieh.registry.Blocks.CHIPPED_STONE.get());
    }

    // Number of chip steps left before the block is used up
    public static int remainingSteps(BlockState state) {
        // A chipped block at stage s has 4 - s chips left: stage 3 gives 1, the chip that removes
        // it. Any other block gives 5.
        if (state.m_60734_() instanceof ChippedStoneBlock) {
            return 4 - state.m_61143_(ChippedStoneBlock.STAGE);
        }
        return 5;
    }

    public static float size(ItemStack s) {
        CompoundTag tag = s.m_41783_();
        // A missing tag and a stored value of 0 or below both read as size 1: stored 0 gives 1,
        // and stored 4.5 gives 4.5.
        float size = tag == null ? 0.0F : tag.m_128457_("RockSize");
        return size <= 0.0F ? 1.0F : size;
    }
}
