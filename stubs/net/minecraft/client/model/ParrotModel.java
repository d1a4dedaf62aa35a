// Stand-in for Minecraft's ParrotModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Parrot;

public class ParrotModel extends HierarchicalModel<Parrot> {
    private final ModelPart root;
    private final ModelPart head;

    public ParrotModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
    }

    @Override
    public ModelPart m_142109_() {
        return root;
    }

    @Override
    public void m_6973_(Parrot entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Only the head turns here; Minecraft also poses the parrot for flying, sitting or
        // dancing.
        plainPose(root, head, netHeadYaw, headPitch);
    }
}
