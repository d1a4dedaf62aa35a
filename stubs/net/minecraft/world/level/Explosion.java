// Stand-in for Minecraft's Explosion (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * An explosion's data and the entities within twice its radius; after Detonate, those left in the
 * list are hurt (no knockback, no block breaking).
 */
public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    public final double x;
    public final double y;
    public final double z;
    public final float radius;
    private final List<Entity> affected = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z,
                     float radius, boolean fire, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : level.m_269111_().explosion(source);
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    void collectAffected() {
        double r = radius * 2.0;
        AABB box = new AABB(x - r, y - r, z - r, x + r, y + r, z + r);
        affected.clear();
        for (Entity e : level.m_6443_(Entity.class, box, e -> true)) {
            if (Math.sqrt(e.m_20275_(x, y, z)) <= r) affected.add(e);
        }
    }

    /** Hurts each listed entity: 4 × radius at the centre, falling off linearly to 0 at twice the radius. */
    void hurtAffected() {
        double reach = radius * 2.0;
        for (Entity e : new ArrayList<>(affected)) {
            float amount = (float) (radius * 4.0 * (1.0 - Math.sqrt(e.m_20275_(x, y, z)) / reach));
            if (amount > 0.0F) e.m_6469_(damageSource, amount);
        }
    }

    /** The entities it reaches; the host hands this list to ExplosionEvent.Detonate. */
    public List<Entity> getAffectedEntities() {
        return affected;
    }

    public Entity getExploder() {
        return source;
    }
}
