/*
 * Handles Forge game-bus events for the mod: it registers a command, reacts to player right-clicks
 * on entities, ticks tamed mobs, and filters TameCreeper explosions. The universal taming handler
 * writes three persistent-data keys (owner UUID, sitting flag, prior no-AI flag) that the tick
 * handler reads every tick to freeze, release or steer the mob, so both sides depend on the same
 * key strings. The cat and creeper handlers replace a vanilla entity with a BalloonCat or
 * TameCreeper by copying its saved data onto a freshly created entity and then discarding the
 * original. Each interaction handler cancels the event with SUCCESS once it acts, which by default
 * keeps other subscribers from also handling that click.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.entity.BalloonCat;
import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.belsatro.studios.sillieh.event.RandomFunEvents;
import com.belsatro.studios.sillieh.gameplay.SilliehCommand;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Turtle;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Events {

    /**
     * Key for the owner's UUID in a mob's persistent data; its presence is what marks a mob as
     * tamed here and opts it into onFollowTamedMob.
     */
    private static final String TAMER_TAG     = "silliehTamer";
    /**
     * Boolean key flipped by the owner's empty-hand clicks; while true, the tick handler keeps
     * non-tamable mobs frozen every tick.
     */
    private static final String SITTING_TAG   = "silliehPetSitting";
    /**
     * Holds the no-AI flag the mob had before taming, so standing up restores that value instead
     * of forcing AI on; a mob that had no AI before stays without AI.
     */
    private static final String ORIGINAL_NO_AI_TAG = "silliehOriginalNoAI";

    // ---- Commands ----

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The tree is sillieh, then event, then one word-type argument named event, so names with
        // spaces cannot be typed; suggestions come from RandomFunEvents.commandNames() and the
        // typed word goes straight to SilliehCommand.triggerEvent, whose return value is the
        // command result.
        event.getDispatcher().register(Commands.m_82127_("sillieh")
                .then(Commands.m_82127_("event")
                .then(Commands.m_82129_("event", StringArgumentType.word())
                .suggests((ctx, builder) ->
                        SharedSuggestionProvider.m_82967_(RandomFunEvents.commandNames(), builder))
                .executes(ctx -> SilliehCommand.triggerEvent(
                        ctx.getSource(),
                        StringArgumentType.getString(ctx, "event"))))));
    }

    // ---- Universal Mob Taming ----
    // Feeding a listed mob its treat tames it to the player.
    // The owner right-clicks a tamed mob with an empty main hand to toggle sit/follow.

    @SubscribeEvent
    public static void onUniversalMobTaming(PlayerInteractEvent.EntityInteract event) {
        if (event.getLevel().f_46443_) return;
        // Forge fires EntityInteract once per hand, so keeping only the main hand stops one click
        // from toggling sit twice or taming twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Only Mob has the navigation, target and AI-flag members used below.
        if (!(event.getTarget() instanceof Mob mob)) return;

        CompoundTag pd = mob.getPersistentData();

        // -- Already tamed: handle sit/follow toggle --
        if (pd.m_128403_(TAMER_TAG)) {
            // Only the stored owner may toggle; anyone else returns without cancelling, so vanilla
            // interaction still runs for them.
            if (!pd.m_128342_(TAMER_TAG).equals(event.getEntity().m_20148_())) return;
            // A held item skips the toggle, and because this branch always returns, a tamed mob is
            // never re-tamed by a treat.
            if (!event.getItemStack().m_41619_()) return;

            // Flips the stored flag, so the first empty-hand click on a freshly tamed mob (flag
            // false) makes it sit.
            boolean nowSitting = !pd.m_128471_(SITTING_TAG);
            pd.m_128379_(SITTING_TAG, nowSitting);

            // For a mob that is not a TamableAnimal, the flag passed below is true while sitting
            // and otherwise falls back to the saved flag; for a cow that had AI, standing up gives
            // false || false = false.
            if (mob instanceof TamableAnimal tamable) {
                // Vanilla tamable: use its own sit system
                tamable.m_21839_(nowSitting);
            } else {
                // Other mobs: freeze AI if sitting, restore original state if following
                mob.m_21557_(nowSitting || pd.m_128471_(ORIGINAL_NO_AI_TAG));
                // Navigation is stopped only when sitting, so the mob halts in place rather than
                // finishing a path it already had.
                if (nowSitting) {
                    mob.m_21573_().m_26573_();
                }
            }
            // The target is cleared on every toggle, whichever direction it goes.
            mob.m_6710_(null);
            // Both toggles play at volume 0.7; the pitch is 0.8 for sitting and 1.2 for following,
            // so the two states sound different.
            mob.m_5496_(
                    nowSitting ? SoundEvents.f_11789_ : SoundEvents.f_11792_,
                    0.7F,
                    nowSitting ? 0.8F : 1.2F);

            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // -- Not yet tamed: check if held item is the correct food --
        ItemStack held = event.getItemStack();

        // The tests use instanceof, so subclasses match too, e.g. every AbstractHorse subtype
        // takes the horse treats; Cat is not listed, so cats are left to onFeedCat.
        boolean validTreat =
                (mob instanceof Sheep       && held.m_150930_(net.minecraft.world.item.Items.f_42405_))             ||
                (mob instanceof Cow         && held.m_150930_(net.minecraft.world.item.Items.f_42405_))             ||
                (mob instanceof Pig         && any(held, net.minecraft.world.item.Items.f_42619_,
                                                          net.minecraft.world.item.Items.f_42620_,
                                                          net.minecraft.world.item.Items.f_42732_))              ||
                (mob instanceof Chicken     && any(held, net.minecraft.world.item.Items.f_42404_,
                                                          net.minecraft.world.item.Items.f_42578_,
                                                          net.minecraft.world.item.Items.f_42577_,
                                                          net.minecraft.world.item.Items.f_42733_))              ||
                (mob instanceof Parrot      && held.m_150930_(net.minecraft.world.item.Items.f_42572_))             ||
                (mob instanceof Wolf        && held.m_150930_(net.minecraft.world.item.Items.f_42500_))             ||
                (mob instanceof Fox         && any(held, net.minecraft.world.item.Items.f_42780_,
                                                          net.minecraft.world.item.Items.f_151079_))             ||
                (mob instanceof Rabbit      && any(held, net.minecraft.world.item.Items.f_42619_,
                                                          net.minecraft.world.item.Items.f_42677_,
                                                          net.minecraft.world.item.Items.f_41939_))              ||
                (mob instanceof Bee         && (  held.m_150930_(net.minecraft.world.item.Items.f_41939_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41940_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41941_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41942_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41943_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41944_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41945_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41946_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41947_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41948_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41949_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_41950_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_42206_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_42207_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_42208_)
                                               || held.m_150930_(net.minecraft.world.item.Items.f_42209_)))         ||
                (mob instanceof Panda       && held.m_150930_(net.minecraft.world.item.Items.f_41911_))             ||
                (mob instanceof Turtle      && held.m_150930_(net.minecraft.world.item.Items.f_41867_))             ||
                (mob instanceof AbstractHorse
                                            && any(held, net.minecraft.world.item.Items.f_42677_,
                                                          net.minecraft.world.item.Items.f_42436_,
                                                          net.minecraft.world.item.Items.f_42437_))              ||
                (mob instanceof IronGolem   && held.m_150930_(net.minecraft.world.item.Items.f_41913_));

        // A wrong item returns without cancelling, so vanilla feeding or breeding still happens.
        if (!validTreat) return;
        // Skip mobs that are already tamed
        if (mob instanceof TamableAnimal tamable && tamable.m_21824_()) return;
        // Horses for which m_30614_ is true are skipped, like TamableAnimal mobs that m_21824_
        // reports as tamed.
        if (mob instanceof AbstractHorse ah && ah.m_30614_()) return;
        if (mob instanceof IronGolem && mob.getPersistentData().m_128471_(TAMER_TAG)) return;

        // Consume item and tame
        pd.m_128362_(TAMER_TAG, event.getEntity().m_20148_());
        pd.m_128379_(SITTING_TAG, false);
        // Snapshot of the current no-AI flag, taken before any change, so the restore in the
        // toggle and tick handlers gives back the exact prior state.
        pd.m_128379_(ORIGINAL_NO_AI_TAG, mob.m_21525_());

        mob.m_21530_();
        // Any target the mob held is dropped at the moment it is tamed.
        mob.m_6710_(null);
        // Vanilla tamables also get the game's own tame flag and owner, and start standing to
        // match SITTING_TAG = false.
        if (mob instanceof TamableAnimal tamable) {
            tamable.m_7105_(true);
            tamable.m_21816_(event.getEntity().m_20148_());
            tamable.m_21839_(false);
        }
        // IronGolem is not a TamableAnimal; its tamer is kept in the persistent data
        if (mob instanceof IronGolem) {
            mob.getPersistentData().m_128362_(TAMER_TAG, event.getEntity().m_20148_());
        }
        // Horses get their own tame flag and owner UUID in addition to the persistent-data keys.
        if (mob instanceof AbstractHorse horse) {
            horse.m_30651_(true);
            horse.m_30586_(event.getEntity().m_20148_());
        }
        if (mob instanceof TameCreeper tc) {
            tc.setTame(true);
            tc.setOwnerUUID(event.getEntity().m_20148_());
        }

        // The stack shrinks by one only when the f_35937_ flag in the player's abilities is false;
        // every item use in this class has the same guard.
        if (!event.getEntity().m_150110_().f_35937_) {
            event.getItemStack().m_41774_(1);
        }

        // Pitch is 1.0 plus 0.3 times a random float, so a roll of 0.5 gives 1.15.
        mob.m_9236_().m_5594_(null, mob.m_20183_(),
                SoundEvents.f_11871_, SoundSource.NEUTRAL,
                0.8F, 1.0F + mob.m_217043_().m_188501_() * 0.3F);
        // Particles are only sent through a ServerLevel; two bursts of 7 and 10 are placed at 70%
        // and 50% of the mob's height.
        if (mob.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_,
                    mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.7, mob.m_20189_(),
                    7, 0.45D, 0.45D, 0.45D, 0.03D);
            sl.m_8767_(ParticleTypes.f_123810_,
                    mob.m_20185_(), mob.m_20186_() + mob.m_20206_() * 0.5, mob.m_20189_(),
                    10, 0.30D, 0.35D, 0.30D, 0.04D);
        }

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Linear scan over the given items; it stops at the first match and returns false when no
     * items are given.
     */
    private static boolean any(ItemStack stack, Item... items) {
        for (Item i : items) {
            if (stack.m_150930_(i)) return true;
        }
        return false;
    }

    // ---- Follow tamed Mobs ----
    // Mobs tamed through the persistent data follow their owner, or stay put while sitting.

    @SubscribeEvent
    public static void onFollowTamedMob(LivingEvent.LivingTickEvent event) {
        // Non-mobs are skipped, and so are levels where f_46443_ is set, which also makes the
        // later ServerLevel cast hold.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().f_46443_) return;
        CompoundTag pd = mob.getPersistentData();
        // Only mobs tamed by onUniversalMobTaming carry this key; all other entities leave here.
        if (!pd.m_128403_(TAMER_TAG)) return;

        // TamableAnimal and TameCreeper handle their own following — skip
        if (mob instanceof TamableAnimal || mob instanceof TameCreeper) return;

        // Sitting is re-applied every tick, so any code that turns AI back on or sets a target is
        // undone by the next tick.
        if (pd.m_128471_(SITTING_TAG)) {
            mob.m_21557_(true);
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
            return;
        }

        // Restore the mob's original AI state while following.
        mob.m_21557_(pd.m_128471_(ORIGINAL_NO_AI_TAG));

        // Tamed mobs never keep an attack target.
        mob.m_6710_(null);

        // Only recalculate navigation every 10 ticks.
        if (mob.f_19797_ % 10 != 0) return;

        // Cast to reach the server's player list for the owner lookup.
        ServerLevel sl = (ServerLevel) mob.m_9236_();
        // The owner is looked up in this server's player list. If the owner is offline or in
        // another level, the mob stays on whatever path it already had.
        ServerPlayer owner = sl.m_7654_().m_6846_().m_11259_(pd.m_128342_(TAMER_TAG));
        if (owner == null || owner.m_9236_() != sl) return;

        // Distances are squared: 16 is 4 blocks and 4 is 2 blocks. An owner 3 blocks away gives 9,
        // which falls in neither branch, so the mob keeps its current path and does not stop and
        // restart at a single threshold.
        double distSq = mob.m_20280_(owner);
        if (distSq > 16.0) {
            // Moves toward the owner at speed factor 1.15.
            mob.m_21573_().m_5624_(owner, 1.15D);
        } else if (distSq < 4.0) {
            mob.m_21573_().m_26573_();
        }
    }

    // ---- Cats ----
    //  * Right-click a tamed cat with the cat treat -> toggle sit / follow
    //  * Shift + right-click a Balloon Cat with the cat treat -> belly +1
    //  * Shift + right-click a tamed cat with the cat treat -> convert to Balloon Cat

    @SubscribeEvent
    public static void onFeedCat(PlayerInteractEvent.EntityInteract event) {
        // Only the cat treat item triggers anything here; any other item returns before the
        // sneaking check.
        if (!event.getItemStack().m_150930_(net.minecraft.world.item.Items.f_42526_)) return;
        if (event.getLevel().f_46443_) return;

        // Without sneaking, the click toggles sitting and consumes nothing; a click on a cat that
        // is not tamed is not cancelled.
        if (!event.getEntity().m_6144_()) {
            // Without sneaking: toggle sit/follow for any tamed cat
            if (event.getTarget() instanceof Cat cat
                    && cat.m_21824_()) {
                cat.m_21839_(!cat.m_21827_());
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
            return;
        }

        // Checked first, so a BalloonCat target always takes this branch even if it would also
        // pass the tamed-Cat test below.
        if (event.getTarget() instanceof BalloonCat bc) {
            // Each sneaking feed adds exactly one to belly.
            bc.setBelly(bc.getBelly() + 1);
            if (!event.getEntity().m_150110_().f_35937_) {
                event.getItemStack().m_41774_(1);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);

        } else if (event.getTarget() instanceof Cat cat
                && cat.m_21824_()) {

            // The creation call can return null, and the null check guards against it.
            BalloonCat balloon = Entities.BALLOON_CAT.get().m_20615_(cat.m_9236_());
            if (balloon != null) {
                // The cat's saved data is copied without its UUID, so the new entity does not
                // share the UUID of the cat it replaces.
                CompoundTag tag = new CompoundTag();
                cat.m_20240_(tag);
                tag.m_128473_("UUID");
                balloon.m_20258_(tag);
                balloon.m_7678_(cat.m_20185_(), cat.m_20186_(), cat.m_20189_(),
                        cat.m_146908_(), cat.m_146909_());
                // Conversion starts belly at 1, the same amount one sneaking feed adds.
                balloon.setBelly(1);
                // The balloon is added before the cat is removed.
                cat.m_9236_().m_7967_(balloon);
                cat.m_146870_();
            }

            // The treat is used and the click cancelled even when balloon could not be created.
            if (!event.getEntity().m_150110_().f_35937_) {
                event.getItemStack().m_41774_(1);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    // ---- TameCreeper interactions ----
    //
    // Vanilla creeper right-click with shears -> defused TameCreeper, drops 1-3 gunpowder
    // Vanilla creeper right-click with gunpowder -> 75% chance to become a tamed TameCreeper
    // Defused TameCreeper right-click with gunpowder -> tamed, but starts at anger stage 3
    // Tamed TameCreeper right-click with gunpowder -> heals fully, clears hunger,
    //   shortens the explosion cooldown and lowers the anger stage by one, as needed
    // Tamed TameCreeper right-click with dye -> change collar color

    @SubscribeEvent
    public static void onCreeperInteract(PlayerInteractEvent.EntityInteract event) {
        // Server side only, the same f_46443_ guard as the other handlers.
        if (event.getLevel().f_46443_) return;
        if (!(event.getTarget() instanceof Creeper creeper)) return;

        ItemStack stack = event.getItemStack();

        // ---- TameCreeper handling ----
        if (creeper instanceof TameCreeper tc) {
            // A tamed TameCreeper goes to dye and gunpowder care; a defused one can be re-tamed
            // with gunpowder.
            if (tc.isTame()) {
                onInteractWithTamedCreeper(event, tc, stack);
            } else if (tc.isDefused()) {
                onRefuseDefusedCreeper(event, tc, stack);
            }
            // This return applies even when neither branch matched, so a TameCreeper never reaches
            // the shears or gunpowder conversions below.
            return;
        }

        // ---- Shears + vanilla Creeper -> defused TameCreeper ----
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42574_)) {
            // If the replacement cannot be created, nothing is consumed and the click is not
            // cancelled.
            TameCreeper rep = Entities.TAME_CREEPER.get().m_20615_(creeper.m_9236_());
            if (rep == null) return;
            copyCreeperData(creeper, rep);
            rep.setDefused(true);
            // One plus a roll bounded by 3 gives the 1 to 3 gunpowder listed in the header.
            int drop = 1 + rep.m_217043_().m_188503_(3);
            rep.m_19983_(new ItemStack(net.minecraft.world.item.Items.f_42403_, drop));
            rep.m_5496_(SoundEvents.f_12344_, 1.0F, 1.0F);
            // The replacement is added before the vanilla creeper is discarded, so the spot is
            // never empty.
            creeper.m_9236_().m_7967_(rep);
            creeper.m_146870_();

            if (!event.getEntity().m_150110_().f_35937_) {
                // When the shears break, the callback passes the player's hand to m_21190_.
                stack.m_41622_(1, event.getEntity(),
                        p -> p.m_21190_(event.getHand()));
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // ---- Gunpowder + vanilla Creeper -> 75% chance to tame ----
        if (stack.m_150930_(net.minecraft.world.item.Items.f_42403_)) {
            // The roll is made on the vanilla creeper's own random source against
            // TameCreeper.TAME_CHANCE.
            boolean succeed = creeper.m_217043_().m_188501_() < TameCreeper.TAME_CHANCE;

            // The gunpowder is used whether the roll succeeds or fails.
            if (!event.getEntity().m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            if (succeed) {
                TameCreeper rep = Entities.TAME_CREEPER.get().m_20615_(creeper.m_9236_());
                // If creation fails on a successful roll, the item is already gone and the creeper
                // stays vanilla, but the click is still cancelled.
                if (rep != null) {
                    copyCreeperData(creeper, rep);
                    rep.setTame(true);
                    rep.setOwnerUUID(event.getEntity().m_20148_());
                    creeper.m_9236_().m_7967_(rep);
                    creeper.m_9236_().m_7605_(rep, (byte) 7);
                    rep.m_5496_(SoundEvents.f_11871_, 1.0F, 1.0F);
                    creeper.m_146870_();
                }
            } else {
                creeper.m_9236_().m_7605_(creeper, (byte) 6);
                creeper.m_5496_(SoundEvents.f_11937_, 1.0F, 0.7F);
            }
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * Only dye and gunpowder act here; any other item returns without cancelling.
     */
    private static void onInteractWithTamedCreeper(
            PlayerInteractEvent.EntityInteract event,
            TameCreeper tc, ItemStack stack) {

        // Dye -> change collar color
        if (stack.m_41720_() instanceof DyeItem dye) {
            DyeColor chosen = dye.m_41089_();
            // The same color returns early, so no dye is used and the click is not cancelled.
            if (chosen == tc.getCollarColor()) return;
            tc.setCollarColor(chosen);
            if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        // Gunpowder maintenance: one item clears every pending need at once
        // (health, hunger, explosion cooldown) and lowers anger by one stage.
        if (!stack.m_150930_(net.minecraft.world.item.Items.f_42403_)) return;

        // All four needs are read before anything changes, so one item handles each of them and
        // the feedback below reflects the state before feeding.
        boolean needsHeal  = tc.m_21223_() < tc.m_21233_();
        boolean hasHunger  = tc.isHungry();
        boolean hasCd      = tc.getExplosionCooldown() > 0;
        boolean hasAnger   = tc.isAngry();

        // With nothing to fix, the gunpowder is kept and the click is not cancelled.
        if (!needsHeal && !hasHunger && !hasCd && !hasAnger) return;

        if (needsHeal) tc.m_5634_(tc.m_21233_());
        if (hasHunger) tc.setHungry(false);
        if (hasCd) tc.reduceCooldownFromFeeding();
        // Anger drops one stage per item, so a creeper starting at REFUSE_ANGER_STAGES needs one
        // gunpowder per stage to calm down.
        if (hasAnger) tc.setAngerStage(tc.getAngerStage() - 1);     // -1 stage

        if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);

        // The angry effect and sound play only if the creeper was angry and still is after the
        // decrement; feeding that only heals or clears hunger gets the content feedback.
        boolean stillAngry = hasAnger && tc.isAngry();
        if (stillAngry) {
            tc.m_9236_().m_7605_(tc, (byte) 6);
            tc.m_5496_(SoundEvents.f_11836_, 1.0F, 0.8F);
        } else {
            tc.m_9236_().m_7605_(tc, (byte) 7);
            tc.m_5496_(SoundEvents.f_11871_, 1.0F, 1.0F);
        }

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Gunpowder on a defused, untamed TameCreeper tames it to the clicking player but sets its
     * anger stage to TameCreeper.REFUSE_ANGER_STAGES.
     */
    private static void onRefuseDefusedCreeper(
            PlayerInteractEvent.EntityInteract event,
            TameCreeper tc, ItemStack stack) {

        if (!stack.m_150930_(net.minecraft.world.item.Items.f_42403_)) return;

        tc.setTame(true);
        tc.setOwnerUUID(event.getEntity().m_20148_());
        tc.setAngerStage(TameCreeper.REFUSE_ANGER_STAGES);  // starts out angry

        if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);
        // It uses the same effect byte and sound as the still-angry case in
        // onInteractWithTamedCreeper.
        tc.m_9236_().m_7605_(tc, (byte) 6);
        tc.m_5496_(SoundEvents.f_11836_, 1.0F, 0.8F);

        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onCreeperExplosionDetonate(ExplosionEvent.Detonate event) {
        // Only explosions whose exploder is a TameCreeper are filtered; all other explosions are
        // left alone.
        if (!(event.getExplosion().getExploder() instanceof TameCreeper explodingCreeper)) return;

        // The exploding creeper is taken out of its own affected list.
        event.getAffectedEntities().remove(explodingCreeper);

        // Players are never harmed by TameCreeper explosions
        event.getAffectedEntities().removeIf(e -> e instanceof Player);

        // Owner and any OwnableEntity they own are also immune
        LivingEntity owner = explodingCreeper.m_269323_();
        // Without an owner, only players and the creeper itself are spared.
        if (owner == null) return;
        // A pet is spared when its owner equals this creeper's owner, so the owner's other
        // TameCreepers and tamed animals are not hit.
        event.getAffectedEntities().removeIf(e ->
                e == owner ||
                (e instanceof OwnableEntity oe && owner.equals(oe.m_269323_())));
    }

    /** Copy the creeper's saved data and position into a TameCreeper. */
    private static void copyCreeperData(Creeper source, TameCreeper target) {
        // Both creeper conversions use this; the position and rotation are set after the data is
        // loaded, so the copy is placed exactly where the source stood.
        CompoundTag tag = new CompoundTag();
        source.m_20240_(tag);
        tag.m_128473_("UUID");   // never carry over the old creeper's UUID
        target.m_20258_(tag);
        target.m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(),
                source.m_146908_(), source.m_146909_());
    }
}
