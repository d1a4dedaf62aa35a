// Stand-in for Minecraft's OcelotModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class OcelotModel<T extends net.minecraft.world.entity.Entity> extends AgeableListModel<T> {
    private final ModelPart root;
    private final ModelPart head;
    protected final ModelPart f_103136_;

    public OcelotModel(ModelPart root) {
        this.root = root;
        this.head = root.m_171324_("head");
        this.f_103136_ = root.m_171324_("body");
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Legs and tail keep their rest pose here, unlike Minecraft, which swings them with the
        // walk.
        plainPose(root, head, netHeadYaw, headPitch);
    }
}
