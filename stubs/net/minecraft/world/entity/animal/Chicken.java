// Stand-in for Minecraft's Chicken (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import java.util.stream.Stream;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's answer for the treats the mod names. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return Stream.of(Items.f_42404_, Items.f_42578_, Items.f_42577_, Items.f_42733_)
                .anyMatch(stack::m_150930_);
    }
}
