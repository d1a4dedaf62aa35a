// Stand-in for Minecraft's TextureSheetParticle (not the real game): only what the sillieh mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    private TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    /** Picks the set's sprite for the particle's age, while it is alive. */
    public void m_108339_(SpriteSet sprites) {
        if (m_107276_()) {
            sprite = sprites.m_5819_(f_107224_, f_107225_);
        }
    }

    @Override
    protected float m_5970_() {
        return sprite == null ? 0.0F : sprite.m_118409_();
    }

    @Override
    protected float m_5952_() {
        return sprite == null ? 1.0F : sprite.m_118410_();
    }

    @Override
    protected float m_5950_() {
        return sprite == null ? 0.0F : sprite.m_118411_();
    }

    @Override
    protected float m_5951_() {
        return sprite == null ? 1.0F : sprite.m_118412_();
    }
}
