/*
 * Goal that moves a tame creeper to its current target, charges while the target is within
 * EXPLODE_RANGE, and then calls triggerTamedExplosion. It claims movement and looking, and it runs
 * only while the creeper is tame, not hungry and off cooldown, with a target for which m_6084_ is
 * true; when it stops, navigation halts and the charge resets to 0.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

public class TameCreeperExplodeGoal extends Goal {

    private final TameCreeper creeper;

    public TameCreeperExplodeGoal(TameCreeper creeper) {
        this.creeper = creeper;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.creeper.m_5448_();
        return this.creeper.isTame()
                && !this.creeper.isHungry()
                && this.creeper.getExplosionCooldown() <= 0
                && target != null
                && target.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        // Repeats the start check every time, so the hunger set by the explosion ends the goal.
        return this.m_8036_();
    }

    @Override
    public void m_8041_() {
        this.creeper.m_21573_().m_26573_();
        this.creeper.setCharge(0);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.creeper.m_5448_();
        if (target == null) {
            return;
        }

        this.creeper.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // Squared distances are compared. Beyond 4 blocks the creeper chases at speed 1.2 and
        // loses one charge per tick, so leaving range gradually undoes the charging.
        if (this.creeper.m_20280_(target) > TameCreeper.EXPLODE_RANGE * TameCreeper.EXPLODE_RANGE) {
            this.creeper.m_21573_().m_5624_(target, 1.2D);
            this.creeper.setCharge(this.creeper.getCharge() - 1);
            return;
        }

        this.creeper.m_21573_().m_26573_();

        int charge = this.creeper.getCharge();
        // The sound plays on an in-range tick where the charge is 0, which includes the first such
        // tick.
        if (charge == 0) {
            this.creeper.m_5496_(SoundEvents.f_11837_, 1.0F, 0.5F);
        }

        // After ten in-range ticks the charge reaches 10, and the next tick resets it and calls
        // triggerTamedExplosion, which can still refuse when the cooldown or hunger gate is set.
        if (charge >= TameCreeper.CHARGE_DURATION_TICKS) {
            this.creeper.setCharge(0);
            this.creeper.triggerTamedExplosion();
        } else {
            this.creeper.setCharge(charge + 1);
        }
    }
}
