/*
 * Draws a falling rain streak as a thin quad that faces the camera, and turns it into a splash
 * where it meets a block. The Provider builds one from the spawn call, whose three speed slots
 * carry x speed, z speed and brightness. The constructor randomises speed, lifetime and tint. Each
 * tick saves the old position, adds drift and a steady downward pull, moves, damps and checks the
 * block just below. Rendering blends the saved and current positions and stretches the quad along
 * the motion, flattened into the view plane.
 */
package com.belsatro.studios.sillieh.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class RainStreakParticle extends TextureSheetParticle {
    /**
     * Kept so each tick can repeat the same sprite call the constructor makes with it.
     */
    private final SpriteSet sprites;

    private RainStreakParticle(ClientLevel level, double x, double y, double z,
                               double xSpeed, double zSpeed, float brightness,
                               SpriteSet sprites) {
        // The speeds are set here, not through the parent's speed constructor, which would
        // randomise and rescale them. The provider's y-speed slot carries brightness, so the fall
        // speed is picked here instead. It is always negative: -0.72 minus up to 0.22 times a
        // random draw.
        super(level, x, y, z);
        this.sprites = sprites;
        f_107215_ = xSpeed;
        f_107216_ = -0.72D - level.f_46441_.m_188500_() * 0.22D;
        f_107217_ = zSpeed;
        // Adds up to ±0.0125 to each horizontal speed, so streaks spawned with the same wind do
        // not move in lockstep.
        f_107215_ += (level.f_46441_.m_188500_() - 0.5D) * 0.025D;
        f_107217_ += (level.f_46441_.m_188500_() - 0.5D) * 0.025D;
        f_107226_ = 0.015F;
        f_172258_ = 0.995F;
        f_107663_ = 0.035F + level.f_46441_.m_188501_() * 0.018F;
        // Tick limit that the tick method checks: 16 plus a random draw bounded by 8.
        f_107225_ = 16 + level.f_46441_.m_188503_(8);
        // Becomes the fourth colour value written with every vertex; brightness 0.65 to 1.0, as
        // RainVisuals sends it, maps to 0.728 to 0.84.
        f_107230_ = 0.52F + brightness * 0.32F;
        f_107227_ = 0.70F;
        f_107228_ = 0.82F;
        f_107229_ = 0.92F;
        m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        // Copies the current position into the fields that render blends from, before anything
        // moves, so partial ticks blend last tick's spot with this one.
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        // Post-increment compares the counter before it grows: with a limit of 16 the streak moves
        // while the count is 0 to 15 and is removed on the next tick.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // A tiny horizontal wander of at most ±0.001 per tick.
        f_107215_ += (f_107208_.f_46441_.m_188500_() - 0.5D) * 0.002D;
        f_107217_ += (f_107208_.f_46441_.m_188500_() - 0.5D) * 0.002D;
        // The downward pull of 0.015 is applied before the move and the 0.995 damping after it.
        f_107216_ -= f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
        m_108339_(sprites);

        // Samples the block 0.04 below the new position, so the landing check fires as the streak
        // reaches a surface.
        BlockPos below = BlockPos.m_274561_(f_107212_, f_107213_ - 0.04D, f_107214_);
        BlockState belowState = f_107208_.m_8055_(below);
        // A non-empty shape below counts as a landing: 70% of the time a splash spawns 0.015 above
        // the shape's top, and the streak is removed either way.
        if (!belowState.m_60812_(f_107208_, below).m_83281_()) {
            // Surface height in world Y is block Y plus the shape's extent on the Y axis, e.g. 64
            // + 0.5 = 64.5 for a half-height shape.
            double top = below.m_123342_() + belowState.m_60812_(f_107208_, below).m_83297_(Direction.Axis.Y);
            if (f_107208_.f_46441_.m_188501_() < 0.70F) {
                f_107208_.m_7106_(ParticleTypes.f_123769_, f_107212_, top + 0.015D, f_107214_,
                        (f_107208_.f_46441_.m_188500_() - 0.5D) * 0.035D, 0.015D,
                        (f_107208_.f_46441_.m_188500_() - 0.5D) * 0.035D);
            }
            m_107274_();
        }
    }

    @Override public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        // Camera-relative position, blended between the previous and current tick by partialTicks.
        float ox = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - camera.m_90583_().f_82479_);
        float oy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - camera.m_90583_().f_82480_);
        float oz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - camera.m_90583_().f_82481_);

        Vector3f cameraDir = camera.m_253058_();
        // The vertical part is fixed at -1, so the streak always points mostly downward whatever
        // the real fall speed, and leans only with horizontal speed.
        Vector3f velocity = new Vector3f((float) f_107215_, -1.0F, (float) f_107217_);
        // Removing the part along the view direction keeps the streak in the screen plane; once
        // normalised and scaled it is 0.42 long.
        Vector3f streak = velocity.sub(new Vector3f(cameraDir).mul(velocity.dot(cameraDir))).normalize().mul(0.42F);
        // Perpendicular to both the view and the streak, giving a half-width of 0.018, so the quad
        // is 0.036 wide.
        Vector3f side = new Vector3f(cameraDir).cross(streak).normalize().mul(0.018F);

        float sx = streak.x() * 0.5F, sy = streak.y() * 0.5F, sz = streak.z() * 0.5F;
        float nx = side.x(), ny = side.y(), nz = side.z();
        int light = m_6355_(partialTicks);
        // Corners run tail-left, tail-right, head-right, head-left, so the four vertices wind
        // around a single quad.
        vertex(buffer, ox - sx - nx, oy - sy - ny, oz - sz - nz, m_5970_(), m_5950_(), light);
        vertex(buffer, ox - sx + nx, oy - sy + ny, oz - sz + nz, m_5952_(), m_5950_(), light);
        vertex(buffer, ox + sx + nx, oy + sy + ny, oz + sz + nz, m_5952_(), m_5951_(), light);
        vertex(buffer, ox + sx - nx, oy + sy - ny, oz + sz - nz, m_5970_(), m_5951_(), light);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        buffer.m_5483_(x, y, z).m_7421_(u, v)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
                .m_85969_(light).m_5752_();
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double xSpeed, double zSpeed, double brightness) {
            return new RainStreakParticle(level, x, y, z, xSpeed, zSpeed, (float) brightness, sprites);
        }
    }
}
