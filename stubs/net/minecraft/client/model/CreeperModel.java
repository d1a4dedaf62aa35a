// Stand-in for Minecraft's CreeperModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class CreeperModel<T extends net.minecraft.world.entity.Entity> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart head;

    public CreeperModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Only the head turns here; Minecraft's creeper also swings its legs as it walks.
        plainPose(root, head, netHeadYaw, headPitch);
    }
}
