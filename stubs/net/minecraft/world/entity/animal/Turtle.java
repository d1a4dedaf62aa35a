// Stand-in for Minecraft's Turtle (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Turtle extends Animal {
    public Turtle(EntityType<? extends Turtle> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's answer for the treats the mod names. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_41867_);
    }
}
