// Stand-in for Minecraft's TargetingConditions (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

/** Who may be targeted: a living other entity the source can attack, within range, passing the selector. */
public class TargetingConditions {
    public static final TargetingConditions f_26872_ = new TargetingConditions(-1.0, null);
    private final double range;
    private final Predicate<LivingEntity> selector;

    private TargetingConditions(double range, Predicate<LivingEntity> selector) {
        this.range = range;
        this.selector = selector;
    }

    public TargetingConditions m_26883_(double range) {
        return new TargetingConditions(range, selector);
    }

    public TargetingConditions m_26888_(Predicate<LivingEntity> selector) {
        return new TargetingConditions(range, selector);
    }

    public boolean m_26885_(LivingEntity source, LivingEntity target) {
        if (source == target || !target.m_142066_()) {
            return false;
        }
        if (source != null) {
            if (!source.m_6779_(target)) {
                return false;
            }
            if (range > 0.0 && source.m_20280_(target) > range * range) {
                return false;
            }
        }
        return selector == null || selector.test(target);
    }
}
