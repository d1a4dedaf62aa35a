// Stand-in for Minecraft's Pig (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's answer for the treats the mod names. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42619_)
                || stack.m_150930_(Items.f_42620_)
                || stack.m_150930_(Items.f_42732_);
    }
}
