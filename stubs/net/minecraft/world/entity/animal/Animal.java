// Stand-in for Minecraft's Animal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** The game's plain feeding: food is used up, one at a time, and puts the animal in love for 600 ticks. */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean m_6898_(ItemStack stack) {
        return stack.m_150930_(Items.f_42405_);
    }

    public boolean m_27593_() {
        return inLove > 0;
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!m_6898_(stack) || m_27593_() || m_9236_().f_46443_) {
            return super.m_6071_(player, hand);
        }
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        inLove = 600;
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (inLove > 0) {
            inLove--;
        }
    }
}
