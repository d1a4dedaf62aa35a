/*
 * Spawns an unowned Werecat near players on server level ticks, with the odds and a local cap both
 * rising with moon brightness. onLevelTick works only in the END phase on a ServerLevel, and only
 * in the Level.f_46428_ dimension while m_46462_ holds, on every 100th value of m_46467_. It then
 * rolls once for each eligible player and counts unowned werecats around that player before
 * calling spawn. spawn places at most one werecat on a ring around the player, then either makes
 * it howl or sends the player a warning.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Entities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Naturally spawning wild werecats near players under the open night sky, more often and in larger numbers the
 * fuller the moon.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class WerecatHunt {

    private WerecatHunt() {
    }

    @SubscribeEvent
    public static void onLevelTick(final TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
            return;
        }

        if (level.m_46472_() != Level.f_46428_
                || !level.m_46462_()
                || level.m_46467_() % 100L != 0L) {
            return;
        }

        final int moonPhase = level.m_46941_();
        // 1.0 at full moon (phase 0), 0.0 at new moon (phase 4)
        final double moonBrightness = 1.0D - (Math.min(moonPhase, 8 - moonPhase) / 4.0D);
        // Spawn chance runs from 0.03 at new moon to 0.20 at full moon; phase 2 or 6 gives
        // brightness 0.5 and a chance of 0.03 + 0.085 = 0.115.
        final double spawnChance = 0.03D + 0.17D * moonBrightness;
        // The cap is 3 only at full moon, 2 for phases 1, 2, 6 and 7 (brightness 0.75 or 0.5), and
        // 1 for phases 3, 4 and 5 (0.25 or 0.0).
        final int cap = moonBrightness >= 0.99D ? 3 : moonBrightness >= 0.5D ? 2 : 1;

        for (final ServerPlayer player : level.m_6907_()) {
            if (player.m_7500_() || player.m_5833_() || !player.m_6084_() || !level.m_45527_(player.m_20183_())) {
                continue;
            }
            if (level.f_46441_.m_188500_() >= spawnChance) {
                continue;
            }

            int nearby = 0;
            // Only werecats with no owner count toward the cap, so owned ones never block a spawn;
            // the search box is the player's bounding box grown by 64 blocks on each side.
            for (final Werecat werecat : level.m_45976_(Werecat.class, player.m_20191_().m_82400_(64.0D))) {
                if (werecat.getOwnerId() == null) {
                    nearby++;
                }
            }
            if (nearby >= cap) {
                continue;
            }

            spawn(level, player, moonBrightness);
        }
    }

    private static void spawn(final ServerLevel level, final ServerPlayer player, final double moonBrightness) {
        // Each attempt picks a random angle and a distance of 26 to 38 blocks from the player; the
        // first valid point gets the spawn, and after six failed attempts nothing spawns.
        for (int attempt = 0; attempt < 6; attempt++) {
            final double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            final double distance = 26.0D + level.f_46441_.m_188500_() * 12.0D;
            final int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * distance);
            final int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * distance);
            // The column is checked with m_46805_ before the heightmap is queried there.
            if (!level.m_46805_(new BlockPos(x, player.m_146904_(), z))) {
                continue;
            }
            // The candidate's height comes from the MOTION_BLOCKING_NO_LEAVES heightmap for that
            // column, not from the player's own height.
            final BlockPos candidate = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, player.m_146904_(), z));
            if (!level.m_6857_().m_61937_(candidate) || !level.m_8055_(candidate.m_7495_()).m_280296_()) {
                continue;
            }
            if (!level.m_6425_(candidate).m_76178_()) {
                continue;
            }

            final Werecat werecat = Entities.WERECAT.get().m_20615_(level);
            // A null entity ends the whole spawn at once, with no further attempts.
            if (werecat == null) {
                return;
            }
            // The werecat is centred on the block by adding 0.5 to x and z, with a random yaw from
            // 0 to 360 and a pitch of 0.
            werecat.m_7678_(candidate.m_123341_() + 0.5D, candidate.m_123342_(), candidate.m_123343_() + 0.5D,
                    level.f_46441_.m_188501_() * 360.0F, 0.0F);
            level.m_7967_(werecat);
            // At full moon the werecat howls and the player gets no text; in every other phase the
            // player gets the message instead.
            if (moonBrightness >= 0.99D) {
                werecat.howl();
            } else {
                player.m_5661_(Component.m_237113_("Something is hunting you tonight.")
                        .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);
            }
            return;
        }
    }
}
