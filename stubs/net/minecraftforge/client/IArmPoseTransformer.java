// Stand-in for Forge's IArmPoseTransformer (not the real Forge): only what the sillieh mod calls.
package net.minecraftforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** Poses one arm of a model whose arm pose was made with HumanoidModel.ArmPose.create; runs inside setupAnim. */
@FunctionalInterface
public interface IArmPoseTransformer {
    void applyTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm);
}
