package com.belsatro.studios.sillieh.client;

import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Renderer for the tamed creeper variant with a collar layer. */
public class TameCreeperRenderer extends CreeperRenderer {
    public TameCreeperRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Added after the layers set up by the superclass, so the collar draws after them.
        m_115326_(new TameCreeperCollarLayer(this));
    }
}
