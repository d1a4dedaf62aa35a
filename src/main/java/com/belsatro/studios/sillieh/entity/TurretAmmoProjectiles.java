/*
 * Holds five projectile subclasses: snowball, egg, ender pearl, potion and small fireball. Each
 * override of m_5790_ passes the hit entity, along with the parent's hit handling as a lambda, to
 * TurretProjectileDamage.withoutCooldown. All five are built from a ServerLevel and a position,
 * and only the fireball also takes three extra values that go straight to its parent.
 */
package com.belsatro.studios.sillieh.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Server-side projectile subclasses for turret ammo. Each variant routes its
 * entity-hit handling through {@link TurretProjectileDamage} so the target's
 * hurt immunity does not block repeated hits.
 */
public final class TurretAmmoProjectiles {
    /**
     * Private, so the holder cannot be instantiated from outside; only the nested classes are
     * used.
     */
    private TurretAmmoProjectiles() {
    }

    public static class Snow extends Snowball {
        public Snow(ServerLevel level, double x, double y, double z) {
            super(level, x, y, z);
        }

        @Override
        protected void m_5790_(EntityHitResult hit) {
            // The parent call is wrapped in a lambda, so withoutCooldown controls when the
            // parent's hit logic runs against hit.m_82443_().
            TurretProjectileDamage.withoutCooldown(hit.m_82443_(), () -> super.m_5790_(hit));
        }
    }

    public static class Egg extends ThrownEgg {
        public Egg(ServerLevel level, double x, double y, double z) {
            super(level, x, y, z);
        }

        @Override
        protected void m_5790_(EntityHitResult hit) {
            TurretProjectileDamage.withoutCooldown(hit.m_82443_(), () -> super.m_5790_(hit));
        }
    }

    public static class Pearl extends ThrownEnderpearl {
        public Pearl(ServerLevel level, double x, double y, double z) {
            // Unlike the others, this parent is given an entity type and a level only, so the
            // position is set right after with m_6034_.
            super(EntityType.f_20484_, level);
            m_6034_(x, y, z);
        }

        @Override
        protected void m_5790_(EntityHitResult hit) {
            TurretProjectileDamage.withoutCooldown(hit.m_82443_(), () -> super.m_5790_(hit));
        }
    }

    public static class Potion extends ThrownPotion {
        public Potion(ServerLevel level, double x, double y, double z) {
            super(level, x, y, z);
        }

        @Override
        protected void m_5790_(EntityHitResult hit) {
            TurretProjectileDamage.withoutCooldown(hit.m_82443_(), () -> super.m_5790_(hit));
        }
    }

    public static class Fireball extends SmallFireball {
        public Fireball(ServerLevel level, double x, double y, double z, double dx, double dy, double dz) {
            // dx, dy and dz are passed to the parent unchanged after the position.
            super(level, x, y, z, dx, dy, dz);
        }

        @Override
        protected void m_5790_(EntityHitResult hit) {
            TurretProjectileDamage.withoutCooldown(hit.m_82443_(), () -> super.m_5790_(hit));
        }
    }
}
