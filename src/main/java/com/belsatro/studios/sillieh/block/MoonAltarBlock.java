/*
 * Altar block. A right-click on the server sends the player one of eight randomly picked
 * translated lines, plays a sound, and bursts particles through MoonFx around the top surface.
 * When the altar becomes a different block, MoonVigil is told on the server. Between clicks the
 * block keeps up ambient particles around its top, and some of them are timed from the level's
 * game time so the orbiting mote moves smoothly.
 */
package com.belsatro.studios.sillieh.block;

import com.belsatro.studios.sillieh.feline.MoonVigil;
import com.belsatro.studios.sillieh.gameplay.MoonFx;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MoonAltarBlock extends Block {
    /** Height (blocks, from the block base) of the altar's top surface. */
    public static final double TOP = 0.8125;

    /**
     * This is the count of whisper translation keys; the random index runs from 0 to 7 and is
     * appended to the key prefix.
     */
    private static final int WHISPERS = 8;

    /**
     * The shape joins a base slab, a narrower pillar and a cap ending at 13 pixels, which is 13/16
     * = 0.8125, the same height as TOP.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(1, 0, 1, 15, 2, 15),
            Block.m_49796_(4, 2, 4, 12, 10, 12),
            Block.m_49796_(2, 10, 2, 14, 13, 14));

    public MoonAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Only the main hand is handled, so one click does not fire twice. The client just reports
        // success and leaves the work to the server.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        int line = level.f_46441_.m_188503_(WHISPERS);
        player.m_5661_(Component.m_237115_("block.sillieh.moon_altar.whisper." + line)
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
        // The pitch varies randomly between 0.6 and 1.1.
        level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 0.8F,
                0.6F + level.f_46441_.m_188501_() * 0.5F);
        if (level instanceof ServerLevel server) {
            Vec3 top = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + TOP, pos.m_123343_() + 0.5);
            MoonFx.flatRing(server, ParticleTypes.f_123810_, top.m_82520_(0, 0.05, 0), 0.3, 20, 0.06);
            // The helix starts at a random angle between 0 and 6 radians, so repeated clicks do
            // not look identical.
            MoonFx.helix(server, ParticleTypes.f_123809_, top, 1.6, 0.5, 1.5, 14,
                    level.f_46441_.m_188500_() * 6.0);
            MoonFx.column(server, ParticleTypes.f_175827_, top, 1.5, 6, 0.3, 0.05);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a change to a different block counts as removal; a state change of the altar itself
        // does not notify MoonVigil.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel server) {
            MoonVigil.onAltarRemoved(server, pos);
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double cx = pos.m_123341_() + 0.5;
        double cz = pos.m_123343_() + 0.5;
        double top = pos.m_123342_() + TOP;

        // Each of the chance-based bursts below fires independently, at 1 in 3, 1 in 4, 1 in 6 and
        // 1 in 8 calls.
        if (random.m_188503_(3) == 0) {
            double angle = random.m_188500_() * Math.PI * 2;
            level.m_7106_(ParticleTypes.f_123810_, cx + Math.cos(angle) * 0.35, top + 0.05,
                    cz + Math.sin(angle) * 0.35, 0, 0.015 + random.m_188500_() * 0.02, 0);
        }
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123809_, cx + (random.m_188500_() - 0.5) * 2,
                    top + 0.8 + random.m_188500_(), cz + (random.m_188500_() - 0.5) * 2,
                    (random.m_188500_() - 0.5) * 0.4, -0.6, (random.m_188500_() - 0.5) * 0.4);
        }
        // The angle advances with game time at 0.12 radians per tick. The mote circles at radius
        // 0.55 once every 2π/0.12 ≈ 52 ticks and bobs ±0.15 at 1.7 times that rate.
        double t = level.m_46467_() * 0.12;
        level.m_7106_(ParticleTypes.f_123810_, cx + Math.cos(t) * 0.55, top + 0.35 + Math.sin(t * 1.7) * 0.15,
                cz + Math.sin(t) * 0.55, 0, 0, 0);
        if (random.m_188503_(6) == 0) {
            // Adding π places this particle on the opposite side of the orbit, at radius 0.7.
            level.m_7106_(ParticleTypes.f_123745_, cx + Math.cos(t + Math.PI) * 0.7, top + 0.05,
                    cz + Math.sin(t + Math.PI) * 0.7, 0, 0.02, 0);
        }
        if (random.m_188503_(8) == 0) {
            double angle = random.m_188500_() * Math.PI * 2;
            level.m_7106_(ParticleTypes.f_175827_, cx + Math.cos(angle) * 0.9,
                    pos.m_123342_() + 0.1, cz + Math.sin(angle) * 0.9, 0, 0.01, 0);
        }
    }
}
