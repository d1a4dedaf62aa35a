// Stand-in for Minecraft's Panda (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Panda extends Animal {
    public Panda(EntityType<? extends Panda> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's answer for the treats the mod names. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_41911_);
    }
}
