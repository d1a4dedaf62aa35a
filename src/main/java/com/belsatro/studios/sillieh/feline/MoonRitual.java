/*
 * Runs a timed moonshard ritual: the two interaction handlers call begin, which validates the
 * target and records the ritual in a map keyed by target UUID, and the server tick handler then
 * advances every recorded ritual. On each tick the performer, target, distance, held item, FELINE
 * check and moonlit state are re-checked, and any failure drops the entry. Progress runs from 0 to
 * 1 over DURATION ticks of level time and drives the particle and sound cadence. At DURATION, one
 * item is taken from the performer's held stack and a PendingCure flag is written into the
 * target's persistent data. The map is the only state the handlers share.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.gameplay.MoonFx;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A player holding a {@link FelineItems#MOONSHARD} can lift the curse from another cursed
 * player (right-click them) or from themselves (crouch + use) at night under open sky.
 * When the ritual completes the shard is consumed and a pending cure is flagged.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class MoonRitual {
    private MoonRitual() {}

    /**
     * Ritual length, compared against the difference between the current level time and the
     * recorded start.
     */
    private static final long DURATION = 80L;

    /**
     * Holds only UUIDs, so both players are looked up again each tick, and a player missing from
     * the list yields null and aborts the ritual.
     */
    private record Ritual(UUID performer, long start) {}
    /**
     * Keyed by target, so a target has at most one ritual, while one performer may drive several;
     * removal goes through the iterator during the tick loop.
     */
    private static final Map<UUID, Ritual> ACTIVE = new ConcurrentHashMap<>();

    /** Right-click another player while holding a moonshard to lift their curse. */
    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Ignoring the off-hand event keeps one click from being handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer performer)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        if (!performer.m_21205_().m_150930_(FelineItems.MOONSHARD.get())) return;
        // The interaction is cancelled with SUCCESS even when begin then refuses the target.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        begin(performer, target);
    }

    /** Crouch + use while holding the shard to take its light on yourself. */
    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer performer)) return;
        // Self-use starts only when the m_6047_ check passes; otherwise the event is left
        // untouched.
        if (!performer.m_6047_()) return;
        if (!performer.m_21205_().m_150930_(FelineItems.MOONSHARD.get())) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        begin(performer, performer);
    }

    /**
     * Evaluated both at the start and on every tick, so moving out of the m_45527_ condition or
     * losing the m_46462_ condition mid-ritual aborts it.
     */
    private static boolean moonlit(ServerPlayer target) {
        ServerLevel level = target.m_284548_();
        return level.m_46462_() && level.m_45527_(target.m_20183_());
    }

    private static void begin(ServerPlayer performer, ServerPlayer target) {
        // A second start on an already-active target is ignored silently, before any other check
        // or message.
        if (ACTIVE.containsKey(target.m_20148_())) return;
        if (!target.m_21023_(Effects.FELINE.get())) {
            performer.m_5661_(Component.m_237113_(target == performer
                    ? "You carry no curse." : target.m_7755_().getString() + " carries no curse.")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        if (!moonlit(target)) {
            performer.m_5661_(Component.m_237113_("The ritual needs open sky at night.")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        ACTIVE.put(target.m_20148_(), new Ritual(performer.m_20148_(),
                target.m_9236_().m_46467_()));
        ServerLevel level = target.m_284548_();
        level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2F, 0.6F);
        performer.m_5661_(Component.m_237113_("The moonshard begins to glow...")
                .m_130940_(ChatFormatting.AQUA), true);
        if (target != performer) {
            target.m_5661_(Component.m_237113_("Moonlight gathers around you. Stay still.")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each ritual advances once per server tick; an empty
        // map returns at once.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        MinecraftServer server = event.getServer();

        for (var it = ACTIVE.entrySet().iterator(); it.hasNext();) {
            var entry = it.next();
            ServerPlayer target = server.m_6846_().m_11259_(entry.getKey());
            ServerPlayer performer = server.m_6846_().m_11259_(entry.getValue().performer());

            // Any failed condition aborts, including an m_20280_ value above 64.0 or the performer
            // no longer matching MOONSHARD on m_21205_.
            boolean abort = target == null || performer == null || !target.m_6084_()
                    || !performer.m_6084_()
                    || performer.m_20280_(target) > 64.0
                    || !performer.m_21205_().m_150930_(FelineItems.MOONSHARD.get())
                    || !target.m_21023_(Effects.FELINE.get())
                    || !moonlit(target);

            if (abort) {
                it.remove();
                // The performer may be the missing player, so the message is guarded; the target
                // is never told.
                if (performer != null) {
                    performer.m_5661_(Component.m_237113_("The ritual falters.")
                            .m_130940_(ChatFormatting.RED), true);
                }
                continue;
            }

            ServerLevel level = target.m_284548_();
            long age = level.m_46467_() - entry.getValue().start();
            // t is clamped at 1. For example, age 40 gives t 0.5: a swirl radius of 0.75, a height
            // of +1.0, a ring radius of 3.0*0.5+0.6=2.1 and a sound pitch of 1.1.
            double t = Math.min(age / (double) DURATION, 1.0);

            // Swirl rising off the cursed player
            if (age % 2 == 0) {
                // The angle grows 0.45 per tick but is drawn every second tick, so successive
                // puffs are 0.9 apart; the second particle sits diametrically opposite.
                double angle = age * 0.45;
                double radius = 1.0 - 0.5 * t;
                double y = target.m_20186_() + 2.0 * t;
                level.m_8767_(ParticleTypes.f_123810_,
                        target.m_20185_() + Math.cos(angle) * radius, y,
                        target.m_20189_() + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123809_,
                        target.m_20185_() - Math.cos(angle) * radius, y,
                        target.m_20189_() - Math.sin(angle) * radius, 2, 0, 0, 0, 0);
            }
            // Ring of motes beneath them, shrinking as the ritual progresses
            if (age % 10 == 0) {
                // The radius shrinks from 3.6 at the start to 0.6 at the end over 18 points, and
                // the last argument falls from -0.15 to 0.
                MoonFx.flatRing(level, ParticleTypes.f_175827_,
                        new Vec3(target.m_20185_(), target.m_20186_() + 0.1, target.m_20189_()),
                        3.0 * (1 - t) + 0.6, 18, -0.15 * (1 - t));
            }
            // Pitch climbs from 0.6 to 1.6 across the ritual.
            if (age % 20 == 0) {
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS,
                        1.0F, 0.6F + (float) t);
            }

            // At age 80, which is divisible by 2, 10 and 20, the cadence effects above also fire
            // once. Removing the entry first keeps the ritual from completing twice; performer is
            // non-null here because the abort check passed.
            if (age >= DURATION) {
                it.remove();
                // Applied to the same m_21205_ stack the abort check just matched against
                // MOONSHARD.
                performer.m_21205_().m_41774_(1);

                // The FELINE check is left as it is; the ritual's only persistent outcome is this
                // flag under silliehFeline.
                CompoundTag data = target.getPersistentData();
                CompoundTag state = data.m_128469_("silliehFeline");
                state.m_128379_("PendingCure", true);
                // Putting the nested tag back under the same key ensures the flag is stored in the
                // persistent data.
                data.m_128365_("silliehFeline", state);

                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11736_, SoundSource.PLAYERS, 1.2F, 1.3F);
                level.m_8767_(ParticleTypes.f_123767_,
                        target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 40, 0.5, 0.8, 0.5, 0.3);

                // Closing effects: flare, sphere and column of particles, and a pulse.
                Vec3 at = target.m_20182_();
                // The closing effects are centred on m_20182_, with the flare and sphere one block
                // higher.
                level.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + 1.0, at.f_82481_, 1, 0, 0, 0, 0);
                MoonFx.sphere(level, ParticleTypes.f_123810_, at.m_82520_(0, 1.0, 0), 0.4, 70, 0.8);
                MoonFx.column(level, ParticleTypes.f_123810_, at, 7.0, 40, 0.4, 0.5);
                MoonFx.pulse(level, at, 9.0);
                level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                        SoundEvents.f_144050_, SoundSource.PLAYERS, 1.6F, 0.6F);
                performer.m_5661_(Component.m_237113_("The moonlight takes the curse.")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }
}
