/*
 * Runs a per-player "feline" curse on the server, kept in the "silliehFeline" compound inside each
 * player's persistent data and read back by every handler here. Infection is requested by setting
 * PendingInfect, either by a roll while carrying an untamed cat or by a bite in onHurt, and the
 * player tick applies it, handles PendingCure, decides cat form from Override and force windows,
 * grants buffs and syncs state to clients through FelineNetwork. While a player has the
 * UNCONTROLLABLE effect, a Werecat kept in BRAINS under the player's UUID is stepped from the
 * player's position and its movement is sent to that player. Meanwhile the lockout handlers cancel
 * that player's attacks, interactions, block breaking and item use, and keep Enemy mobs off them.
 * Clone, login and logout handlers reset the tag, clear Sig so state is resent, or discard brains.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.carry.CatCarry;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class FelineEvents {

    /** How long a freshly infected player is forced into cat form. */
    private static final long UNCONTROLLABLE_TICKS = 900L;

    /**
     * One Werecat per player UUID. onPlayerTick creates it while the player passes m_6084_ and has
     * UNCONTROLLABLE, and replaces it after a level change. It is discarded and removed when
     * either condition fails, or on logout.
     */
    private static final Map<UUID, Werecat> BRAINS = new ConcurrentHashMap<>();

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private FelineEvents() {}

    /* ---------------- helpers ---------------- */

    /** Applies the effect only if it is missing, weaker, or about to expire. */
    private static void grant(ServerPlayer player, MobEffect effect, int amp, int refreshBelow) {
        MobEffectInstance current = player.m_21124_(effect);
        // Example with refreshBelow 40: a 400-tick instance is left alone until fewer than 40
        // ticks remain, then replaced by a fresh 400-tick one. A stronger existing instance is
        // also replaced once it drops under the threshold.
        if (current == null || current.m_19564_() < amp || current.m_19557_() < refreshBelow) {
            // The three false flags make the instance non-ambient, with no particles and no icon.
            player.m_7292_(new MobEffectInstance(effect, 400, amp, false, false, false));
        }
    }

    /**
     * True only for a ServerPlayer holding UNCONTROLLABLE, so a null or non-player entity gives
     * false. This lets onChangeTarget pass a null new target.
     */
    private static boolean locked(Entity entity) {
        return entity instanceof ServerPlayer sp
                && sp.m_21023_(Effects.UNCONTROLLABLE.get());
    }

    /**
     * Any Werecat entity counts, brains included. Players count when their tag's Form flag is set,
     * and a player with no feline tag reads as not in form.
     */
    private static boolean isWerecatForm(LivingEntity entity) {
        if (entity instanceof Werecat) {
            return true;
        }
        return entity instanceof ServerPlayer sp
                && sp.getPersistentData().m_128469_("silliehFeline").m_128471_("Form");
    }

    /* ---------------- uncontrollability lockout ---------------- */

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Enemy mobs cannot switch onto a locked player, while clearing a target to null is still
        // allowed.
        if (event.getEntity() instanceof Enemy && locked(event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLockedAttacked(LivingAttackEvent event) {
        // Damage whose m_7639_ entity is an Enemy is cancelled for locked players, so hostiles
        // cannot harm them while they lack control.
        if (locked(event.getEntity()) && event.getSource().m_7639_() instanceof Enemy) {
            event.setCanceled(true);
        }
    }

    /** Iron golems hunt the nearest werecat or cat-form player. */
    @SubscribeEvent
    public static void onGolemTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof IronGolem golem)) {
            return;
        }
        // The search below runs only when the golem's f_19797_ counter is a multiple of 10, so
        // each golem scans at most once every 10 ticks.
        if (golem.m_9236_().f_46443_ || golem.f_19797_ % 10 != 0) {
            return;
        }
        LivingEntity target = golem.m_5448_();
        // A target that still passes m_6084_ and is in werecat form is kept, so the golem does not
        // hop between candidates.
        if (target != null && target.m_6084_() && isWerecatForm(target)) {
            return;
        }
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // The box is the golem's bounds grown by 16 in each direction, pre-filtered by
        // isWerecatForm.
        for (LivingEntity candidate : golem.m_9236_().m_6443_(LivingEntity.class,
                golem.m_20191_().m_82400_(16.0), FelineEvents::isWerecatForm)) {
            // Skips candidates failing m_6084_, passing m_5833_, or players passing m_7500_.
            if (!candidate.m_6084_() || candidate.m_5833_()
                    || (candidate instanceof Player pl && pl.m_7500_())) {
                continue;
            }
            double dist = golem.m_20280_(candidate);
            // The strict comparison keeps the earlier candidate on equal distances.
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        // With no candidate found, the golem keeps whatever target it already had.
        if (best != null) {
            golem.m_6710_(best);
        }
    }

    @SubscribeEvent
    public static void onLockedAttack(AttackEntityEvent event) {
        if (locked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLockedInteract(PlayerInteractEvent event) {
        // Subscribing to the base event receives every interact subclass, and Forge throws on
        // setCanceled for non-cancelable ones, hence the isCancelable guard.
        if (event.isCancelable() && locked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLockedBreak(BlockEvent.BreakEvent event) {
        if (locked(event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLockedUse(LivingEntityUseItemEvent.Start event) {
        if (locked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /* ---------------- werecat fall immunity (cats always land on their feet) ---------------- */

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        CompoundTag tag = sp.getPersistentData().m_128469_("silliehFeline");
        // Both flags are required: a player forced into form before becoming a full Werecat still
        // takes fall damage.
        if (tag.m_128471_("Form") && tag.m_128471_("Werecat")) {
            event.setCanceled(true);
        }
    }

    /* ---------------- per-player tick ---------------- */

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Work runs once per tick, in the END phase, for server players only.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        CompoundTag persisted = player.getPersistentData();
        CompoundTag data = persisted.m_128469_("silliehFeline");
        long gameTime = level.m_46467_();
        // Reduces day time to a position within one 24000-tick day, e.g. 37000 gives 13000.
        long dayTime = level.m_46468_() % 24000L;
        // The full-moon window needs the dimension flag m_63967_ false, m_46941_ equal to 0, and
        // day time in [13000, 23000).
        boolean fullMoon = !level.m_6042_().m_63967_()
                && level.m_46941_() == 0
                && dayTime >= 13000L && dayTime < 23000L;
        // This local is updated by the cure and infection steps below, so later steps in the same
        // tick see the new state.
        boolean affected = player.m_21023_(Effects.FELINE.get());

        // rolls the cat variant once per player
        if (!data.m_128441_("Variant")) {
            // Picks uniformly among the keys of registry f_256754_ and stores the key's string
            // form, which the state packets carry. onClone keeps it after death.
            List<ResourceLocation> palette = new ArrayList<>(BuiltInRegistries.f_256754_.m_6566_());
            data.m_128359_("Variant", palette.get(
                    player.m_217043_().m_188503_(palette.size())).toString());
        }

        // rolls infection once per carry and never on a tamed cat
        if (persisted.m_128425_("silliehCarriedCat", Tag.TAG_COMPOUND)) {
            // CarryRolled allows one roll per carry. It is reset below once the carried-cat tag
            // disappears, so the next carry rolls again.
            if (!data.m_128471_("CarryRolled")) {
                data.m_128379_("CarryRolled", true);
                CompoundTag carry = persisted.m_128469_("silliehCarriedCat").m_128469_("Cat");
                // A carried cat counts as tamed when its compound has an Owner key.
                boolean tame = carry.m_128441_("Owner");
                float chance = fullMoon ? 0.35F : 0.08F;
                // Example: at night in the full-moon window a roll of 0.2 infects (0.2 < 0.35),
                // while outside it the same roll does not (0.2 >= 0.08).
                if (!tame && !affected && player.m_217043_().m_188501_() < chance) {
                    // Consumed further down in this same tick, with no PendingSire, so a scratch
                    // never makes the player a thrall.
                    data.m_128379_("PendingInfect", true);
                    player.m_6469_(player.m_269291_().m_269264_(), 1.0F);
                    player.m_5661_(Component.m_237113_(
                            "The stray cat scratches you on its way down...")
                            .m_130940_(ChatFormatting.GOLD), true);
                }
            }
        } else {
            data.m_128379_("CarryRolled", false);
        }

        // The cure is processed before infection. If both flags are set, affected is false by the
        // infection step and the curse is applied again.
        if (data.m_128471_("PendingCure")) {
            data.m_128473_("PendingCure");
            player.m_21195_(Effects.UNCONTROLLABLE.get());
            if (affected) {
                player.m_21195_(Effects.FELINE.get());
                affected = false;
            }
            data.m_128379_("Werecat", false);
            data.m_128379_("Cmd", false);
            data.m_128473_("Thrall");
            data.m_128473_("Sire");
            data.m_128473_("MeowOn");
            // Zeroing Override and ForceUntil leaves no forced or chosen form, so the form check
            // below returns the player to human.
            data.m_128405_("Override", 0);
            data.m_128356_("ForceUntil", 0L);
            level.m_8767_(ParticleTypes.f_123748_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    25, 0.5, 0.8, 0.5, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, 1.0F);
            player.m_5661_(Component.m_237113_("The Feline curse lifts.")
                    .m_130940_(ChatFormatting.AQUA), true);
        }

        if (data.m_128471_("PendingInfect")) {
            data.m_128473_("PendingInfect");
            if (!affected) {
                // the curse itself never expires
                player.m_7292_(new MobEffectInstance(Effects.FELINE.get(), -1, 0, false, false, true));
                affected = true;
                // Forces cat form for the next 900 ticks through hasForce, even for a player
                // already marked Werecat.
                data.m_128356_("ForceUntil", gameTime + UNCONTROLLABLE_TICKS);
                // A Werecat is not bound to a sire and keeps control. Others are bound if a biter
                // was recorded, then lose control.
                if (!data.m_128471_("Werecat")) {
                    if (data.m_128403_("PendingSire")) {
                        // bound to whoever passed the curse on
                        data.m_128379_("Thrall", true);
                        data.m_128362_("Sire", data.m_128342_("PendingSire"));
                    }
                    // newly turned players lose control for a while
                    player.m_7292_(new MobEffectInstance(Effects.UNCONTROLLABLE.get(), 900, 0,
                        false, false, true));
                }
                level.m_8767_(ParticleTypes.f_235898_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        40, 0.4, 0.8, 0.4, 0.05);
                level.m_8767_(ParticleTypes.f_175830_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        30, 0.5, 0.9, 0.5, 0.3);
                LightningBolt bolt =
                        EntityType.f_20465_.m_20615_(level);
                // The created bolt may be null, in which case only the particles and sounds
                // happen.
                if (bolt != null) {
                    bolt.m_6027_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    bolt.m_20874_(true);
                    level.m_7967_(bolt);
                }
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11789_, SoundSource.PLAYERS, 1.4F, 0.6F);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11793_, SoundSource.PLAYERS, 1.2F, 0.5F);
                player.m_5661_(Component.m_237113_("Something ancient stirs in your blood... you are Feline.")
                        .m_130940_(ChatFormatting.GOLD), false);
            }
            // Removed whether or not infection happened, so a bite recorded on an already-affected
            // player does not linger.
            data.m_128473_("PendingSire");
        }

        if (!affected && data.m_128471_("Werecat")) {
            data.m_128379_("Werecat", false);
        }
        // A cat override (1) is dropped once the curse is gone, unless Cmd is set.
        if (!affected && data.m_128451_("Override") == 1 && !data.m_128471_("Cmd")) {
            data.m_128405_("Override", 0);
        }

        boolean hasForce = affected
                && (fullMoon || data.m_128454_("ForceUntil") > gameTime);
        int override = data.m_128451_("Override"); // 0 none, 1 cat, 2 human
        // A human override lasts only while a force window is active. When the window ends it
        // resets to 0, so the next forced window turns the player again.
        if (override == 2 && !hasForce) {
            override = 0;
            data.m_128405_("Override", 0);
        }
        // Example: override 0 during the full moon gives cat, override 2 in the same window gives
        // human, and override 1 gives cat with no window at all.
        boolean catForm = override == 1 || (override == 0 && hasForce);
        if (catForm != data.m_128471_("Form")) {
            data.m_128379_("Form", catForm);
            // The tag is written back before calling m_6210_, the same order the clone and login
            // handlers use after changing it.
            persisted.m_128365_("silliehFeline", data);
            player.m_6210_();
            level.m_8767_(ParticleTypes.f_123759_,
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                    20, 0.4, 0.5, 0.4, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    catForm ? SoundEvents.f_11789_ : SoundEvents.f_11793_,
                    SoundSource.PLAYERS, 1.0F, catForm ? 0.8F : 1.2F);
        }

        // cats hate water...
        if (data.m_128471_("Form") && player.m_20069_() && player.f_19797_ % 20 == 0) {
            player.m_6469_(player.m_269291_().m_269264_(), 1.0F);
            level.m_8767_(ParticleTypes.f_123769_,
                    player.m_20185_(), player.m_20186_() + 0.4, player.m_20189_(),
                    12, 0.3, 0.2, 0.3, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11789_, SoundSource.PLAYERS, 0.8F, 1.1F);
            player.m_5661_(Component.m_237113_("Water! You hate water!")
                    .m_130940_(ChatFormatting.AQUA), true);
        }

        // Werecat gets steady pawed buffs
        if (affected && data.m_128471_("Form") && data.m_128471_("Werecat")) {
            // With 400-tick grants and a threshold of 40, these are reapplied roughly every 360
            // ticks. Night vision uses 220 instead.
            grant(player, MobEffects.f_19596_, 1, 40);   // Speed II
            grant(player, MobEffects.f_19603_, 2, 40);   // Jump Boost III
            grant(player, MobEffects.f_19611_, 0, 220);  // Night Vision (cats see in the dark, duhh)
            if (fullMoon) {
                grant(player, MobEffects.f_19600_, 1, 40);   // Strength II
                grant(player, MobEffects.f_19605_, 0, 40);   // Regeneration I
            }
        }

        // while uncontrollable, nearby hostiles drop the player as their target
        if (player.f_19797_ % 10 == 0
                && player.m_21023_(Effects.UNCONTROLLABLE.get())) {
            // Every 10 ticks, Enemy mobs within 32 of the player that target this player have
            // their target cleared, on top of the cancellations above.
            List<Mob> hostiles = level.m_6443_(Mob.class,
                    player.m_20191_().m_82400_(32.0),
                    m -> m instanceof Enemy && m.m_5448_() == player);
            for (Mob hostile : hostiles) {
                hostile.m_6710_(null);
            }
        }

        Werecat brain = BRAINS.get(player.m_20148_());
        if (player.m_6084_() && player.m_21023_(Effects.UNCONTROLLABLE.get())) {
            // The tick that creates a brain only creates it. Stepping starts on the following
            // tick, in the else branch.
            if (brain == null || brain.m_9236_() != level) {
                brain = Entities.WERECAT.get().m_20615_(level);
                if (brain != null) {
                    // The brain receives the player's Sire UUID, or null when none is stored.
                    brain.becomeBrain(data.m_128403_("Sire") ? data.m_128342_("Sire") : null);
                    BRAINS.put(player.m_20148_(), brain);
                }
            } else {
                if (data.m_128441_("CmdTarget")) {
                    // A command runs while CmdUntil is ahead of game time. A missing or dead
                    // entity does nothing until expiry, then the brain's command and CmdTarget are
                    // cleared.
                    if (data.m_128454_("CmdUntil") > gameTime) {
                        Entity cmd = level.m_6815_(data.m_128451_("CmdTarget"));
                        if (cmd instanceof LivingEntity living && living.m_6084_()) {
                            // Reissues the command only when the brain is not already targeting
                            // that entity.
                            if (brain.m_5448_() != living) {
                                brain.commandAttack(living);
                            }
                        }
                    } else {
                        brain.commandAttack(null);
                        data.m_128473_("CmdTarget");
                    }
                }
                // The brain is moved to the player's position each tick but keeps its own
                // rotation.
                Vec3 anchor = player.m_20182_();
                brain.m_7678_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                        brain.m_146908_(), brain.m_146909_());
                brain.m_146867_();
                brain.f_19797_++;
                brain.m_21051_(Attributes.f_22279_).m_22100_(player.m_21133_(Attributes.f_22279_));

                // tick the brain from the player's position without horizontal momentum
                // and measure the step it takes
                Vec3 botVel = brain.m_20184_();
                // Horizontal velocity is zeroed and vertical kept before m_8119_, so legs measures
                // only the step the brain chose this tick.
                brain.m_20334_(0.0, botVel.f_82480_, 0.0);
                brain.m_8119_();
                Vec3 legs = brain.m_20182_().m_82546_(anchor);
                // A set f_20911_ with f_20913_ at or below 0 makes the player call m_21011_ on the
                // main hand.
                if (brain.f_20911_ && brain.f_20913_ <= 0) {
                    player.m_21011_(InteractionHand.MAIN_HAND, true);
                }
                MoveControl move = brain.m_21566_();
                double dx = move.m_25000_() - anchor.f_82479_;
                double dz = move.m_25002_() - anchor.f_82481_;
                // only counts as walking with an active path and a real offset
                boolean walking = brain.m_21573_().m_26572_()
                        && dx * dx + dz * dz > 0.01;
                // keep the last heading for a few ticks
                int hold = data.m_128451_("MoveHold");
                if (walking) {
                    // After the last walking tick, hold counts 3, 2, 1, 0, so travelling stays
                    // true for three more ticks with the last stored yaw.
                    hold = 4;
                    // The angle m_14136_ gives for (dz, dx) is converted from radians to degrees
                    // and offset by 90.
                    data.m_128350_("MoveYaw",
                            (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F);
                } else if (hold > 0) {
                    hold--;
                }
                data.m_128405_("MoveHold", hold);
                boolean travelling = hold > 0;
                // A leap is a rise above 0.1. While travelling, it is also a move target more than
                // 0.6 above the player, or any rise while the player passes m_20069_.
                boolean leap = legs.f_82480_ > 0.1
                        || (travelling && move.m_25001_() > anchor.f_82480_ + 0.6)
                        || (travelling && legs.f_82480_ > 0.0 && player.m_20069_());
                // Only the controlled player receives the brain packet: yaw, m_6080_, pitch,
                // travelling, leap, and whether the brain has a target.
                FelineNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new FelineNetwork.BrainPacket(data.m_128457_("MoveYaw"), brain.m_6080_(),
                                brain.m_146909_(), travelling, leap, brain.m_5448_() != null));
            }
        } else if (brain != null) {
            // Discarded once the player fails m_6084_ or loses UNCONTROLLABLE, so no brain
            // outlives the lockout.
            brain.m_146870_();
            BRAINS.remove(player.m_20148_());
        }

        // Example signature "1|minecraft:tabby|0". Any change, or every 100th tick, resends the
        // state to trackers and self. Clearing Sig elsewhere forces a send.
        String signature = (data.m_128471_("Form") ? "1" : "0") + "|"
                + data.m_128461_("Variant") + "|"
                + (data.m_128471_("Werecat") ? "1" : "0");
        if (!signature.equals(data.m_128461_("Sig")) || player.f_19797_ % 100 == 0) {
            data.m_128359_("Sig", signature);
            FelineNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new FelineNetwork.StatePacket(player.m_19879_(), data.m_128471_("Form"),
                            data.m_128461_("Variant"), data.m_128471_("Werecat")));
        }
        // Writing the compound back keeps every edit above even when the player had no feline tag
        // before this tick.
        persisted.m_128365_("silliehFeline", data);
    }

    /* ---------------- feeding the werecat ---------------- */

    @SubscribeEvent
    public static void onFeed(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_
                || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer feeder)
                || !(event.getTarget() instanceof ServerPlayer ally)) {
            return;
        }
        if (!ally.getPersistentData().m_128469_("silliehFeline").m_128471_("Form")) {
            return;
        }
        ItemStack held = event.getItemStack();
        if (!CatCarry.isFood(held)) {
            return;
        }
        // Returns when m_38721_ is false and m_21223_ has reached m_21233_, so food is not spent
        // on an ally who gains nothing.
        if (!ally.m_36324_().m_38721_() && ally.m_21223_() >= ally.m_21233_()) {
            return;
        }
        CatCarry.feedPlayer(ally, held);
        // The stack is only reduced when the feeder's f_35937_ ability flag is clear.
        if (!feeder.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        // Cancelling with SUCCESS stops the normal entity interaction after a feeding.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /* ---------------- replication ---------------- */

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // After a death the state resets, keeping only the variant.
        CompoundTag source = event.getOriginal().getPersistentData().m_128469_("silliehFeline");
        CompoundTag copy = source.m_6426_();
        // Dropping Sig makes the next player tick resend state for the new player entity.
        copy.m_128473_("Sig");
        // On death the copy is replaced by a tag holding only Variant, so Form, Werecat, thrall
        // binding and timers all reset.
        if (event.isWasDeath()) {
            copy = new CompoundTag();
            if (source.m_128441_("Variant")) {
                copy.m_128359_("Variant", source.m_128461_("Variant"));
            }
        }
        event.getEntity().getPersistentData().m_128365_("silliehFeline", copy);
        event.getEntity().m_6210_();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removing and discarding the brain here keeps BRAINS from holding an entity for a player
        // who left.
        Werecat brain = BRAINS.remove(event.getEntity().m_20148_());
        if (brain != null) {
            brain.m_146870_();
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        CompoundTag data = event.getEntity().getPersistentData().m_128469_("silliehFeline");
        // Clearing Sig forces a StatePacket on the first tick after login.
        data.m_128473_("Sig");
        event.getEntity().getPersistentData().m_128365_("silliehFeline", data);
        event.getEntity().m_6210_();
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // A newly tracking player gets the subject's state at once rather than waiting for the
        // 100-tick resend.
        if (!(event.getEntity() instanceof ServerPlayer viewer)
                || !(event.getTarget() instanceof ServerPlayer subject)) {
            return;
        }
        CompoundTag data = subject.getPersistentData().m_128469_("silliehFeline");
        FelineNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new FelineNetwork.StatePacket(subject.m_19879_(), data.m_128471_("Form"),
                        data.m_128441_("Variant") ? data.m_128461_("Variant") : "minecraft:tabby",
                        data.m_128471_("Werecat")));
    }

    /* ---------------- bite = binding ---------------- */

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Applies only between two distinct ServerPlayers, with the attacker taken from the
        // source's m_7639_.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)
                || !(event.getEntity() instanceof ServerPlayer victim)
                || attacker == victim) {
            return;
        }
        if (victim.m_21023_(Effects.FELINE.get())) {
            return;
        }
        if (!attacker.getPersistentData().m_128469_("silliehFeline").m_128471_("Form")) {
            return;
        }
        // A 30% chance: only rolls below 0.3 continue.
        if (attacker.m_217043_().m_188501_() >= 0.3F) {
            return;
        }
        CompoundTag data = victim.getPersistentData().m_128469_("silliehFeline");
        // Acted on by the victim's next player tick.
        data.m_128379_("PendingInfect", true);
        CompoundTag sire = attacker.getPersistentData().m_128469_("silliehFeline");
        // Thralls pass on their own sire, so the chain stays flat. If A bites B, B's sire is A; if
        // B then bites C, C's sire is also A.
        data.m_128362_("PendingSire", (sire.m_128471_("Thrall") && sire.m_128403_("Sire"))
                ? sire.m_128342_("Sire") : attacker.m_20148_());
        victim.getPersistentData().m_128365_("silliehFeline", data);
    }
}
