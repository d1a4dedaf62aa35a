/*
 * Runs an impact callback with a living target's hit-cooldown timers cleared, so rapid turret hits
 * each deal damage.
 */
package com.belsatro.studios.sillieh.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class TurretProjectileDamage {
    private TurretProjectileDamage() {}

    public static void withoutCooldown(Entity entity, Runnable impact) {
        if (entity instanceof LivingEntity target) {
            int previousInvulnerableTime = target.f_19802_;
            int previousHurtTime = target.f_20916_;
            target.f_19802_ = 0;
            target.f_20916_ = 0;
            try {
                impact.run();
            } finally {
                target.f_19802_ = previousInvulnerableTime;
                target.f_20916_ = previousHurtTime;
            }
            return;
        }
        impact.run();
    }
}
