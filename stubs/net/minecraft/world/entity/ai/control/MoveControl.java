// Stand-in for Minecraft's MoveControl (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.phys.Vec3;

/**
 * Steps straight toward the wanted point: speed modifier times the movement speed attribute in
 * blocks per tick, turning to face the way it walks. Flying mobs also move up and down (without
 * gravity while under way); walkers only move level.
 */
public class MoveControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private double speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        this.speedModifier = speedModifier;
        hasWanted = true;
    }

    public double m_25000_() {
        return wantedX;
    }

    public double m_25001_() {
        return wantedY;
    }

    public double m_25002_() {
        return wantedZ;
    }

    public void m_8126_() {
        boolean flying = mob.m_21573_() instanceof FlyingPathNavigation;
        if (!hasWanted) {
            if (flying) {
                mob.m_20242_(false);
            }
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.m_20185_();
        double dy = flying ? wantedY - mob.m_20186_() : 0.0;
        double dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-4) {
            return;
        }
        double step = Math.min(dist, speedModifier * mob.m_21133_(Attributes.f_22279_));
        if (flying) {
            mob.m_20242_(true);
            mob.m_20256_(Vec3.f_82478_);
        }
        mob.m_6478_(MoverType.SELF, new Vec3(dx / dist * step, dy / dist * step, dz / dist * step));
        if (dx * dx + dz * dz > 1.0E-6) {
            mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        }
    }
}
