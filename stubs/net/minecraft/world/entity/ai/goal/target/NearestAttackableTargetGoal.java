// Stand-in for Minecraft's NearestAttackableTargetGoal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

/** Now and then (one chance in randomInterval) targets the nearest fitting entity of its class. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final TargetingConditions conditions;
    private LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
            boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is dropped here, while the game passes it on so that targets must be reachable
        // by path.
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        this.conditions = TargetingConditions.f_26872_.m_26883_(m_7623_()).m_26888_(selector);
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.m_217043_().m_188503_(randomInterval) != 0) {
            return false;
        }
        target = null;
        double best = Double.MAX_VALUE;
        double range = m_7623_();
        // The box grows by the range in every direction here, while the game's search grows only 4
        // blocks vertically.
        for (T candidate : f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82400_(range),
                e -> true)) {
            double d = f_26135_.m_20280_(candidate);
            if (d < best && m_26150_(candidate, conditions)) {
                best = d;
                target = candidate;
            }
        }
        return target != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(target);
        f_26137_ = target;
    }
}
