/*
 * Arrow removed with m_146870_ after any block hit, after any entity hit, or once f_19797_ passes
 * 200. For a living target it zeroes f_19802_ and f_20916_ only for the duration of the parent's
 * hit handling.
 */
package com.belsatro.studios.sillieh.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** The turret's bow ammo: behaves like a normal arrow, then is removed. */
public class TurretArrow extends Arrow {
    public TurretArrow(ServerLevel level, Vec3 pos) {
        super(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        this.m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        if (hit.m_82443_() instanceof LivingEntity living) {
            // Both values are saved, so the finally block puts them back even if the parent call
            // throws; after the hit, the target holds its pre-hit values again.
            int oldInvulnerableTime = living.f_19802_;
            int oldHurtTime = living.f_20916_;
            living.f_19802_ = 0;
            living.f_20916_ = 0;
            try {
                super.m_5790_(hit);
            } finally {
                living.f_19802_ = oldInvulnerableTime;
                living.f_20916_ = oldHurtTime;
            }
        } else {
            super.m_5790_(hit);
        }
        // Removal follows both branches, so no turret arrow outlives its first entity hit.
        this.m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removed after 200 ticks even if it never hits anything.
        if (this.f_19797_ > 200) {
            this.m_146870_();
        }
    }
}
