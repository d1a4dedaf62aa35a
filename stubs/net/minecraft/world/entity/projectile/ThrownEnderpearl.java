// Stand-in for Minecraft's ThrownEnderpearl (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;

/** On any hit, moves its thrower (if any, and EntityTeleportEvent allows) to where it landed and breaks. */
public class ThrownEnderpearl extends ThrowableItemProjectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        hit.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), 0.0F);
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        Entity owner = m_19749_();
        if (owner != null && !m_9236_().f_46443_ && !MinecraftForge.EVENT_BUS.post(
                new EntityTeleportEvent(owner, m_20185_(), m_20186_(), m_20189_()))) {
            owner.m_6027_(m_20185_(), m_20186_(), m_20189_());
        }
        m_146870_();
    }
}
