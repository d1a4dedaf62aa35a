/*
 * Runs a crucifix ritual on the server. A player's use or a command puts a living target into a
 * timed sequence: the target is frozen, tethered and chained to its starting point, and a spinning
 * cross display and particle runes appear around it. The ritual then either banishes the target
 * (it rises, holds, sinks, then is exiled if a player or killed otherwise) or fails and puts it
 * back. Running rituals sit in a static map keyed by target UUID and are advanced once per server
 * tick, and the same tick replays monster hits on crucifix holders that the attack handler
 * delayed. Cross displays are tagged and listed so stray ones are refused on join, and server
 * shutdown undoes every ritual and clears the shared state.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.registry.Items;
import com.belsatro.studios.sillieh.registry.Sounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class CrucifixEvents {
    /**
     * Total ritual length in ticks. For a banishing ritual it equals the whole lift timeline: 30
     * grounded + 35 rising + 10 holding + 35 descending = 110.
     */
    private static final int RITUAL_TICKS = 110;
    /**
     * The cross transform is resent every 4 ticks, and each update interpolates over the same 4
     * ticks so one motion ends as the next begins.
     */
    private static final int CROSS_STEP = 4;
    private static final float CROSS_SCALE = 0.6F;
    /**
     * Ticks for the cross to ease from its cast point to its hover point; updateCross clamps
     * progress to 1 after this.
     */
    private static final int CROSS_FLIGHT_TICKS = 14;
    /**
     * Scoreboard tag placed on every spawned cross display; onCrossJoin compares it with
     * LIVE_CROSSES.
     */
    private static final String CROSS_TAG = "silliehCrucifixDisplay";
    /** Cross displays spawned by running rituals; tagged displays not listed here are refused on join. */
    private static final Set<UUID> LIVE_CROSSES = new HashSet<>();

    /** Ticks the target stays on the ground before rising. */
    private static final int GROUNDED_TICKS = 30;
    /** Duration of the ascent. */
    private static final int RISE_TICKS = 35;
    /** Pause at the top before the descent. */
    private static final int HOLD_TICKS = 10;
    /** Lift used when nothing blocks the space above the target. */
    private static final double SKY_LIFT = 6.0;
    /** How far below the anchor the descent ends. */
    private static final double GROUND_DEPTH = 3.5;
    /**
     * Compared with the target's maximum health: at 20 or less, start always banishes.
     */
    private static final float MAX_BANISH_HEALTH = 20.0F;
    /**
     * Delay in ticks before a captured monster hit is replayed on the player.
     */
    private static final int WARNING_TICKS = 4;
    /**
     * Keyed by target UUID, so a target can be in at most one ritual; every entry point refuses a
     * target already listed.
     */
    private static final Map<UUID, BanishSequence> ACTIVE = new HashMap<>();
    /**
     * Failed rituals per target UUID. finish adds one on failure and removes the entry on success,
     * and only for rituals that track failures.
     */
    private static final Map<UUID, Integer> FAILED_ATTEMPTS = new HashMap<>();
    /**
     * Hits waiting to be replayed, keyed by player and attacker.
     */
    private static final Map<HitKey, PendingHit> PENDING_HITS = new HashMap<>();
    /**
     * Set only while a pending hit is being replayed, so onLivingAttack lets that damage through
     * instead of capturing it again.
     */
    private static boolean replayingHit;

    /**
     * True when the entity type's registry namespace is anything other than "minecraft"; an
     * unregistered type (null key) counts as not modded.
     */
    public static boolean isModdedTarget(final LivingEntity target) {
        final var type = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        return type != null && !"minecraft".equals(type.m_135827_());
    }

    /**
     * Passing false for infiniteCharge means one crucifix is consumed from the stack.
     */
    public static boolean start(final Player user, final LivingEntity target,
                                 final ItemStack stack, final InteractionHand hand) {
        return start(user, target, stack, hand, false);
    }

    /**
     * Refuses non-server players, dead or removed targets, self-targeting and targets already in a
     * ritual; otherwise the outcome is decided here, not by the caller.
     */
    public static boolean start(final Player user, final LivingEntity target,
                                 final ItemStack stack, final InteractionHand hand, final boolean infiniteCharge) {
        if (!(user instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel)
                || !target.m_6084_() || target.m_213877_() || target == player
                || ACTIVE.containsKey(target.m_20148_())) return false;

        // Example: a target with 40 max health fails its first three rituals (count 1, 2, 3); the
        // fourth attempt sees 3 and banishes.
        final var failures = FAILED_ATTEMPTS.getOrDefault(target.m_20148_(), 0);
        /** Targets with no more health than a player are always banished. */
        final var playerSized = target.m_21233_() <= MAX_BANISH_HEALTH;
        /** After three failed rituals every further attempt banishes. */
        final var failsafe = failures >= 3;
        final var banishes = failsafe || playerSized;
        // Player rituals always track failures; the charge is spent unless the item has infinite
        // charge.
        return begin(player, target, banishes, stack, hand, true, !infiniteCharge);
    }

    /**
     * Same checks as start, but the caller chooses the outcome, so health and the failure count
     * are ignored here, although the result is still counted.
     */
    public static boolean useOn(final ServerPlayer player, final LivingEntity target,
                                 final ItemStack stack, final InteractionHand hand,
                                 final boolean infinite, final boolean banishes) {
        if (!(player.m_9236_() instanceof ServerLevel)
                || !target.m_6084_() || target.m_213877_() || target == player
                || ACTIVE.containsKey(target.m_20148_())) return false;
        return begin(player, target, banishes,
                stack, hand, true, !infinite);
    }

    /** Starts a ritual with no casting player; failures are not tracked and no item is used. */
    public static boolean startCommandRitual(final LivingEntity target, final boolean banishes) {
        if (!(target.m_9236_() instanceof ServerLevel) || !target.m_6084_()
                || target.m_213877_() || ACTIVE.containsKey(target.m_20148_())) return false;
        // The stack is empty, so the cross starts at the target's eyes, shows the plain crucifix
        // and nothing is consumed; the null player is never dereferenced because begin only uses
        // it when the stack is non-empty.
        return begin(null, target, banishes, ItemStack.f_41583_,
                InteractionHand.MAIN_HAND, false, false);
    }

    /**
     * Shared setup for every entry point. The BanishSequence is built first because its
     * constructor records the target's invulnerability and no-AI flags before this method
     * overwrites them, so restore can put back the real values.
     */
    private static boolean begin(final ServerPlayer player, final LivingEntity target,
                                  final boolean banishes, final ItemStack stack,
                                  final InteractionHand hand, final boolean trackFailures,
                                  final boolean chargeUse) {
        final var level = (ServerLevel) target.m_9236_();
        final var active = new BanishSequence(level, target, banishes, trackFailures);
        // Once listed, the ritual is advanced by the next server tick.
        ACTIVE.put(target.m_20148_(), active);
        /** A held cross flies from in front of the player's eyes; otherwise it starts at the target's eyes. */
        final var castFrom = player != null && !stack.m_41619_()
                ? player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.6)).m_82520_(0, -0.35, 0)
                : target.m_146892_();
        // The cross shows the infinite crucifix only when that item was used; any other stack,
        // including an empty one, shows the plain crucifix.
        active.spawnCross(castFrom, stack.m_150930_(Items.INFINITE_CRUCIFIX.get())
                ? Items.INFINITE_CRUCIFIX.get() : Items.CRUCIFIX.get());
        // Custom sounds are used when registered, with vanilla events as a fallback.
        final var startSound = banishes
                ? (Sounds.CRUCIFIX_SUCCESS.isPresent() ? Sounds.CRUCIFIX_SUCCESS.get() : SoundEvents.f_11736_)
                : (Sounds.CRUCIFIX_FAIL.isPresent() ? Sounds.CRUCIFIX_FAIL.get() : SoundEvents.f_11937_);
        final var strikeSound = Sounds.CRUCIFIX_STRIKE.isPresent()
                ? Sounds.CRUCIFIX_STRIKE.get() : SoundEvents.f_11744_;
        // The start sound is pitched slightly higher for a ritual that will banish.
        level.m_5594_(null, target.m_20183_(), startSound, SoundSource.HOSTILE, 0.7F, banishes ? 0.9F : 0.72F);
        level.m_5594_(null, target.m_20183_(), strikeSound, SoundSource.HOSTILE, 0.65F, 0.82F);

        // AI is turned off for mobs; releaseFlags puts back the value captured in the constructor.
        if (target instanceof final Mob mob) mob.m_21557_(true);
        /** The target stays invulnerable and motionless while the ritual holds it. */
        target.m_20331_(true);
        target.m_20256_(Vec3.f_82478_);

        // Ties the target to the anchor captured when the ritual began.
        CrucifixTether.bind(target, active.anchor, 0.45, 150);
        // Only banishing rituals give the chains a height function, so they follow the target
        // through its rise and fall; failing rituals pass null.
        final IntToDoubleFunction follow = banishes ? active::getBanishVerticalOffset : null;
        CrucifixChains.attach(level, target, active.anchor, 4, RITUAL_TICKS, follow);

        /** Uses up one crucifix and swings the hand. */
        if (!stack.m_41619_() && chargeUse) {
            final var spent = stack.m_41777_();
            spent.m_41774_(1);
            player.m_21008_(hand, spent);
            player.m_21011_(hand, true);
        }
        return true;
    }

    /**
     * Runs once per tick at the end phase. It advances every ritual, drops those whose tick
     * reports completion, then replays hits that are due.
     */
    @SubscribeEvent
    public void onServerTick(final TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Removing through the iterator keeps the loop valid while entries are dropped.
        for (final var it = ACTIVE.entrySet().iterator(); it.hasNext();) {
            if (it.next().getValue().tick()) it.remove();
        }
        /** Replay delayed monster hits once they are due. */
        for (final var it = PENDING_HITS.entrySet().iterator(); it.hasNext();) {
            final var hit = it.next().getValue();
            // Due when the player's level game time reaches the stored tick.
            if (hit.player().m_9236_().m_46467_() < hit.dueTick()) continue;
            // Removed before the checks, so a hit that fails them is dropped rather than retried.
            it.remove();
            // The hit is dropped if the player is dead or removed, the attacker is removed, or the
            // two are no longer in the same level.
            if (!hit.player().m_6084_() || hit.player().m_213877_()
                    || hit.attacker().m_213877_() || hit.attacker().m_9236_() != hit.player().m_9236_()
                    || !(hit.player().m_9236_() instanceof ServerLevel)) continue;
            replayingHit = true;
            // The finally block clears the flag even if the damage call throws, so later attacks
            // are not let through unchecked.
            try {
                hit.player().m_6469_(hit.source(), hit.amount());
            } finally {
                replayingHit = false;
            }
        }
    }

    /**
     * Catches attacks on a server player holding a crucifix in either hand when the damage's
     * source entity is a Monster in the same level. The hit is cancelled and queued for replay 4
     * ticks later.
     */
    @SubscribeEvent
    public void onLivingAttack(final LivingAttackEvent event) {
        if (!(event.getEntity() instanceof final ServerPlayer player)
                || replayingHit || !isHoldingCrucifix(player)) return;
        final var source = event.getSource().m_7639_();
        if (!(source instanceof final Monster attacker) || attacker.m_9236_() != player.m_9236_()) return;

        // While a hit from the same monster is pending, putIfAbsent keeps the first one; later
        // hits in that window are still cancelled but not queued.
        final var key = new HitKey(player.m_20148_(), attacker.m_20148_());
        PENDING_HITS.putIfAbsent(key, new PendingHit(player, attacker, event.getSource(),
                event.getAmount(), player.m_9236_().m_46467_() + WARNING_TICKS));
        /** The hit is delayed, not dropped. */
        event.setCanceled(true);
    }

    /**
     * On the server, refuses any item display carrying the cross tag that is not listed in
     * LIVE_CROSSES. Only displays created by spawnCross, listed before they are added, can join.
     */
    @SubscribeEvent
    public void onCrossJoin(final EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_
                && event.getEntity() instanceof final Display.ItemDisplay display
                && display.m_19880_().contains(CROSS_TAG)
                && !LIVE_CROSSES.contains(display.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Checks both the main and off hand for either crucifix item.
     */
    private static boolean isHoldingCrucifix(final ServerPlayer player) {
        return player.m_21205_().m_150930_(Items.CRUCIFIX.get())
                || player.m_21206_().m_150930_(Items.CRUCIFIX.get())
                || player.m_21205_().m_150930_(Items.INFINITE_CRUCIFIX.get())
                || player.m_21206_().m_150930_(Items.INFINITE_CRUCIFIX.get());
    }

    @SubscribeEvent
    public void onServerStopping(final ServerStoppingEvent event) {
        // Each target is restored and its cross discarded before the maps are cleared, and before
        // the worlds are saved, so no target is stored invulnerable or without AI.
        ACTIVE.values().forEach(BanishSequence::abort);
        ACTIVE.clear();
        // Failure counts and pending hits live only in memory, so they start empty on the next
        // run.
        FAILED_ATTEMPTS.clear();
        PENDING_HITS.clear();
        replayingHit = false;
    }

    /**
     * State of one running ritual on a target.
     */
    private static final class BanishSequence {
        /**
         * Level the ritual started in; tick ends the ritual if the target is no longer in it.
         */
        private final ServerLevel level;
        private final LivingEntity target;
        /**
         * Target position at the start. It centres the runes and effects, is the tether and chain
         * point, and is where a failed or aborted target is put back.
         */
        private final Vec3 anchor;
        /**
         * Ground height under the anchor, used as the base for the portal spiral and
         * cracking-block effects.
         */
        private final double ground;
        /**
         * Facing at the start, reapplied every tick so the target cannot turn.
         */
        private final float yaw;
        /**
         * Original flags, captured before begin changes them, and restored by releaseFlags.
         */
        private final boolean wasInvulnerable;
        private final boolean wasNoAi;
        private final boolean banishes;
        private final boolean trackFailures;
        /**
         * Ticks run so far, from 0 up to RITUAL_TICKS.
         */
        private int age;
        /**
         * Null before spawnCross and again after the display is broken or discarded.
         */
        private Display.ItemDisplay cross;
        private Item crossItem = Items.CRUCIFIX.get();
        /**
         * Point above the target where the cross settles.
         */
        private Vec3 hover = Vec3.f_82478_;
        /**
         * Point the cross was cast from.
         */
        private Vec3 origin = Vec3.f_82478_;
        /**
         * Last computed cross position, used for particles and the shatter effect.
         */
        private Vec3 crossPos = Vec3.f_82478_;
        /**
         * Cached sky lift; null until skyLift first runs.
         */
        private Double sky;

        private BanishSequence(final ServerLevel level, final LivingEntity target,
                               final boolean banishes, final boolean trackFailures) {
            this.level = level;
            this.target = target;
            this.anchor = target.m_20182_();
            this.ground = CrucifixChains.groundY(level, anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            this.yaw = target.m_146908_();
            this.wasInvulnerable = target.m_20147_();
            // False for targets that are not mobs, so releaseFlags has nothing to restore for
            // them.
            this.wasNoAi = target instanceof final Mob mob && mob.m_21525_();
            this.banishes = banishes;
            this.trackFailures = trackFailures;
        }

        /**
         * Advances the ritual one tick and returns true once it is over and should leave ACTIVE. A
         * target that vanished, died or changed level ends the ritual early with a shattered cross
         * and a restore.
         */
        private boolean tick() {
            if (target.m_213877_() || target.m_9236_() != level || !target.m_6084_()) {
                breakCross();
                restore();
                return true;
            }
            /** Move the tether anchor along with the lift. */
            final var lift = banishes ? getBanishVerticalOffset(age) : 0.0;
            CrucifixTether.setAnchor(target, new Vec3(anchor.f_82479_, anchor.f_82480_ + lift, anchor.f_82481_));
            // Free turns true from tick 66, after the rise ends, and stays true through the hold
            // and descent.
            if (banishes) CrucifixTether.setFree(target, age > GROUNDED_TICKS + RISE_TICKS);
            // Players are never nudged, only mobs.
            if (target instanceof Mob && !(target instanceof ServerPlayer)) {
                /** Small random nudges make the target struggle. */
                if (age > 3 && age % 5 == 0) {
                    final var angle = level.f_46441_.m_188500_() * Math.PI * 2;
                    target.m_6478_(MoverType.SELF, new Vec3(
                            Math.cos(angle) * 0.2, 0, Math.sin(angle) * 0.2));
                }
            }
            target.m_146922_(yaw);
            target.m_5616_(yaw);
            // Reapplied every tick so the target stays invulnerable even if something else clears
            // the flag.
            target.m_20331_(true);

            emitEffects();
            updateCross();

            // Effects see ages 0 to 109; when age reaches 110 at the end of the 110th tick, finish
            // runs and the sequence is removed.
            age++;
            if (age < RITUAL_TICKS) return false;
            finish();
            return true;
        }

        /**
         * Ground height near a point, so rune particles follow uneven terrain around the anchor.
         */
        private double floor(final double x, final double z) {
            return CrucifixChains.groundNear(level, x, z, anchor.f_82480_, ground);
        }

        private void emitEffects() {
            // Progress runs from 0 at the first tick to about 0.99 at tick 109.
            final var progress = age / (double) RITUAL_TICKS;
            final var radius = 1.75;
            /** Failing rituals fade the runes to red over the last 20 ticks. */
            final float collapse = banishes ? 0.0F
                    : (float) smoothStep(Math.max(0.0, Math.min(1.0, (age - 90.0) / 20.0)));
            final ParticleOptions rune = getRitualDust(collapse, 1.15F);

            // Runes are drawn on even ticks only.
            if (age % 2 == 0) {
                for (int i = 0; i < 36; i++) {
                    // The ring has 36 points 10 degrees apart and turns 0.008 radians per tick.
                    final double angle = i * Math.PI / 18 + age * 0.008;
                    final double x = anchor.f_82479_ + Math.cos(angle) * radius;
                    final double z = anchor.f_82481_ + Math.sin(angle) * radius;
                    // In a banishing ritual, two of every three outer points use a different
                    // particle, and every third point keeps the rune dust.
                    level.m_8767_(banishes && i % 3 != 0 ? ParticleTypes.f_175830_ : rune,
                            x, floor(x, z) + 0.035, z, 1, 0, 0.003, 0, 0);
                    /** Inner ring at a smaller radius. */
                    if (i % 2 == 0) {
                        // Every other point, 18 in all, at 0.63 × 1.75 ≈ 1.10 blocks from the
                        // anchor.
                        final double ix = anchor.f_82479_ + Math.cos(angle) * radius * 0.63;
                        final double iz = anchor.f_82481_ + Math.sin(angle) * radius * 0.63;
                        level.m_8767_(rune, ix, floor(ix, iz) + 0.04, iz, 1, 0, 0, 0, 0);
                    }
                }
                /** Five-pointed star inside the circle. */
                for (int point = 0; point < 5; point++) {
                    // The first vertex is at -π/2 and the vertices are 72 degrees apart.
                    final double a = -Math.PI / 2 + point * Math.PI * 2 / 5;
                    // Each edge joins a vertex to the one two steps ahead, which draws the star
                    // instead of a pentagon.
                    final double b = -Math.PI / 2 + ((point + 2) % 5) * Math.PI * 2 / 5;
                    // Nine samples per edge, from t = 0 to t = 1, at radius 0.72.
                    for (int s = 0; s <= 8; s++) {
                        final double t = s / 8.0;
                        final double x = anchor.f_82479_ + (Math.cos(a) * (1 - t) + Math.cos(b) * t) * 0.72;
                        final double z = anchor.f_82481_ + (Math.sin(a) * (1 - t) + Math.sin(b) * t) * 0.72;
                        level.m_8767_(rune, x, floor(x, z) + 0.055, z, 1, 0, 0, 0, 0);
                    }
                }
            }

            /** Portal particles spiral up around the target. */
            if (banishes) {
                // Raising progress to 1.3 makes the spiral climb slowly at first. Its top height
                // is at least 1.4 blocks, or the target's height plus its current lift.
                final var spectacularRise = Math.pow(progress, 1.3);
                for (int i = 0; i < 2; i++) {
                    final var angle = age * 0.32 + i * Math.PI;
                    level.m_8767_(
                            progress > 0.72 ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                            anchor.f_82479_ + Math.cos(angle) * radius,
                            ground + 0.10 + spectacularRise * Math.max(1.4, target.m_20206_()
                                    + getBanishVerticalOffset(age)),
                            anchor.f_82481_ + Math.sin(angle) * radius,
                            1, 0, 0.02, 0, 0);
                }
            }

            /** The ground breaks up as the target sinks into it. */
            if (banishes && age > GROUNDED_TICKS + RISE_TICKS + HOLD_TICKS && getBanishVerticalOffset(age) < 0.4) {
                final var stone = level.m_8055_(BlockPos.m_274561_(
                        anchor.f_82479_, ground - 0.2, anchor.f_82481_));
                if (!stone.m_60795_()) {
                    level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, stone),
                            anchor.f_82479_, ground + 0.1, anchor.f_82481_, 8, 0.55, 0.05, 0.55, 0.12);
                }
            }

            /** Bright burst just before the end. */
            if (banishes && age > 98) {
                level.m_8767_(ParticleTypes.f_175830_, anchor.f_82479_, anchor.f_82480_ + target.m_20206_() * 0.55,
                        anchor.f_82481_, 5, 0.35, 0.4, 0.35, 0.03);
                if (age % 4 == 0) level.m_8767_(ParticleTypes.f_123747_, anchor.f_82479_,
                        anchor.f_82480_ + target.m_20206_(), anchor.f_82481_, 1, 0, 0, 0, 0);
            }
            // A strike sound every 18 ticks, with a random pitch between 0.65 and 0.90.
            if (age % 18 == 0) level.m_5594_(null, BlockPos.m_274446_(anchor), SoundEvents.f_11744_,
                    SoundSource.HOSTILE, 0.7F, 0.65F + level.f_46441_.m_188501_() * 0.25F);
        }

        /** Blends from cyan to red as the failure tint grows. */
        private ParticleOptions getRitualDust(final float collapse, final float size) {
            final var red = 0.20F + collapse * 0.80F;
            final var green = 0.92F * (1.0F - collapse) + 0.015F * collapse;
            final var blue = 1.0F * (1.0F - collapse) + 0.010F * collapse;
            return new DustParticleOptions(new Vector3f(red, green, blue), size);
        }

        /**
         * Runs once, at the last tick. It shatters the cross, updates the failure count and then
         * banishes or restores the target.
         */
        private void finish() {
            breakCross();
            level.m_5594_(null, BlockPos.m_274446_(anchor), SoundEvents.f_12563_, SoundSource.HOSTILE, 0.5F, 1.0F);

            if (trackFailures) {
                // merge starts a missing count at 1 and adds 1 otherwise.
                if (banishes) FAILED_ATTEMPTS.remove(target.m_20148_());
                else FAILED_ATTEMPTS.merge(target.m_20148_(), 1, Integer::sum);
            }

            if (banishes) {
                level.m_8767_(ParticleTypes.f_123745_, anchor.f_82479_, anchor.f_82480_ + target.m_20206_() * 0.5, anchor.f_82481_,
                        36, 0.38, 0.62, 0.38, 0.06);
                level.m_8767_(ParticleTypes.f_123767_, anchor.f_82479_, anchor.f_82480_ + target.m_20206_() * 0.5, anchor.f_82481_,
                        18, 0.35, 0.58, 0.35, 0.10);
                level.m_8767_(ParticleTypes.f_123810_, anchor.f_82479_, anchor.f_82480_ + target.m_20206_() * 0.5, anchor.f_82481_,
                        16, 0.30, 0.55, 0.30, 0.04);
                /** Players are exiled; any other target is killed. */
                if (target instanceof final ServerPlayer player) {
                    // Tether, invulnerability and AI are restored before the player is handed to
                    // the exile, which receives the original invulnerability flag.
                    releaseFlags();
                    CrucifixExile.begin(player, anchor, wasInvulnerable);
                } else {
                    releaseFlags();
                    // Invulnerability is cleared after releaseFlags, which may have set it back to
                    // an original true, so the damage lands.
                    target.m_20331_(false);
                    // Example: a target at 300 of 300 health takes 1000; one at 800 of 800 takes
                    // 1600. If it still survives, its health is set to zero.
                    target.m_6469_(level.m_269111_().m_269425_(),
                            Math.max(1000.0F, target.m_21223_() + target.m_21233_()));
                    if (target.m_6084_()) target.m_21153_(0.0F);
                }
            } else {
                // A failed ritual ends with a red puff, and the target is released and put back.
                level.m_8767_(getRitualDust(1.0F, 1.4F), anchor.f_82479_,
                        anchor.f_82480_ + target.m_20206_() * 0.5, anchor.f_82481_, 8, 0.20, 0.25, 0.20, 0.01);
                restore();
            }
        }

        /**
         * Puts the target back without effects. finish and the early exit in tick call breakCross
         * first, so the discard here does nothing in those cases; abort reaches it directly.
         */
        private void restore() {
            discardCross();
            CrucifixTether.release(target);
            // A removed target keeps its flags as they are, and only the tether is released.
            if (target.m_213877_()) return;
            // A target that changed level keeps its new position; the anchor belongs to the old one.
            if (target.m_9236_() == level) target.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            releaseFlags();
        }

        private void releaseFlags() {
            // Releasing the tether here as well covers the banish path, which does not go through
            // restore.
            CrucifixTether.release(target);
            target.m_20331_(wasInvulnerable);
            if (target instanceof final Mob mob) mob.m_21557_(wasNoAi);
        }

        /**
         * Computed once per ritual. A ray goes 6.5 blocks up from the top of the target; if it
         * hits nothing the lift is 6, otherwise it stops 0.5 below the hit. Example: a ceiling 3
         * blocks above the head gives 2.5. The result is capped below the build limit and never
         * less than 1.5, even under a low ceiling.
         */
        private double skyLift() {
            if (sky == null) {
                final var height = target.m_20206_();
                final var from = new Vec3(anchor.f_82479_, anchor.f_82480_ + height, anchor.f_82481_);
                final var to = from.m_82520_(0, 6.5, 0);
                final var hit = level.m_45547_(new ClipContext(
                        from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
                double lift = hit.m_6662_() == HitResult.Type.MISS
                        ? SKY_LIFT : hit.m_82450_().f_82480_ - from.f_82480_ - 0.5;
                /** Stay below the build limit. */
                lift = Math.min(lift, level.m_151558_()
                        - anchor.f_82480_ - height - 1.0);
                sky = Math.max(1.5, lift);
            }
            return sky;
        }

        /** Height above the anchor: eased rise, hold at the top, then an accelerating fall below the ground. */
        private double getBanishVerticalOffset(final int tick) {
            if (tick <= GROUNDED_TICKS) return 0.0;
            final double lift = skyLift();
            final int local = tick - GROUNDED_TICKS;
            if (local < RISE_TICKS) {
                final var t = local / (double) RISE_TICKS;
                return lift * (1.0 - Math.pow(1.0 - t, 3.0));
            }
            if (local < RISE_TICKS + HOLD_TICKS) return lift;
            final var t = Math.min(1.0, (local - RISE_TICKS - HOLD_TICKS) / (double) 35);
            return lift - (lift + GROUND_DEPTH) * Math.pow(t, 2.4);
        }

        /**
         * Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
         */
        private static double smoothStep(final double value) {
            return value * value * (3.0 - 2.0 * value);
        }

        /**
         * Packs floats into an NBT list, the form the transformation fields below are stored in.
         */
        private static ListTag floats(final float... values) {
            final var list = new ListTag();
            for (final var value : values) list.add(FloatTag.m_128566_(value));
            return list;
        }

        /**
         * Turns the cross by angle radians about the vertical axis, leaves the right rotation as
         * the identity quaternion, scales it uniformly by 0.6 and offsets it from the display's
         * position.
         */
        private static CompoundTag crossTransform(final float angle, final Vec3 offset) {
            final var left = new Quaternionf().rotateY(angle);
            final var transform = new CompoundTag();
            transform.m_128365_("left_rotation", floats(left.x, left.y, left.z, left.w));
            transform.m_128365_("right_rotation", floats(0, 0, 0, 1));
            transform.m_128365_("scale", floats(CROSS_SCALE, CROSS_SCALE, CROSS_SCALE));
            transform.m_128365_("translation", floats((float) offset.f_82479_, (float) offset.f_82480_, (float) offset.f_82481_));
            return transform;
        }

        /**
         * The display entity stays at the hover point. The cross seems to fly in because its
         * translation starts at origin − hover and shrinks in updateCross. Example: a target 1.95
         * tall gets a hover point 2.95 blocks above the anchor.
         */
        private void spawnCross(final Vec3 from, final Item item) {
            crossItem = item;
            hover = anchor.m_82520_(0, Math.max(1.8, target.m_20206_()) + 1.0, 0);
            origin = from;
            crossPos = from;
            final var cross = new Display.ItemDisplay(EntityType.f_268643_, level);
            cross.m_6034_(hover.f_82479_, hover.f_82480_, hover.f_82481_);
            /** Item, display mode and starting transform are set before the display is added. */
            final var tag = cross.m_20240_(new CompoundTag());
            tag.m_128365_("item", new ItemStack(crossItem).m_41739_(new CompoundTag()));
            tag.m_128359_("item_display", "fixed");
            tag.m_128365_("transformation", crossTransform(0, origin.m_82546_(hover)));
            // A duration of 0 shows the starting pose at once instead of tweening into it.
            tag.m_128405_("interpolation_duration", 0);
            tag.m_128350_("view_range", 2.0F);
            cross.m_20258_(tag);
            cross.m_20049_(CrucifixEvents.CROSS_TAG);
            // Listed before the display is added, so onCrossJoin does not cancel it.
            CrucifixEvents.LIVE_CROSSES.add(cross.m_20148_());
            level.m_7967_(cross);
            this.cross = cross;
        }

        /** Every few ticks, interpolates the cross from where it was cast to its hover point. */
        private void updateCross() {
            if (cross == null || cross.m_213877_() || age % CrucifixEvents.CROSS_STEP != 0) return;
            final var next = age + CrucifixEvents.CROSS_STEP;
            final var t = Math.min(1.0, next / (double) CrucifixEvents.CROSS_FLIGHT_TICKS);
            final var eased = 1.0 - Math.pow(1.0 - t, 3.0);
            final var bob = Math.sin(next * 0.20) * 0.12 * eased;
            final var offset = origin.m_82546_(hover).m_82490_(1.0 - eased)
                    .m_82520_(0, bob, 0);
            final var tag = cross.m_20240_(new CompoundTag());
            tag.m_128365_("transformation", crossTransform(next * 0.5F, offset));
            tag.m_128405_("start_interpolation", 0);
            tag.m_128405_("interpolation_duration", CrucifixEvents.CROSS_STEP);
            cross.m_20258_(tag);
            crossPos = hover.m_82549_(offset);
            // Ages that are multiples of 8 are also multiples of 4, so this fires on every other
            // update.
            if (age % 8 == 0) level.m_8767_(ParticleTypes.f_123810_, crossPos.f_82479_, crossPos.f_82480_, crossPos.f_82481_,
                    2, 0.15, 0.15, 0.15, 0.01);
        }

        /** Shatter effect, then the display is removed. */
        private void breakCross() {
            // Does nothing once the display is gone, so repeated calls are harmless.
            if (cross == null) return;
            level.m_6263_(null, crossPos.f_82479_, crossPos.f_82480_, crossPos.f_82481_,
                    SoundEvents.f_12630_, SoundSource.HOSTILE, 1.2F, 0.9F);
            level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(crossItem)),
                    crossPos.f_82479_, crossPos.f_82480_, crossPos.f_82481_, 30, 0.25, 0.25, 0.25, 0.12);
            level.m_8767_(ParticleTypes.f_123797_, crossPos.f_82479_, crossPos.f_82480_, crossPos.f_82481_,
                    10, 0.20, 0.20, 0.20, 0.20);
            discardCross();
        }

        private void discardCross() {
            if (cross == null) return;
            // Taken off the list before removal; with the field nulled, later calls do nothing.
            CrucifixEvents.LIVE_CROSSES.remove(cross.m_20148_());
            cross.m_146870_();
            cross = null;
        }

        /**
         * Used at shutdown: the target is put back with no shatter sound or particles.
         */
        private void abort() {
            restore();
        }
    }

    /** One pending hit per player and attacker. */
    private record HitKey(UUID player, UUID attacker) {
    }

    /**
     * dueTick is the level game time at capture plus WARNING_TICKS.
     */
    private record PendingHit(ServerPlayer player, Entity attacker, DamageSource source,
                               float amount, long dueTick) {
    }
}
