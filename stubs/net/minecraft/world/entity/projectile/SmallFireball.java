// Stand-in for Minecraft's SmallFireball (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Sets what it hits on fire for 5 seconds and deals 5; breaks on any hit. */
public class SmallFireball extends Fireball {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
        super(EntityType.f_20527_, x, y, z, dx, dy, dz, level);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity target = hit.m_82443_();
        target.m_20254_(5);
        target.m_6469_(m_269291_().fireball(this, m_19749_()), 5.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        m_146870_();
    }
}
