// Stand-in for Minecraft's Direction (not the real game): only what the sillieh mod calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    final int stepX;
    final int stepY;
    final int stepZ;
    private final Axis axis;

    Direction(int stepX, int stepY, int stepZ, Axis axis) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int m_122429_() { return stepX; }
    public int m_122431_() { return stepZ; }
    public Axis m_122434_() { return axis; }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public enum Axis {
        X, Y, Z
    }
}
