// Stand-in for Minecraft's WaterAvoidingRandomFlyingGoal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Like a stroll, to a spot up to three blocks higher. */
public class WaterAvoidingRandomFlyingGoal extends WaterAvoidingRandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speedModifier) {
        super(mob, speedModifier);
    }

    @Override
    protected Vec3 m_7037_() {
        return super.m_7037_().m_82520_(0.0, f_25725_.m_217043_().m_188503_(4), 0.0);
    }
}
