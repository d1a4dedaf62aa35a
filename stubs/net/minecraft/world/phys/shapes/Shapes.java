// Stand-in for Minecraft's Shapes (not the real game): only what the sillieh mod calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.<double[]>of(new double[]{0, 0, 0, 1, 1, 1}));

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block: the full cube. */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box, in block units; a box with no volume is empty. */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.<double[]>of(new double[]{x1, y1, z1, x2, y2, z2}));
    }

    /** or: the union. */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        List<double[]> boxes = new ArrayList<>(first.boxes());
        for (VoxelShape other : others) boxes.addAll(other.boxes());
        return new VoxelShape(boxes);
    }
}
