// Stand-in for Minecraft's EntityModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> extends Model {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_;

    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    }

    /** The stand-in's plain pose: every part back to its rest pose, the head turned to the look angles. */
    protected static void plainPose(ModelPart root, ModelPart head, float netHeadYaw, float headPitch) {
        root.m_171331_().forEach(ModelPart::m_233569_);
        head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
        head.f_104203_ = headPitch * ((float) Math.PI / 180F);
    }
}
