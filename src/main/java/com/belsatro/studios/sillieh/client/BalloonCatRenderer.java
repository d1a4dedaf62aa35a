/*
 * Draws balloon cats with the stock cat renderer, but swaps in a model whose body part scales with
 * belly state.
 */
package com.belsatro.studios.sillieh.client;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class BalloonCatRenderer extends CatRenderer {
    public BalloonCatRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Assigned after super() so the balloon model, baked from the cat model layer, replaces
        // the model the parent set.
        this.f_115290_ = new BalloonCatModel(context.m_174023_(ModelLayers.f_171272_));
    }
}
