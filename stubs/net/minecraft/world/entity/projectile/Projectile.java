// Stand-in for Minecraft's Projectile (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An owner, shooting, and {@link #flyAndHit(double, double)}: one tick of flight along the delta
 * movement that stops at the first living entity (other than the owner) or solid block on the way
 * and hands it to onHitEntity / onHitBlock.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        // A cached owner is returned even after it is removed; the game drops a removed cached
        // owner and looks it up again by UUID.
        if (cachedOwner == null && ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            cachedOwner = level.m_8791_(ownerUUID);
        }
        return cachedOwner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0075 * inaccuracy;
        Vec3 v = new Vec3(x / len + f_19796_.m_188583_() * spread, y / len + f_19796_.m_188583_() * spread,
                z / len + f_19796_.m_188583_() * spread).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_))));
        m_146867_();
    }

    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double x = -Math.sin(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        double y = -Math.sin(Math.toRadians(xRot + zRot));
        double z = Math.cos(Math.toRadians(yRot)) * Math.cos(Math.toRadians(xRot));
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 push = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(push.f_82479_, shooter.m_20096_() ? 0.0 : push.f_82480_, push.f_82481_));
    }

    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            m_5790_(entityHit);
        } else if (hit instanceof BlockHitResult blockHit && hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_(blockHit);
        }
    }

    protected void m_5790_(EntityHitResult hit) {
    }

    protected void m_8060_(BlockHitResult hit) {
    }

    protected boolean m_5603_(Entity target) {
        // Only living targets pass here, and the owner never does; the game accepts any entity
        // that can be hit by projectiles and lets the owner be hit once the projectile has left
        // it.
        return target instanceof LivingEntity && target.m_6084_() && !target.m_5833_() && target != m_19749_();
    }

    /** Stand-in: one tick of flight; the delta movement then loses drag and gains gravity. */
    protected void flyAndHit(double gravity, double drag) {
        Vec3 from = m_20182_();
        Vec3 v = m_20184_();
        Vec3 to = from.m_82549_(v);
        HitResult hit = null;
        if (!m_9236_().f_46443_) {
            BlockHitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (block.m_6662_() == HitResult.Type.BLOCK) {
                hit = block;
                to = block.m_82450_();
            }
            double best = Double.MAX_VALUE;
            AABB sweep = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_)
                    .m_82400_(1.0);
            for (Entity e : m_9236_().m_6443_(Entity.class, sweep, e -> e != this && m_5603_(e))) {
                double t = segmentEntry(from, to, e.m_20191_().m_82400_(0.3));
                if (t >= 0 && t < best) {
                    best = t;
                    hit = new EntityHitResult(e, from.m_165921_(to, t));
                }
            }
        }
        if (hit != null) {
            m_6034_(hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_);
            // No Forge ProjectileImpactEvent is posted before this call, so listeners cannot
            // cancel the hit as they can in Forge.
            m_6532_(hit);
        } else {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        if (!m_213877_()) {
            m_20256_(m_20184_().m_82490_(drag).m_82520_(0.0, m_20068_() ? 0.0 : -gravity, 0.0));
        }
    }

    /** Where along the segment (0..1) it enters the box, or -1 when it misses. */
    private static double segmentEntry(Vec3 a, Vec3 b, AABB box) {
        double[] from = {a.f_82479_, a.f_82480_, a.f_82481_};
        double[] d = {b.f_82479_ - a.f_82479_, b.f_82480_ - a.f_82480_, b.f_82481_ - a.f_82481_};
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double enter = 0.0;
        double exit = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (from[i] < min[i] || from[i] > max[i]) {
                    return -1;
                }
            } else {
                double t1 = (min[i] - from[i]) / d[i];
                double t2 = (max[i] - from[i]) / d[i];
                enter = Math.max(enter, Math.min(t1, t2));
                exit = Math.min(exit, Math.max(t1, t2));
            }
        }
        return enter <= exit ? enter : -1;
    }
}
