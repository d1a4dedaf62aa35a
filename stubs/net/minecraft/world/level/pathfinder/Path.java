// Stand-in for Minecraft's Path (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.pathfinder;

/** A straight path: its end point and whether it reaches the target. */
public class Path {
    private final double x;
    private final double y;
    private final double z;
    private final boolean reached;

    public Path(double x, double y, double z, boolean reached) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.reached = reached;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public boolean m_77403_() {
        return reached;
    }
}
