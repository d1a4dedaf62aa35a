// Stand-in for Minecraft's CatModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class CatModel<T extends net.minecraft.world.entity.animal.Cat> extends OcelotModel<T> {
    public CatModel(ModelPart root) {
        super(root);
    }
}
