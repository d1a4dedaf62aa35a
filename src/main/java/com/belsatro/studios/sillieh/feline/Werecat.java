/*
 * Runs a hostile cat that takes the place of a villager or animal it converts. It keeps that
 * creature's saved data and turns back into it when a life countdown runs out or a player uses the
 * elixir on it. The static convert call builds the cat, copies the victim's data, spawns the cat
 * and sends a packet to clients tracking it. Landed hits then convert more victims or mark a
 * player for infection in persistent data. The goals and the per-tick update share the current
 * target, the ignored map and the chase counters. An owner id makes the cat follow that player,
 * spare them and hunt monsters, and the hosted flag turns off several behaviours.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraftforge.network.PacketDistributor;

public class Werecat extends Cat {

    /**
     * One line is picked at random and shown to a player who becomes a new target. This only
     * happens for a cat with no owner that is not hosted, and at most once per 1200 ticks of this
     * cat's age.
     */
    private static final String[] WHISPERS = {"Something in the treeline is watching you.", "The moon remembers every villager it has taken.", "Cats do not hunt for food. They hunt for company.", "You hear a purr that is far too deep.", "Its eyes are not a cat's eyes. They are borrowed.", "Run. It only wants you to join it."};
    /**
     * Player this cat serves, or null for a wild cat. It is set by convert, becomeBrain or loaded
     * data, and it decides following, monster hunting and which player is spared.
     */
    private UUID ownerId;
    /**
     * Countdown decremented on each server update while villagerTag is set; at zero the cat
     * reverts. Saved under WereLife.
     */
    private int life;
    // Saved data of the converted creature, used to restore it on revert
    private CompoundTag villagerTag;
    // Entity id -> tick count until which that entity is not targeted
    private final Map<Integer, Integer> ignored = new HashMap<>();
    /**
     * Entity id of the target as last seen by the update, or -1 when there is none; a change of id
     * resets the chase counters.
     */
    private int chaseId = -1;
    /**
     * Updates spent on the current target without landing a hit. Above 240 the target is dropped
     * and ignored for 1200 ticks.
     */
    private int chaseTicks;
    /**
     * Set to 400 by commandAttack. While it is positive, chaseTicks is zeroed on every update, so
     * a commanded chase cannot time out.
     */
    private int commandTicks;
    /**
     * Set only by becomeBrain and never cleared here. It blocks interaction, howling, night
     * effects, particles, loot, whispers and answering howls.
     */
    private boolean hosted;
    /**
     * Consecutive 20-tick path checks that found a grounded villager target unreachable; five in a
     * row make the cat give up on it.
     */
    private int unreachable;
    /**
     * Age in ticks before which no new whisper is sent. It starts at 0, so the first qualifying
     * target gets one.
     */
    private int nextWhisper;

    public Werecat(EntityType<? extends Werecat> type, Level level) {
        super(type, level);
        // The random bound of 6000 gives 0 to 5999, so life falls between 6000 and 11999 updates;
        // for example, a roll of 1500 gives 7500.
        this.life = 6000 + level.f_46441_.m_188503_(6000);
    }

    public static AttributeSupplier.Builder createWerecatAttributes() {
        return Cat.m_28168_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.4).m_22268_(Attributes.f_22281_, 4.0).m_22268_(Attributes.f_22277_, 24.0);
    }

    /**
     * Returns null and changes nothing unless the original is alive on a server level, is not
     * already a Werecat, and is a villager or one of the isAnimal kinds. It also returns null if
     * the entity type yields no instance.
     */
    public static Werecat convert(LivingEntity original, UUID owner) {
        if (!(original.m_9236_() instanceof ServerLevel level) || !original.m_6084_() || original instanceof Werecat || !(original instanceof Villager || isAnimal(original))) {
            return null;
        }
        Werecat cat = Entities.WERECAT.get().m_20615_(level);
        if (cat == null) {
            return null;
        }
        // The victim's full save data is captured with its type id under "id" so EntityType can
        // rebuild it in revert. The UUID is removed so the rebuilt entity does not carry the old
        // one.
        CompoundTag tag = new CompoundTag();
        original.m_20240_(tag);
        tag.m_128359_("id", EntityType.m_20613_(original.m_6095_()).toString());
        tag.m_128473_("UUID");
        cat.villagerTag = tag;
        cat.ownerId = owner;
        cat.m_7678_(original.m_20185_(), original.m_20186_(), original.m_20189_(), original.m_146908_(), original.m_146909_());
        // The variant is chosen uniformly over every registered cat variant; with n variants the
        // index is a random number from 0 to n-1.
        List<CatVariant> variants = BuiltInRegistries.f_256754_.m_123024_().toList();
        cat.m_28464_(variants.get(level.f_46441_.m_188503_(variants.size())));
        if (original.m_8077_()) {
            cat.m_6593_(original.m_7770_());
        }
        cat.m_21530_();
        level.m_8767_(ParticleTypes.f_123759_, original.m_20185_(), original.m_20186_() + 0.8, original.m_20189_(), 25, 0.4, 0.6, 0.4, 0.05);
        level.m_8767_(ParticleTypes.f_235898_, original.m_20185_(), original.m_20186_() + 0.8, original.m_20189_(), 15, 0.4, 0.6, 0.4, 0.05);
        level.m_6263_(null, original.m_20185_(), original.m_20186_(), original.m_20189_(), SoundEvents.f_11789_, SoundSource.HOSTILE, 1.2F, 0.6F);
        // The packet goes out after the cat is added, so the tracking-entity target can find
        // players watching it. It carries the old and new entity ids and the morph length.
        original.m_146870_();
        level.m_7967_(cat);
        FelineNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY.with(() -> cat), new FelineNetwork.ConvertPacket(original.m_19879_(), cat.m_19879_(), FelineState.MORPH_TICKS));
        return cat;
    }

    /**
     * Land, water and ambient creatures all count as animals for conversion; callers check
     * villagers separately.
     */
    private static boolean isAnimal(LivingEntity entity) {
        return entity instanceof Animal || entity instanceof WaterAnimal || entity instanceof AmbientCreature;
    }

    /**
     * A player is spared when they have the FELINE effect or a Form flag set in their persistent
     * silliehFeline data.
     */
    private static boolean isFelineFriend(Player player) {
        return player.m_21023_(Effects.FELINE.get()) || player.getPersistentData().m_128469_("silliehFeline").m_128471_("Form");
    }

    /**
     * Movement goals go into f_21345_ and target goals into f_21346_. Lower numbers win when goals
     * share flags, so ChaseGoal at 3 overrides the owner-follow goal at 4 whenever a target
     * exists.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new LeapAtTargetGoal(this, 0.4F));
        this.f_21345_.m_25352_(3, new ChaseGoal());
        this.f_21345_.m_25352_(4, new Goal() {

            {
                this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
            }
            private Player owner;
            private int recalc;

            // Starts only with no target and the owner at least 8 blocks away (squared 64). It
            // keeps going until the owner is within 3 blocks (squared 9), and this gap stops it
            // from starting and stopping every tick.
            public boolean m_8036_() {
                if (Werecat.this.ownerId == null || Werecat.this.m_5448_() != null) {
                    return false;
                }
                Player found = Werecat.this.m_9236_().m_46003_(Werecat.this.ownerId);
                if (found != null && !found.m_5833_() && found.m_6084_() && !(Werecat.this.m_20280_(found) < 64.0)) {
                    this.owner = found;
                    return true;
                }
                return false;
            }

            public boolean m_8045_() {
                return this.owner != null && this.owner.m_6084_() && !this.owner.m_5833_() && Werecat.this.m_5448_() == null && Werecat.this.m_20280_(this.owner) > 9.0;
            }

            public void m_8056_() {
                this.recalc = 0;
            }

            public void m_8041_() {
                this.owner = null;
                Werecat.this.m_21573_().m_26573_();
            }

            public void m_8037_() {
                Werecat.this.m_21563_().m_24960_(this.owner, 10.0F, Werecat.this.m_8132_());
                // The look is refreshed every tick, but the path only every 10 ticks. recalc
                // starts at 0, so the first tick paths at once.
                if (--this.recalc > 0) {
                    return;
                }
                this.recalc = 10;
                // Beyond 32 blocks (squared 1024) navigation stops and the cat is placed on the
                // owner's position, keeping its own rotation. At 40 blocks, 1600 is at least 1024,
                // so the cat teleports.
                if (Werecat.this.m_20280_(this.owner) >= 1024.0) {
                    Werecat.this.m_21573_().m_26573_();
                    Werecat.this.m_7678_(this.owner.m_20185_(), this.owner.m_20186_(), this.owner.m_20189_(), Werecat.this.m_146908_(), Werecat.this.m_146909_());
                } else {
                    Werecat.this.m_21573_().m_5624_(this.owner, 1.2);
                }
            }
        });
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F) {

            public boolean m_8036_() {
                return !Werecat.this.hosted && super.m_8036_();
            }
        });
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, Werecat.class).m_26044_(Werecat.class));
        // A villager qualifies only once its ignore time has passed; a missing entry reads as 0,
        // so villagers never ignored always qualify.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Villager.class, 2, false, false, e -> this.ignored.getOrDefault(e.m_19879_(), 0) <= this.f_19797_));
        // Excludes the owner, feline friends and anyone still in an offering or timeout window.
        // The equals check works on the player's id, so a null ownerId excludes nobody.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 3, true, false, e -> e instanceof Player p && (!p.m_20148_().equals(this.ownerId) && !isFelineFriend(p) && this.ignored.getOrDefault(e.m_19879_(), 0) <= this.f_19797_)));
        // Only owned cats hunt monsters, and never other Werecats.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Monster.class, 5, true, false, e -> this.ownerId != null && !(e instanceof Werecat)));
    }

    /**
     * Handles pathing and melee while a live target exists. m_183429_ returns true so it updates
     * every tick, and on stop it clears the chase counters shared with the update.
     */
    private final class ChaseGoal extends Goal {

        private int recalc;
        private int cooldown;
        private double lx;
        private double ly;
        private double lz;

        ChaseGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean m_8036_() {
            LivingEntity t = Werecat.this.m_5448_();
            return t != null && t.m_6084_();
        }

        public boolean m_8045_() {
            return this.m_8036_();
        }

        public boolean m_183429_() {
            return true;
        }

        public void m_8056_() {
            this.recalc = 0;
            this.cooldown = 0;
            Werecat.this.m_21561_(true);
        }

        public void m_8041_() {
            Werecat.this.m_21561_(false);
            Werecat.this.m_21573_().m_26573_();
            this.cooldown = 0;
            this.recalc = 0;
            Werecat.this.chaseId = -1;
            Werecat.this.chaseTicks = 0;
        }

        public void m_8037_() {
            LivingEntity t = Werecat.this.m_5448_();
            if (t == null) {
                return;
            }
            Werecat.this.m_21563_().m_24960_(t, 30.0F, 30.0F);
            if (this.cooldown > 0) {
                --this.cooldown;
            }
            // Repaths at most every 6 ticks, and only when the target has moved more than 1 block
            // since the last path (squared distance above 1) or navigation reports it is done. A
            // failed path delays the next try to 15 ticks.
            boolean moved = t.m_20275_(this.lx, this.ly, this.lz) > 1.0;
            if (--this.recalc <= 0 && (moved || Werecat.this.m_21573_().m_26571_())) {
                this.recalc = 6;
                this.lx = t.m_20185_();
                this.ly = t.m_20186_();
                this.lz = t.m_20189_();
                if (!Werecat.this.m_21573_().m_5624_(t, 1.3)) {
                    this.recalc = 15;
                }
            }
            // Reach is the square of twice the cat's width plus the target's width, compared with
            // the squared distance. With both widths at 0.6, that is 1.2 squared plus 0.6, or
            // 2.04, about 1.43 blocks.
            double width = Werecat.this.m_20205_() * 2.0F;
            double reach = width * width + t.m_20205_();
            // A hit also needs the 20-tick cooldown to have run out and the sensing check to pass;
            // the swing is shown before the attack.
            if (Werecat.this.m_20275_(t.m_20185_(), t.m_20186_(), t.m_20189_()) <= reach && this.cooldown <= 0 && Werecat.this.m_21574_().m_148306_(t)) {
                this.cooldown = 20;
                Werecat.this.m_6674_(InteractionHand.MAIN_HAND);
                Werecat.this.m_7327_(t);
            }
        }
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_5849_() {
    }

    /**
     * Feline friends and entities still in their ignored window are refused before the parent
     * check runs.
     */
    public boolean m_6779_(LivingEntity target) {
        return (!(target instanceof Player player) || !isFelineFriend(player)) && this.ignored.getOrDefault(target.m_19879_(), 0) <= this.f_19797_ && super.m_6779_(target);
    }

    /**
     * Any attempt to target a feline friend clears the target instead, so no caller can set one.
     */
    public void m_6710_(LivingEntity target) {
        if (target instanceof Player player && isFelineFriend(player)) {
            super.m_6710_(null);
            return;
        }
        super.m_6710_(target);
    }

    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The elixir is checked before the offering. Both change state only on the server, and the
        // result from m_19078_ depends on whether the level is client side.
        if (this.hosted) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        boolean creative = player.m_150110_().f_35937_;
        // Only converted cats hold villagerTag, so the elixir does nothing on a cat spawned
        // directly.
        if (this.villagerTag != null && held.m_150930_(FelineItems.SILVERVINE_ELIXIR.get())) {
            if (!this.m_9236_().f_46443_) {
                // Outside creative mode one elixir is used and a bottle returned: into the hand if
                // the stack is now empty, otherwise into the inventory, otherwise dropped.
                if (!creative) {
                    held.m_41774_(1);
                    ItemStack bottle = new ItemStack(Items.f_42590_);
                    if (held.m_41619_()) {
                        player.m_21008_(hand, bottle);
                    } else if (!player.m_150109_().m_36054_(bottle)) {
                        player.m_36176_(bottle, false);
                    }
                }
                player.m_5661_(Component.m_237113_("The cat shudders, and a frightened face looks back at you.").m_130944_(ChatFormatting.GREEN, ChatFormatting.ITALIC), true);
                this.revert();
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        // The offering works only for players who are not already feline friends. It grants 6000
        // ticks of immunity counted from this cat's age and drops the target if that target is the
        // player.
        if (held.m_150930_(Items.f_42526_) && !isFelineFriend(player)) {
            if (!this.m_9236_().f_46443_) {
                if (!creative) {
                    held.m_41774_(1);
                }
                this.ignored.put(player.m_19879_(), this.f_19797_ + 6000);
                if (this.m_5448_() == player) {
                    this.m_6710_(null);
                }
                if (this.m_9236_() instanceof ServerLevel server) {
                    server.m_8767_(ParticleTypes.f_123750_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 6, 0.3, 0.3, 0.3, 0.02);
                    server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11792_, SoundSource.NEUTRAL, 1.0F, 0.7F);
                }
                player.m_5661_(Component.m_237113_("It takes the offering. For now, you are not prey.").m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    /**
     * Sets the owner and the hosted flag together; hosted then stays on for the rest of this
     * entity's life.
     */
    public void becomeBrain(UUID owner) {
        this.ownerId = owner;
        this.hosted = true;
        this.m_20225_(true);
        this.m_20331_(true);
        this.m_21530_();
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    /**
     * Null clears both the target and the command time. Otherwise the target is removed from
     * ignored first, because the target filters refuse ignored entities. chaseId is preset so the
     * next update does not treat the target as new, skipping the unreachable reset and any
     * whisper.
     */
    public void commandAttack(LivingEntity target) {
        if (target == null) {
            this.m_6710_(null);
            this.commandTicks = 0;
            return;
        }
        this.ignored.remove(target.m_19879_());
        this.m_6710_(target);
        this.chaseId = target.m_19879_();
        this.chaseTicks = 0;
        this.commandTicks = 400;
    }

    /**
     * Runs only on the server and never while hosted. Non-friend players within 32 blocks get an
     * 80-tick effect and a message. Every Werecat within 48 blocks, this one included, is asked to
     * move toward the howl.
     */
    public void howl() {
        if (!(this.m_9236_() instanceof ServerLevel server) || this.hosted) {
            return;
        }
        server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11786_, SoundSource.HOSTILE, 4.0F, 0.5F);
        server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11789_, SoundSource.HOSTILE, 3.0F, 0.4F);
        server.m_8767_(ParticleTypes.f_235898_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(), 30, 0.5, 0.6, 0.5, 0.05);
        for (ServerPlayer p : server.m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(32.0))) {
            if (isFelineFriend(p)) {
                continue;
            }
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, false));
            p.m_5661_(Component.m_237113_("A howl rolls through the dark. It is answered from every direction.").m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);
        }
        for (Werecat other : server.m_45976_(Werecat.class, this.m_20191_().m_82400_(48.0))) {
            other.answerHowl(this.m_20185_(), this.m_20186_(), this.m_20189_());
        }
    }

    /**
     * Does nothing when hosted or already targeting something; otherwise it only navigates to the
     * point at speed 1.1.
     */
    public void answerHowl(double x, double y, double z) {
        if (this.hosted || this.m_5448_() != null) {
            return;
        }
        this.m_21573_().m_26519_(x, y, z, 1.1);
    }

    /**
     * A landed server-side hit resets the chase timer. A live villager or animal then has a 35%
     * chance of conversion under this cat's owner. Failing that, a player without FELINE has a 35%
     * chance of being marked PendingInfect, with PendingSire added when this cat has an owner.
     */
    public boolean m_7327_(Entity target) {
        boolean hit = super.m_7327_(target);
        if (hit && !this.m_9236_().f_46443_) {
            this.chaseTicks = 0;
            if (target instanceof LivingEntity living && (living instanceof Villager || isAnimal(living)) && living.m_6084_() && !(living instanceof Werecat) && this.f_19796_.m_188501_() < 0.35F) {
                convert(living, this.ownerId);
            } else if (target instanceof ServerPlayer player && !player.m_21023_(Effects.FELINE.get()) && this.f_19796_.m_188501_() < 0.35F) {
                CompoundTag data = player.getPersistentData();
                CompoundTag state = data.m_128469_("silliehFeline");
                state.m_128379_("PendingInfect", true);
                if (this.ownerId != null) {
                    state.m_128362_("PendingSire", this.ownerId);
                }
                // The compound is stored back so a newly created one is kept in the player's data.
                data.m_128365_("silliehFeline", state);
            }
        }
        return hit;
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // The drop chance is 0.35 plus 0.1 per looting level, and it applies only to a recent hit
        // on a cat that is not hosted. With looting 2 the roll must be below 0.55.
        if (!this.hosted && recentlyHit && !(this.f_19796_.m_188501_() >= 0.35F + 0.1F * looting)) {
            this.m_19983_(new ItemStack(FelineItems.MOONSHARD.get()));
        }
    }

    public void m_8107_() {
        // Friends are dropped as targets before the parent update runs.
        if (!this.m_9236_().f_46443_ && this.m_5448_() instanceof Player player && isFelineFriend(player)) {
            this.m_6710_(null);
        }
        super.m_8107_();
        if (!this.m_9236_().f_46443_) {
            // Every 40 ticks at night the cat gets a 60-tick effect at level 1 when the moon phase
            // is 0 and level 0 otherwise, plus a second effect only in phase 0. Because 60 exceeds
            // 40, the effects do not lapse between refreshes.
            if (this.f_19797_ % 40 == 0 && !this.hosted && this.m_9236_().m_46462_()) {
                boolean fullMoon = this.m_9236_().m_46941_() == 0;
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, fullMoon ? 1 : 0, false, false));
                if (fullMoon) {
                    this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 1, false, false));
                }
            }
            if (this.f_19797_ % 10 == 0 && !this.hosted && this.m_9236_().m_46462_() && this.m_9236_() instanceof ServerLevel server) {
                server.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 1, 0.2, 0.05, 0.2, 0.01);
            }
            LivingEntity current = this.m_5448_();
            if (current == null) {
                this.chaseId = -1;
                this.chaseTicks = 0;
            } else {
                // A new target id resets the chase and unreachable counts, and it may send one
                // whisper.
                if (current.m_19879_() != this.chaseId) {
                    this.chaseId = current.m_19879_();
                    this.chaseTicks = 0;
                    this.unreachable = 0;
                    if (current instanceof ServerPlayer prey && !this.hosted && this.ownerId == null && this.f_19797_ >= this.nextWhisper) {
                        this.nextWhisper = this.f_19797_ + 1200;
                        prey.m_5661_(Component.m_237113_(WHISPERS[this.f_19796_.m_188503_(WHISPERS.length)]).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);
                    }
                }
                ++this.chaseTicks;
                if (this.commandTicks > 0) {
                    --this.commandTicks;
                    this.chaseTicks = 0;
                }
                // Every 20 ticks, a grounded villager target with no path, or a path whose
                // m_77403_ is false, adds one count. Five in a row, about 100 ticks, ignore the
                // villager for 600 ticks, and any passing check resets the count.
                if (current instanceof Villager && this.f_19797_ % 20 == 0) {
                    Path path = this.m_21573_().m_6570_(current, 0);
                    if (current.m_20096_() && (path == null || !path.m_77403_())) {
                        if (++this.unreachable >= 5) {
                            this.ignored.put(current.m_19879_(), this.f_19797_ + 600);
                            this.m_6710_(null);
                            this.chaseTicks = 0;
                            this.unreachable = 0;
                        }
                    } else {
                        this.unreachable = 0;
                    }
                }
                // After 240 updates without a hit or an active command, the target is ignored for
                // 1200 ticks; at age 5000 it is skipped until 6200.
                if (this.chaseTicks > 240) {
                    this.ignored.put(this.chaseId, this.f_19797_ + 1200);
                    this.m_6710_(null);
                    this.chaseTicks = 0;
                }
            }
            // Every 200 ticks expired entries are removed, so the map does not keep every entity
            // that was ever ignored.
            if (this.f_19797_ % 200 == 0) {
                this.ignored.values().removeIf(until -> until <= this.f_19797_);
            }
        }
        // Only converted cats count down. life is decremented before the comparison, so a life of
        // 1 reverts on the next update.
        if (!this.m_9236_().f_46443_ && this.villagerTag != null && --this.life <= 0) {
            this.revert();
        }
    }

    /**
     * Rebuilds the saved creature from villagerTag at the cat's position and rotation. If no
     * entity comes back from the tag, nothing is spawned but the cat is still removed, and on a
     * client level only the removal runs.
     */
    private void revert() {
        if (this.m_9236_() instanceof ServerLevel server) {
            Optional<Entity> villager = EntityType.m_20642_(this.villagerTag, server);
            villager.ifPresent(v -> {
                v.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_146908_(), this.m_146909_());
                server.m_7967_(v);
            });
            server.m_8767_(ParticleTypes.f_123748_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 20, 0.4, 0.5, 0.4, 0.02);
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11793_, SoundSource.NEUTRAL, 1.0F, 1.2F);
        }
        this.m_146870_();
    }

    /**
     * Owner and villager data are written only when present, which matches the key checks on load.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("WereLife", this.life);
        if (this.ownerId != null) {
            tag.m_128362_("WereOwner", this.ownerId);
        }
        if (this.villagerTag != null) {
            tag.m_128365_("WereVillager", this.villagerTag);
        }
    }

    /**
     * Each field is read only if its key exists, so data saved without them keeps the
     * constructor's random life and a null owner and tag.
     */
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("WereLife")) {
            this.life = tag.m_128451_("WereLife");
        }
        if (tag.m_128403_("WereOwner")) {
            this.ownerId = tag.m_128342_("WereOwner");
        }
        if (tag.m_128441_("WereVillager")) {
            this.villagerTag = tag.m_128469_("WereVillager");
        }
    }
}
