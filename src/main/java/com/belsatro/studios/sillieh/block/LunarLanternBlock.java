/*
 * Keeps nearby living entities that MoonFx.hostile accepts away from a lantern. Placing the block
 * starts a tick on the server, and each tick schedules the next one 20 ticks later, so the effect
 * repeats for as long as the block stands. Each tick applies two brief effects to targets inside a
 * sphere of the configured radius, nudges them outward horizontally, and emits two particles.
 */
package com.belsatro.studios.sillieh.block;

import com.belsatro.studios.sillieh.gameplay.MoonFx;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LunarLanternBlock extends Block {
    /**
     * The box is in pixel units: 4 to 12 across and 11 tall, so it covers the middle half of the
     * block's footprint.
     */
    private static final VoxelShape LANTERN_SHAPE = Block.m_49796_(4.0, 0.0, 4.0, 12.0, 11.0, 12.0);

    private final VoxelShape shape;
    private final double radius;

    public LunarLanternBlock(BlockBehaviour.Properties properties) {
        this(properties, LANTERN_SHAPE, 7.0);
    }

    public LunarLanternBlock(BlockBehaviour.Properties properties, VoxelShape shape, double radius) {
        super(properties);
        this.shape = shape;
        this.radius = radius;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // The loop starts only on the server, and only when the previous state was a different
        // block, so the same block replacing itself does not start a second tick chain.
        if (!level.f_46443_ && !old.m_60713_(this)) level.m_186460_(pos, this, 20);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Vec3 c = Vec3.m_82512_(pos);
        // The box is only a coarse filter. It reaches the full radius sideways but just 3 below
        // and 4 above the centre, so with the default radius of 7 the distance check's sphere is
        // clipped vertically.
        AABB box = new AABB(c.f_82479_ - radius, c.f_82480_ - 3.0, c.f_82481_ - radius, c.f_82479_ + radius, c.f_82480_ + 4.0, c.f_82481_ + radius);
        for (LivingEntity entity : level.m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && MoonFx.hostile(e) && e.m_20182_().m_82557_(c) <= radius * radius)) {
            // The 40-tick duration outlasts the 20-tick period, so the effects do not lapse while
            // a target stays in range.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, true, false, false));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, true, false, false));
            Vec3 away = entity.m_20182_().m_82546_(c);
            Vec3 flat = new Vec3(away.f_82479_, 0.0, away.f_82481_);
            // An entity straight above or below the centre still gets the effects but skips the
            // push, because its flat vector is too short to normalise. For example, an offset of
            // (3, y, 4) normalises to (0.6, 0, 0.8) and becomes a push of (0.072, 0.03, 0.096).
            if (flat.m_82556_() < 1.0E-4) continue;
            Vec3 push = flat.m_82541_().m_82490_(0.12);
            entity.m_20256_(entity.m_20184_().m_82520_(push.f_82479_, 0.03, push.f_82481_));
            entity.f_19864_ = true;
        }
        level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 0.1, c.f_82481_, 2, 0.15, 0.2, 0.15, 0.01);
        level.m_186460_(pos, this, 20);
    }
}
