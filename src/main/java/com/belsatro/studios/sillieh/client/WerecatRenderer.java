/*
 * Extends the vanilla cat renderer by adding a glowing eye layer and enlarging any cat whose
 * persistent data lacks a true player flag. The flag is read again each frame, so it takes effect
 * on the next frame after it changes. The eye texture's render type is built once and returned on
 * every draw.
 */
package com.belsatro.studios.sillieh.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.CatModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Cat;

public class WerecatRenderer extends CatRenderer {
    /**
     * Boolean key in each cat's persistent data. A true value keeps the cat at normal size.
     */
    public static final String PLAYER_FLAG = "silliehPlayerCat";

    public WerecatRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Glowing eye layer drawn over the cat model.
        this.m_115326_(new Eyes(this));
    }

    @Override
    protected void m_7546_(net.minecraft.world.entity.animal.Cat cat, PoseStack pose, float partial) {
        // The 1.25 factor multiplies onto whatever scale the parent has applied.
        super.m_7546_(cat, pose, partial);
        // getBoolean returns false for a missing key, so a cat that was never given the flag is
        // also enlarged.
        if (!cat.getPersistentData().m_128471_(PLAYER_FLAG)) {
            // Cats without the player flag are drawn larger.
            pose.m_85841_(1.25F, 1.25F, 1.25F);
        }
    }

    public static final class Eyes extends EyesLayer<net.minecraft.world.entity.animal.Cat, net.minecraft.client.model.CatModel<net.minecraft.world.entity.animal.Cat>> {
        /**
         * Built once and shared by every Eyes instance, so no render type is created per frame.
         */
        private static final RenderType TYPE = RenderType.m_110488_(new ResourceLocation("sillieh",
                "textures/entity/cat/werecat_eyes.png"));

        public Eyes(RenderLayerParent<net.minecraft.world.entity.animal.Cat,
                net.minecraft.client.model.CatModel<net.minecraft.world.entity.animal.Cat>> parent) {
            super(parent);
        }

        @Override
        public RenderType m_5708_() {
            return TYPE;
        }
    }
}
