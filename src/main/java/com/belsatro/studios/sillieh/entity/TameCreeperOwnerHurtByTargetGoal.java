/*
 * Target goal that, for a tame creeper with a resolved owner, targets the entity the owner reports
 * through m_21188_, unless that entity is the creeper itself, a player, or fails m_26150_ with
 * TargetingConditions.f_26872_. The goal starts only when the owner's m_21213_ value differs from
 * the stored timestamp, so the same reading is acted on only once.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;

public class TameCreeperOwnerHurtByTargetGoal extends TargetGoal {

    private final TameCreeper creeper;
    private LivingEntity ownerLastHurtBy;
    /**
     * Starts at 0 and changes only in m_8056_, to the owner's current m_21213_ value.
     */
    private int timestamp;

    public TameCreeperOwnerHurtByTargetGoal(TameCreeper creeper) {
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
        this.ownerLastHurtBy = owner.m_21188_();
        int lastTimestamp = owner.m_21213_();
        return lastTimestamp != this.timestamp
                && this.ownerLastHurtBy != this.creeper
                && !(this.ownerLastHurtBy instanceof Player)
                && this.m_26150_(this.ownerLastHurtBy, TargetingConditions.f_26872_);
    }

    @Override
    public void m_8056_() {
        // Goes through the creeper's m_6710_, which still ignores players, the owner and the
        // creeper itself.
        this.creeper.m_6710_(this.ownerLastHurtBy);
        LivingEntity owner = this.creeper.m_269323_();
        if (owner != null) {
            this.timestamp = owner.m_21213_();
        }
        super.m_8056_();
    }
}
