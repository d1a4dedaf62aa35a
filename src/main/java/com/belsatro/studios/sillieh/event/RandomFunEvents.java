/*
 * Schedules random events on the server while players are online: after a wait of 6 to 12 minutes
 * of ticks it picks one event and drives it tick by tick until its duration runs out. onServerTick
 * and trigger share the instance state active, remainingTicks, activeTicks and nextEventAt, and
 * trigger starts a named event at once, replacing any running one. startEvent announces the event
 * through RandomEventNetwork, spawns a first wave, and for realistic rain sets the weather and
 * client visuals. The tick handler then spawns later waves and, at the end, clears rain and
 * schedules the next wait.
 */
package com.belsatro.studios.sillieh.event;

import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.gameplay.ThrownRock;
import com.belsatro.studios.sillieh.registry.Entities;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RandomFunEvents {
    /**
     * 6 * 60 * 20 = 7200 ticks, six minutes at 20 ticks per second.
     */
    private static final int MIN_WAIT_TICKS = 6 * 60 * 20;
    private static final int WAIT_VARIANCE_TICKS = 6 * 60 * 20;
    private static final int EGG_DURATION = 30 * 20;
    private static final int ROCK_DURATION = 30 * 20;
    private static final int INVASION_DURATION = 90 * 20;

    private ActiveEvent active;
    private int remainingTicks;
    /**
     * A value of -1 means no wait is scheduled yet; the next idle tick fills it in from the
     * current time.
     */
    private long nextEventAt = -1L;
    /**
     * Counts ticks since the event started and sets the wave cadence; it is reset both on start
     * and on end.
     */
    private long activeTicks;

    private enum ActiveEvent {
        EGG_RAIN("egg_rain", "random_event.sillieh.egg_rain.title", EGG_DURATION),
        POWER_TEN_ROCK_RAIN("rock_rain", "random_event.sillieh.rock_rain.title", ROCK_DURATION),
        WERECAT_INVASION("werecat_invasion", "random_event.sillieh.werecat_invasion.title", INVASION_DURATION),
        /**
         * Rain lasts 1200 ticks; unlike the other three events, it spawns no waves and only
         * changes weather and visuals.
         */
        REALISTIC_RAIN("rain", "random_event.sillieh.rain.title", 60 * 20);

        private final String titleKey;
        private final int duration;
        private final String commandName;

        ActiveEvent(String commandName, String titleKey, int duration) {
            this.commandName = commandName;
            this.titleKey = titleKey;
            this.duration = duration;
        }

        /**
         * Matching ignores case, so "RAIN" finds REALISTIC_RAIN; an unknown name returns null,
         * which trigger turns into false.
         */
        private static ActiveEvent fromCommandName(String name) {
            for (ActiveEvent event : values()) {
                if (event.commandName.equalsIgnoreCase(name)) {
                    return event;
                }
            }
            return null;
        }
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Filtering to the END phase makes the handler act once per server tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        ServerLevel clock = server.m_129880_(Level.f_46428_);
        // With no players online the handler returns early, so the wait and remainingTicks both
        // stay frozen until someone joins.
        if (clock == null || server.m_6846_().m_11314_().isEmpty()) {
            return;
        }

        long now = clock.m_46467_();
        if (active == null) {
            if (nextEventAt < 0L) {
                // For example, now = 1000 and a wait of 9000 gives nextEventAt = 10000.
                nextEventAt = now + nextWait(clock);
            }

            if (now >= nextEventAt) {
                startRandomEvent(server, clock);
            }
            return;
        }

        // activeTicks rises before the check, so the first tick-driven wave comes at 20 after
        // startEvent's immediate one. A 600-tick egg rain gets 1 + 30 waves, and a 1800-tick
        // invasion gets waves at 80, 160 and so on, 22 of them plus the first.
        activeTicks++;
        remainingTicks--;
        // Spawn waves once per second; werecats only every fourth second
        if (activeTicks % 20 == 0) {
            switch (active) {
                case EGG_RAIN -> spawnEggs(server);
                case POWER_TEN_ROCK_RAIN -> spawnPowerRocks(server);
                case WERECAT_INVASION -> {
                    if (activeTicks % 80 == 0) {
                        spawnWerecats(server);
                    }
                }
                default -> {
                }
            }
        }

        // The event ends on the same tick as its last wave, since remainingTicks reaches 0 when
        // activeTicks equals the duration.
        if (remainingTicks <= 0) {
            if (active == ActiveEvent.REALISTIC_RAIN) {
                setRainWeather(server, false, 0);
                RandomEventNetwork.setRainVisuals(server, false, 0);
            }
            active = null;
            activeTicks = 0L;
            // The next wait is measured from the end of this event, not from its start.
            nextEventAt = now + nextWait(clock);
        }
    }

    private void startRandomEvent(MinecraftServer server, ServerLevel clock) {
        ActiveEvent[] events = ActiveEvent.values();
        // Each of the four events is equally likely, rain included.
        startEvent(server, clock, events[clock.f_46441_.m_188503_(events.length)]);
    }

    /**
     * Unlike the timed path, this does not require players online and overrides a running event;
     * it returns false only for a null clock or an unknown name.
     */
    public boolean trigger(MinecraftServer server, String eventName) {
        ServerLevel clock = server.m_129880_(Level.f_46428_);
        if (clock == null) {
            return false;
        }

        ActiveEvent requested = ActiveEvent.fromCommandName(eventName);
        if (requested == null) {
            return false;
        }

        startEvent(server, clock, requested);
        return true;
    }

    public static String[] commandNames() {
        return Arrays.stream(ActiveEvent.values())
                .map(event -> event.commandName)
                .toArray(String[]::new);
    }

    private void startEvent(MinecraftServer server, ServerLevel clock, ActiveEvent event) {
        // Leaving rain for another event clears weather and visuals first, while rain replacing
        // rain just restarts the duration and resends.
        if (active == ActiveEvent.REALISTIC_RAIN && event != ActiveEvent.REALISTIC_RAIN) {
            setRainWeather(server, false, 0);
            RandomEventNetwork.setRainVisuals(server, false, 0);
        }

        active = event;
        remainingTicks = active.duration;
        activeTicks = 0L;
        // Any pending schedule is dropped; the end-of-event branch computes a fresh one.
        nextEventAt = -1L;

        RandomEventNetwork.announce(server, active.titleKey);
        if (active == ActiveEvent.REALISTIC_RAIN) {
            setRainWeather(server, true, active.duration);
            RandomEventNetwork.setRainVisuals(server, true, active.duration);
        }

        switch (active) {
            case EGG_RAIN -> spawnEggs(server);
            case POWER_TEN_ROCK_RAIN -> spawnPowerRocks(server);
            case WERECAT_INVASION -> spawnWerecats(server);
            default -> {
            }
        }
    }

    private static void setRainWeather(MinecraftServer server, boolean raining, int durationTicks) {
        for (ServerLevel level : server.m_129785_()) {
            // Only dimensions with sky light have weather
            if (level.m_6042_().f_223549_()) {
                // Clear time, rain time, raining, thundering
                level.m_8606_(raining ? 0 : durationTicks, raining ? durationTicks : 0, raining, false);
            }
        }
    }

    private static long nextWait(ServerLevel level) {
        // nextInt(7201) gives 0..7200, so waits run from 7200 to 14400 ticks inclusive.
        return MIN_WAIT_TICKS + level.f_46441_.m_188503_(WAIT_VARIANCE_TICKS + 1);
    }

    private static void spawnEggs(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = player.m_284548_();
            // Four eggs per player each wave, created with the player passed as thrower.
            for (int i = 0; i < 4; i++) {
                double[] position = rainPosition(level, player, 12, 18);
                ThrownEgg egg = new ThrownEgg(level, player);
                egg.m_6034_(position[0], position[1], position[2]);
                // The horizontal speed is drawn from -0.06 to 0.06 so eggs scatter, while the
                // vertical speed is a fixed -0.35 downward.
                egg.m_20334_((level.f_46441_.m_188500_() - 0.5D) * 0.12D, -0.35D, (level.f_46441_.m_188500_() - 0.5D) * 0.12D);
                level.m_7967_(egg);
            }
        }
    }

    private static void spawnPowerRocks(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = player.m_284548_();
            // Two rocks per player each wave, fewer than eggs, with slower drift and fall.
            for (int i = 0; i < 2; i++) {
                double[] position = rainPosition(level, player, 14, 20);
                ThrownRock rock = new ThrownRock(level, 10.0F);
                rock.m_5602_(player);
                rock.m_6034_(position[0], position[1], position[2]);
                rock.m_20334_((level.f_46441_.m_188500_() - 0.5D) * 0.08D, -0.25D, (level.f_46441_.m_188500_() - 0.5D) * 0.08D);
                level.m_7967_(rock);
            }
        }
    }

    // Random point around the player, between minHeight and maxHeight blocks above, capped below the build limit
    private static double[] rainPosition(ServerLevel level, ServerPlayer player, int minHeight, int maxHeight) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // The radius runs from 4 to 16 blocks, so nothing lands straight on the player.
        double radius = 4.0D + level.f_46441_.m_188500_() * 12.0D;
        double x = player.m_20185_() + Math.cos(angle) * radius;
        double z = player.m_20189_() + Math.sin(angle) * radius;
        // For example, player y 64.7 with eggs (12, 18) gives 64 + 12 + nextInt(7), a height of 76
        // to 82.
        int y = Math.min(level.m_151558_() - 2, (int) Math.floor(player.m_20186_()) + minHeight + level.f_46441_.m_188503_(maxHeight - minHeight + 1));
        return new double[]{x, y, z};
    }

    private static void spawnWerecats(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = player.m_284548_();
            AABB nearby = player.m_20191_().m_82400_(48.0D);
            int nearbyWerecats = level.m_45976_(Werecat.class, nearby).size();
            // At most two per wave, and no more than eight around one player
            int count = Math.min(2, Math.max(0, 8 - nearbyWerecats));
            for (int i = 0; i < count; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                // Werecats appear 16 to 34 blocks away, farther out than the projectiles.
                double radius = 16.0D + level.f_46441_.m_188500_() * 18.0D;
                int x = Mth.m_14107_(player.m_20185_() + Math.cos(angle) * radius);
                int z = Mth.m_14107_(player.m_20189_() + Math.sin(angle) * radius);
                // Only the column x, z matters here; the heightmap replaces the player's y with
                // the surface height.
                BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, player.m_20183_().m_123342_(), z));
                // Positions failing this check are skipped without a retry, so a wave can add
                // fewer than count.
                if (!level.m_6857_().m_61937_(surface)) {
                    continue;
                }

                Werecat cat = Entities.WERECAT.get().m_20615_(level);
                if (cat == null) {
                    continue;
                }

                // The werecat is centred on the surface block and given a random yaw from 0 to 360
                // degrees.
                cat.m_7678_(surface.m_123341_() + 0.5D, surface.m_123342_(), surface.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                // Keep invading werecats from despawning
                cat.m_21530_();
                level.m_7967_(cat);
            }
        }
    }
}
