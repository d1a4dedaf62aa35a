// Stand-in for Minecraft's AbstractArrow (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies with gravity 0.05; a hit deals speed times base damage (rounded up, crits a little more),
 * a block stops it in the ground, where it stays 1200 ticks.
 */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    private boolean critArrow;
    private boolean inGround;
    private int inGroundTime;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    public void m_36762_(boolean crit) {
        this.critArrow = crit;
    }

    public void m_36781_(double damage) {
        this.baseDamage = damage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (inGround) {
            if (++inGroundTime >= 1200) {
                m_146870_();
            }
        } else {
            // Drag stays 0.99 even in water, where the game's arrow uses 0.6.
            flyAndHit(0.05, 0.99);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        Entity target = hit.m_82443_();
        int damage = (int) Math.ceil(Math.min(m_20184_().m_82553_() * baseDamage, Integer.MAX_VALUE));
        if (critArrow) {
            damage += f_19796_.m_188503_(damage / 2 + 2);
        }
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().arrow(this, owner), damage)) {
            if (target instanceof LivingEntity living) {
                m_7761_(living);
            }
            m_146870_();
        } else {
            // The game's arrow also turns its yaw by 180 degrees on a refused hit; this stub only
            // reverses and slows the motion.
            m_20256_(m_20184_().m_82490_(-0.1));
        }
    }

    /** doPostHurtEffects */
    protected void m_7761_(LivingEntity target) {
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        super.m_8060_(hit);
        inGround = true;
        m_20256_(Vec3.f_82478_);
    }
}
