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

    /** Plain pose: every part back to its rest pose, the head turned to the look angles. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
    }
}
