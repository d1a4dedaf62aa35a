// Stand-in for Minecraft's Bee (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import java.util.stream.Stream;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Bee extends Animal implements FlyingAnimal {
    public Bee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
    }

    /** isFood: the game's answer for the treats the mod names. */
    @Override
    public boolean m_6898_(ItemStack stack) {
        return Stream.of(Items.f_41939_, Items.f_41940_, Items.f_41941_, Items.f_41942_, Items.f_41943_,
                Items.f_41944_, Items.f_41945_, Items.f_41946_, Items.f_41947_, Items.f_41948_,
                Items.f_41949_, Items.f_41950_, Items.f_42206_, Items.f_42207_, Items.f_42208_,
                Items.f_42209_)
                .anyMatch(stack::m_150930_);
    }

    @Override
    protected PathNavigation m_6037_(Level level) {
        return new FlyingPathNavigation(this, level);
    }
}
