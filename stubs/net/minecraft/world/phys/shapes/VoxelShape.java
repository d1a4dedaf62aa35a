// Stand-in for Minecraft's VoxelShape (not the real game): only what the sillieh mod calls.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;

/** A union of boxes in block units, each {minX, minY, minZ, maxX, maxY, maxZ}. */
public class VoxelShape {
    private final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    List<double[]> boxes() {
        return boxes;
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** max(axis): the highest coordinate along the axis; +infinity when empty, as in the game. */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (double[] box : boxes) max = Math.max(max, box[3 + axis.ordinal()]);
        return boxes.isEmpty() ? Double.POSITIVE_INFINITY : max;
    }
}
