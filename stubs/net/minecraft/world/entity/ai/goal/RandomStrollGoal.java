// Stand-in for Minecraft's RandomStrollGoal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** About once in 120 ticks walks to a random spot within 10 blocks. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected final double f_25729_;

    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return !f_25725_.m_20160_() && f_25725_.m_217043_().m_188503_(120) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_();
    }

    /** getPosition: the spot to walk to. */
    protected Vec3 m_7037_() {
        return f_25725_.m_20182_().m_82520_(f_25725_.m_217043_().m_188503_(21) - 10, 0.0,
                f_25725_.m_217043_().m_188503_(21) - 10);
    }

    @Override
    public void m_8056_() {
        Vec3 to = m_7037_();
        f_25725_.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}
