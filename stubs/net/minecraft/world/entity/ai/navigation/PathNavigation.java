// Stand-in for Minecraft's PathNavigation (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;

/** No pathfinding: a path is the straight line to its end, walked by the mob's move control. */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    private Path path;
    private double speedModifier;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.path = new Path(x, y, z, true);
        this.speedModifier = speedModifier;
        // This is always true here, while in Minecraft it is false when no path can be found.
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    /**
     * This ignores accuracy and never returns null, unlike Minecraft, which may find no path.
     */
    public Path m_6570_(Entity entity, int accuracy) {
        BlockPos pos = entity.m_20183_();
        return new Path(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, true);
    }

    public void m_26573_() {
        path = null;
    }

    public boolean m_26571_() {
        return path == null;
    }

    public boolean m_26572_() {
        return path != null;
    }

    public void m_7638_() {
        if (path == null) {
            return;
        }
        double dx = path.x() - f_26494_.m_20185_();
        double dy = path.y() - f_26494_.m_20186_();
        double dz = path.z() - f_26494_.m_20189_();
        boolean flying = this instanceof FlyingPathNavigation;
        double reach = Math.max(0.5, f_26494_.m_20205_() / 2.0);
        if (dx * dx + dz * dz < reach * reach && (flying ? Math.abs(dy) < 0.5 : Math.abs(dy) < 1.5)) {
            path = null;
            return;
        }
        f_26494_.m_21566_().m_6849_(path.x(), path.y(), path.z(), speedModifier);
    }
}
