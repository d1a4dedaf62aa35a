// Stand-in for Minecraft's ThrownPotion (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** Flies with gravity 0.05 and breaks on any hit (the stand-in splashes no effects). */
public class ThrownPotion extends ThrowableItemProjectile {
    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) {
        super(type, level);
    }

    public ThrownPotion(Level level, double x, double y, double z) {
        super(EntityType.f_20486_, x, y, z, level);
    }

    @Override
    public void m_8119_() {
        m_20256_(m_20184_().m_82520_(0.0, m_20068_() ? 0.0 : -0.02, 0.0));
        super.m_8119_();
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        m_146870_();
    }
}
