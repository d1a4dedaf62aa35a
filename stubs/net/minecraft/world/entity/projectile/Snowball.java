// Stand-in for Minecraft's Snowball (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Hits for no damage (3 on a blaze) and breaks on any hit. */
public class Snowball extends ThrowableItemProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, double x, double y, double z) {
        super(EntityType.f_20477_, x, y, z, level);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        hit.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), hit.m_82443_() instanceof Blaze ? 3.0F : 0.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        m_146870_();
    }
}
