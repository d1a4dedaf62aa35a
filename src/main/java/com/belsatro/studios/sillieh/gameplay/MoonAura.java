/*
 * Gives players lunar effects on the server, driven by a timestamp in their persistent data and by
 * the items in their hands. The fall handler and the per-tick handler both call fed, which
 * compares the stored expiry with the level's game time. While fed, fall damage is cancelled, and
 * falls of 3 blocks or more also trigger a burst of particles and sound. Every third tick, the
 * tick handler draws orbiting or drifting particles for each matching held item and, while fed, at
 * the player's feet.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.registry.FelineItems;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Ambient and active lunar effects (held moonlight, fed softening). */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class MoonAura {

    /**
     * Key of an absolute level game time in the player's persistent data; the player counts as fed
     * while that time lies ahead.
     */
    public static final String FISH_TAG = "silliehMoonfishUntil";
    /** Softening lasts 30 seconds. */
    public static final long FISH_TICKS = 20 * 30;

    private MoonAura() {}

    private static boolean fed(ServerPlayer player) {
        // The end is exclusive: with 1600 stored, the player is fed at time 1599 but not at 1600.
        return player.getPersistentData().m_128454_(FISH_TAG)
                > player.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Only fed server players are affected; everyone else takes the normal fall.
        if (!(event.getEntity() instanceof ServerPlayer player) || !fed(player)) return;
        float distance = event.getDistance();
        // A zero multiplier removes the damage for every distance; the 3-block check below only
        // gates the visuals and sounds.
        event.setDamageMultiplier(0.0F);
        if (distance < 3.0F || !(player.m_9236_() instanceof ServerLevel level)) return;

        // Effects sit 0.1 above the feet so the rings are not hidden in the floor.
        Vec3 at = player.m_20182_().m_82520_(0.0, 0.1, 0.0);
        MoonFx.flatRing(level, ParticleTypes.f_123810_, at, 0.4, 24, 0.3);
        MoonFx.flatRing(level, ParticleTypes.f_175827_, at, 0.4, 16, 0.15);
        level.m_8767_(ParticleTypes.f_123796_, at.f_82479_, at.f_82480_, at.f_82481_, 10, 0.4, 0.05, 0.4, 0.04);
        // The pulse grows with the fall: 5 blocks gives 2 + 5 × 0.4 = 4, and from 12.5 blocks up
        // it stays at 7.
        MoonFx.pulse(level, at, Math.min(2.0 + distance * 0.4, 7.0));
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_276532_,
                SoundSource.PLAYERS, 1.2F, 1.6F);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11785_,
                SoundSource.PLAYERS, 0.8F, 1.6F);
    }

    private static boolean holding(ServerPlayer player, Item item) {
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        // Either hand counts.
        return main.m_150930_(item) || off.m_150930_(item);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The event fires in both phases; acting only at END and only for server players keeps
        // each effect to once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Everything below runs on ticks divisible by 3, so the later checks for 6 and 12 fire
        // every 6th and 12th tick.
        if (player.f_19797_ % 3 != 0) return;
        ServerLevel level = player.m_284548_();
        boolean night = level.m_46462_();
        // The angle in radians grows 0.25 per tick, which is 0.75 between runs, so one full circle
        // takes about 25 ticks.
        double spin = player.f_19797_ * 0.25;

        if (holding(player, FelineItems.MOONBLADE.get())) {
            // The mote circles at radius 0.75 while its height bobs up and down by 0.35 around one
            // block up.
            double hx = player.m_20185_() + Math.cos(spin) * 0.75;
            double hz = player.m_20189_() + Math.sin(spin) * 0.75;
            level.m_8767_(ParticleTypes.f_123810_, hx,
                    player.m_20186_() + 1.0 + Math.sin(spin * 0.7) * 0.35, hz, 1, 0, 0, 0, 0);
            if (night) {
                level.m_8767_(ParticleTypes.f_175827_, hx, player.m_20186_() + 0.2,
                        hz, 1, 0.05, 0.05, 0.05, 0);
            }
        }

        // Fed: particles at the feet while moving, more while airborne.
        if (fed(player)) {
            double speed = player.m_20184_().m_165925_();
            // The small threshold stops foot particles while the player stands still.
            if (speed > 0.004) {
                level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.15,
                        player.m_20189_(), 1, 0.1, 0.0, 0.1, 0.0);
                level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(), player.m_20186_() + 0.05,
                        player.m_20189_(), 1, 0.15, 0.0, 0.15, 0.0);
                // Airborne players get an extra, wider burst.
                if (!player.m_20096_()) {
                    level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(),
                            player.m_20186_() + 0.1, player.m_20189_(), 2, 0.2, 0.0, 0.2, 0.02);
                }
            }
            if (player.f_19797_ % 12 == 0) {
                double rise = spin * 1.2;
                level.m_8767_(ParticleTypes.f_123809_, player.m_20185_() + Math.cos(rise) * 0.7,
                        player.m_20186_() + 0.3, player.m_20189_() + Math.sin(rise) * 0.7, 2,
                        0.0, 0.0, 0.0, 0.0);
            }
        }

        // Lunar compass: two motes orbiting on opposite sides.
        if (holding(player, FelineItems.LUNAR_COMPASS.get())) {
            // This orbit runs opposite to spin and 1.4 times as fast; the second mote is offset by
            // π, so the two stay on opposite sides at different heights.
            double orbit = -spin * 1.4;
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_() + Math.cos(orbit) * 0.6,
                    player.m_20186_() + 0.9, player.m_20189_() + Math.sin(orbit) * 0.6, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123809_, player.m_20185_() + Math.cos(orbit + Math.PI) * 0.6,
                    player.m_20186_() + 1.4, player.m_20189_() + Math.sin(orbit + Math.PI) * 0.6, 1, 0, 0, 0, 0);
        }

        // Silver Bell: an occasional circling mote.
        if (holding(player, FelineItems.SILVER_BELL.get()) && player.f_19797_ % 6 == 0) {
            level.m_8767_(ParticleTypes.f_175827_, player.m_20185_() + Math.cos(spin) * 0.5,
                    player.m_20186_() + 1.1, player.m_20189_() + Math.sin(spin) * 0.5, 1, 0, 0.05, 0, 0);
        }

        // One shared gate puts the shard and codex effects on every sixth tick.
        if (player.f_19797_ % 6 == 0) {
            if (holding(player, FelineItems.MOONSHARD.get())) {
                level.m_8767_(ParticleTypes.f_175827_, player.m_20185_(), player.m_20186_() + 1.2,
                        player.m_20189_(), 1, 0.5, 0.4, 0.5, 0);
            }
            if (holding(player, FelineItems.MOON_CODEX.get())) {
                level.m_8767_(ParticleTypes.f_123809_, player.m_20185_(), player.m_20186_() + 1.8,
                        player.m_20189_(), 3, 0.4, 0.2, 0.4, 0.4);
            }
        }
    }
}
