// Stand-in for Minecraft's HurtByTargetGoal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Targets whatever hurt the mob last (once per hit), optionally calling others of its kind to help. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toIgnoreAlert;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    public HurtByTargetGoal m_26044_(Class<?>... toIgnoreAlert) {
        this.alertSameType = true;
        this.toIgnoreAlert = toIgnoreAlert;
        return this;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        if (f_26135_.m_21213_() == timestamp || attacker == null) {
            return false;
        }
        for (Class<?> c : toIgnoreDamage) {
            if (c.isInstance(attacker)) {
                return false;
            }
        }
        return m_26150_(attacker, TargetingConditions.f_26872_);
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = f_26135_.m_21188_();
        f_26135_.m_6710_(attacker);
        f_26137_ = attacker;
        timestamp = f_26135_.m_21213_();
        if (alertSameType) {
            double range = m_7623_();
            // The box grows by the range in every direction here, and helpers are not checked for
            // the same owner or for alliance with the attacker; the game's box grows only 10
            // blocks vertically.
            for (Mob other : f_26135_.m_9236_().m_6443_(f_26135_.getClass(),
                    f_26135_.m_20191_().m_82400_(range), m -> true)) {
                if (other != f_26135_ && other.m_5448_() == null && !ignored(other)) {
                    other.m_6710_(attacker);
                }
            }
        }
    }

    private boolean ignored(Mob other) {
        for (Class<?> c : toIgnoreAlert) {
            if (other.getClass() == c) {
                return true;
            }
        }
        return false;
    }
}
