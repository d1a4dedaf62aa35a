/*
 * Target goal that makes a tame creeper with a resolved owner target the entity the owner reports
 * through m_21214_, skipping the creeper itself, players, and anything that fails m_26150_ with
 * TargetingConditions.f_26872_. The owner's m_21215_ value is compared with a stored timestamp so
 * each new reading starts the goal only once.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class TameCreeperOwnerHurtTargetGoal extends TargetGoal {

    private final TameCreeper creeper;
    private LivingEntity ownerLastHurt;
    /**
     * Starts at 0 and is refreshed in m_8056_ from the owner's m_21215_.
     */
    private int timestamp;

    public TameCreeperOwnerHurtTargetGoal(TameCreeper creeper) {
        super(creeper, false);
        this.creeper = creeper;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!this.creeper.isTame()) {
            return false;
        }
        LivingEntity owner = this.creeper.m_269323_();
        if (owner == null) {
            return false;
        }
        this.ownerLastHurt = owner.m_21214_();
        int lastTimestamp = owner.m_21215_();
        return lastTimestamp != this.timestamp
                && this.ownerLastHurt != this.creeper
                && !(this.ownerLastHurt instanceof Player)
                && this.m_26150_(this.ownerLastHurt, TargetingConditions.f_26872_);
    }

    @Override
    public void m_8056_() {
        // Routed through the creeper's m_6710_, so players and the owner are still rejected there.
        this.creeper.m_6710_(this.ownerLastHurt);
        LivingEntity owner = this.creeper.m_269323_();
        if (owner != null) {
            this.timestamp = owner.m_21215_();
        }
        super.m_8056_();
    }
}
