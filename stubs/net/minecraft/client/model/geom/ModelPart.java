// Stand-in for Minecraft's ModelPart (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    public boolean f_104207_ = true;
    // The only List and Map fields: the mod finds the cubes and children by field type.
    private List<Cube> cubes;
    private Map<String, ModelPart> children;
    private final PartPose initialPose;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this(cubes, children, PartPose.f_171404_);
    }

    /** A part that starts in, and resets to, the given pose. */
    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children, PartPose pose) {
        // The game's class has no constructor taking a pose; it sets the initial pose with a
        // separate call after baking.
        this.cubes = cubes;
        this.children = children;
        this.initialPose = pose;
        m_233569_();
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_233553_ = other.f_233553_;
        f_233554_ = other.f_233554_;
        f_233555_ = other.f_233555_;
    }

    public void m_233569_() {
        m_104227_(initialPose.x, initialPose.y, initialPose.z);
        f_104203_ = initialPose.xRot;
        f_104204_ = initialPose.yRot;
        f_104205_ = initialPose.zRot;
        f_233553_ = 1.0F;
        f_233554_ = 1.0F;
        f_233555_ = 1.0F;
    }

    /** This part and every part below it. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Moves the stack into this part's frame: offset in pixels, rotation Z-Y-X, then scale. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (f_233553_ != 1 || f_233554_ != 1 || f_233555_ != 1) {
            pose.m_85841_(f_233553_, f_233554_, f_233555_);
        }
    }

    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** Draws nothing. */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
    }

    /** A box in the part's own frame, in pixels. */
    public static class Cube {
        /**
         * Only the bounds are kept; the game's cube also holds its textured faces.
         */
        public final float f_104335_;
        public final float f_104336_;
        public final float f_104337_;
        public final float f_104338_;
        public final float f_104339_;
        public final float f_104340_;

        public Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
            f_104335_ = minX;
            f_104336_ = minY;
            f_104337_ = minZ;
            f_104338_ = maxX;
            f_104339_ = maxY;
            f_104340_ = maxZ;
        }
    }
}
