// Stand-in for Minecraft's EntityModelSet (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The layer definitions by location. Starts with plain vanilla layers (named parts with simple
 * boxes) for the models the mod and the stand-in's renderers use; the host adds the mod's layers
 * from EntityRenderersEvent.RegisterLayerDefinitions with {@link #register}.
 */
public class EntityModelSet {
    private static final float HALF_PI = (float) (Math.PI / 2);
    private final Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();

    /**
     * The game's set starts empty and is filled on resource reload, while this stub starts with
     * just these seven layers, so any other vanilla layer throws until it is registered.
     */
    public EntityModelSet() {
        register(ModelLayers.f_171162_, player(false));
        register(ModelLayers.PLAYER_SLIM, player(true));
        register(ModelLayers.f_171164_, LayerDefinition.m_171565_(humanoid(0.5F), 64, 32));
        register(ModelLayers.f_171165_, LayerDefinition.m_171565_(humanoid(1.0F), 64, 32));
        register(ModelLayers.f_171272_, cat());
        register(ModelLayers.CREEPER, creeper());
        register(ModelLayers.PARROT, parrot());
    }

    /**
     * The game's class has no such method; a later call for the same location replaces the earlier
     * definition.
     */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        layers.put(location, definition);
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = layers.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.m_171564_();
    }

    /**
     * Boxes here carry no texture offsets, unlike the game's layer definitions, which give each
     * box one.
     */
    private static CubeListBuilder box(float x, float y, float z, float w, float h, float d, float grow) {
        return CubeListBuilder.m_171558_().m_171488_(x, y, z, w, h, d, new CubeDeformation(grow));
    }

    private static PartPose at(float x, float y, float z) {
        return PartPose.m_171423_(x, y, z, 0, 0, 0);
    }

    private static MeshDefinition humanoid(float grow) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", box(-4, -8, -4, 8, 8, 8, grow), PartPose.f_171404_);
        root.m_171599_("hat", box(-4, -8, -4, 8, 8, 8, grow + 0.5F), PartPose.f_171404_);
        root.m_171599_("body", box(-4, 0, -2, 8, 12, 4, grow), PartPose.f_171404_);
        root.m_171599_("right_arm", box(-3, -2, -2, 4, 12, 4, grow), at(-5, 2, 0));
        root.m_171599_("left_arm", box(-1, -2, -2, 4, 12, 4, grow), at(5, 2, 0));
        root.m_171599_("right_leg", box(-2, 0, -2, 4, 12, 4, grow), at(-1.9F, 12, 0));
        root.m_171599_("left_leg", box(-2, 0, -2, 4, 12, 4, grow), at(1.9F, 12, 0));
        return mesh;
    }

    /**
     * Unlike the game's player mesh, no ear or cloak part is added.
     */
    private static LayerDefinition player(boolean slim) {
        MeshDefinition mesh = humanoid(0.0F);
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2;
        root.m_171599_("right_arm", box(-arm + 1, -2, -2, arm, 12, 4, 0), at(-5, armY, 0));
        root.m_171599_("left_arm", box(-1, -2, -2, arm, 12, 4, 0), at(5, armY, 0));
        root.m_171599_("right_sleeve", box(-arm + 1, -2, -2, arm, 12, 4, 0.25F), at(-5, armY, 0));
        root.m_171599_("left_sleeve", box(-1, -2, -2, arm, 12, 4, 0.25F), at(5, armY, 0));
        root.m_171599_("right_pants", box(-2, 0, -2, 4, 12, 4, 0.25F), at(-1.9F, 12, 0));
        root.m_171599_("left_pants", box(-2, 0, -2, 4, 12, 4, 0.25F), at(1.9F, 12, 0));
        root.m_171599_("jacket", box(-4, 0, -2, 8, 12, 4, 0.25F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * The game's cat head also has nose and ear boxes; here it is a single box.
     */
    private static LayerDefinition cat() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", box(-2.5F, -2, -3, 5, 4, 5, 0), at(0, 15, -9));
        root.m_171599_("body", box(-2, 3, -8, 4, 16, 6, 0), PartPose.m_171423_(0, 12, -10, HALF_PI, 0, 0));
        root.m_171599_("tail1", box(-0.5F, 0, 0, 1, 8, 1, 0), PartPose.m_171423_(0, 15, 8, 0.9F, 0, 0));
        root.m_171599_("tail2", box(-0.5F, 0, 0, 1, 8, 1, 0), at(0, 20, 14));
        root.m_171599_("left_hind_leg", box(-1, 0, 1, 2, 6, 2, 0), at(1.1F, 18, 5));
        root.m_171599_("right_hind_leg", box(-1, 0, 1, 2, 6, 2, 0), at(-1.1F, 18, 5));
        root.m_171599_("left_front_leg", box(-1, 0, 0, 2, 10, 2, 0), at(1.2F, 14.1F, -5));
        root.m_171599_("right_front_leg", box(-1, 0, 0, 2, 10, 2, 0), at(-1.2F, 14.1F, -5));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    private static LayerDefinition creeper() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", box(-4, -8, -4, 8, 8, 8, 0), at(0, 6, 0));
        root.m_171599_("body", box(-4, 0, -2, 8, 12, 4, 0), at(0, 6, 0));
        root.m_171599_("right_hind_leg", box(-2, 0, -2, 4, 6, 4, 0), at(-2, 18, 4));
        root.m_171599_("left_hind_leg", box(-2, 0, -2, 4, 6, 4, 0), at(2, 18, 4));
        root.m_171599_("right_front_leg", box(-2, 0, -2, 4, 6, 4, 0), at(-2, 18, -4));
        root.m_171599_("left_front_leg", box(-2, 0, -2, 4, 6, 4, 0), at(2, 18, -4));
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    private static LayerDefinition parrot() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("body", box(-1.5F, 0, -1.5F, 3, 6, 3, 0), at(0, 16.5F, -3));
        root.m_171599_("tail", box(-1.5F, -1, -1, 3, 4, 1, 0), at(0, 21, 1.2F));
        root.m_171599_("left_wing", box(-0.5F, 0, -1.5F, 1, 5, 3, 0), at(1.5F, 16.9F, -2.8F));
        root.m_171599_("right_wing", box(-0.5F, 0, -1.5F, 1, 5, 3, 0), at(-1.5F, 16.9F, -2.8F));
        root.m_171599_("head", box(-1, -1.5F, -1, 2, 3, 2, 0), at(0, 15.7F, -2.8F));
        root.m_171599_("left_leg", box(-0.5F, 0, -0.5F, 1, 2, 1, 0), at(1, 22, -1.05F));
        root.m_171599_("right_leg", box(-0.5F, 0, -0.5F, 1, 2, 1, 0), at(-1, 22, -1.05F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }
}
