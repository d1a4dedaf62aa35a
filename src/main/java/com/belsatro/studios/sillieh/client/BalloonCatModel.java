package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.entity.BalloonCat;

import net.minecraft.client.model.CatModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Cat;

/**
 * A {@link CatModel} that scales the cat's body part by the balloon cat's belly state.
 */
public class BalloonCatModel extends CatModel<Cat> {
    public BalloonCatModel(ModelPart root) {
        super(root);
    }

    @Override
    public void m_6973_(Cat entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // A plain Cat gets 1 for both scales, so it looks unchanged.
        float s = entity instanceof BalloonCat bc ? bc.getBellyScale() : 1f;
        float d = entity instanceof BalloonCat bc ? bc.getBellyDepthScale() : 1f;
        // Scale width/height by the belly scale and depth separately, and pull the part up as it
        // grows so it stays clear of the legs.
        f_103136_.f_233553_ = s;
        f_103136_.f_233554_ = s;
        f_103136_.f_233555_ = d;
        // Runs after the parent's setup so it applies on top of that pose. The lift is 2 per unit
        // of scale above 1; for s = 1.5, the part moves up by 1.
        f_103136_.f_104202_ -= (s - 1f) * 2f;
    }
}
