// Stand-in for Minecraft's ModelLayers (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = layer("player", "main");
    public static final ModelLayerLocation f_171164_ = layer("player", "inner_armor");
    public static final ModelLayerLocation f_171165_ = layer("player", "outer_armor");
    public static final ModelLayerLocation f_171272_ = layer("cat", "main");
    // Used by the stand-in's own vanilla renderers.
    public static final ModelLayerLocation PLAYER_SLIM = layer("player_slim", "main");
    public static final ModelLayerLocation CREEPER = layer("creeper", "main");
    public static final ModelLayerLocation PARROT = layer("parrot", "main");

    private static ModelLayerLocation layer(String model, String layer) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", model), layer);
    }
}
