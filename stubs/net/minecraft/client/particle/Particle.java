// Stand-in for Minecraft's Particle (not the real game): only what the sillieh mod calls.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LightLayer;

/** Position, motion and age; a tick moves it (no collision) and removes it once its lifetime is up. */
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected int f_107224_;
    protected int f_107225_ = 20;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_172258_ = 0.98F;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.f_107209_ = this.f_107212_ = x;
        this.f_107210_ = this.f_107213_ = y;
        this.f_107211_ = this.f_107214_ = z;
    }

    /** As the game's: the speeds given are jittered and rescaled to a small random speed, with a slight lift. */
    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this(level, x, y, z);
        double jx = xSpeed + (Math.random() * 2 - 1) * 0.4, jy = ySpeed + (Math.random() * 2 - 1) * 0.4, jz = zSpeed + (Math.random() * 2 - 1) * 0.4;
        double scale = (0.06 + Math.random() * 0.12) / Math.sqrt(jx * jx + jy * jy + jz * jz);
        this.f_107215_ = jx * scale;
        this.f_107216_ = jy * scale + 0.1;
        this.f_107217_ = jz * scale;
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void m_6257_(double dx, double dy, double dz) {
        f_107212_ += dx;
        f_107213_ += dy;
        f_107214_ += dz;
    }

    public void m_107274_() {
        removed = true;
    }

    public boolean m_107276_() {
        return !removed;
    }

    /** The level's block and sky light where the particle is. */
    protected int m_6355_(float partialTick) {
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        return LightTexture.m_109885_(f_107208_.m_45517_(LightLayer.BLOCK, pos), f_107208_.m_45517_(LightLayer.SKY, pos));
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();
}
