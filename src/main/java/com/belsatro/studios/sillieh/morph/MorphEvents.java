/*
 * Forge event handlers that give a player another entity type's size, eye height, flight, max
 * health and immunity to one damage tag. The server keeps the state in the player's persistent
 * data under "silliehMorph" (Type and Nbt, plus the bookkeeping keys Sig, Fly, HpGoal, HpLeft and
 * HpMod), with a cat form flag under "silliehFeline", while the client reads MorphState.MAP and
 * FelineState.MAP by entity id instead. Each server tick compares a signature of Type and Nbt with
 * the stored Sig, and on a change, or every 100 ticks, sends a MorphPacket to the player and
 * everyone tracking them. Login and non-death cloning drop Sig so the next tick treats the state
 * as new.
 */
package com.belsatro.studios.sillieh.morph;

import com.belsatro.studios.sillieh.feline.FelineState;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class MorphEvents {
    private MorphEvents() {}

    /**
     * DIMS caches width and height per "typeId|nbt" string and FLIES caches whether a type id
     * flies, so temporary entities are only built once per key.
     */
    private static final Map<String, float[]> DIMS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> FLIES = new ConcurrentHashMap<>();
    /**
     * A fixed id lets the health modifier be found, replaced and removed again on later ticks.
     */
    private static final UUID HEALTH_ID = UUID.fromString("5d2a7c3e-9b1f-4c6a-8e47-2f0b6a1d9c35");

    /**
     * Without NBT the type's default size is returned uncached; otherwise a temporary entity gets
     * its default data with the morph NBT merged over it, is measured and discarded, and even a
     * failed attempt caches the default size so it is not retried.
     */
    private static float[] dimsOf(Player p, EntityType<?> type, CompoundTag nbt) {
        EntityDimensions base = type.m_20680_();
        if (nbt == null || nbt.m_128456_()) return new float[]{base.f_20377_, base.f_20378_};
        String key = BuiltInRegistries.f_256780_.m_7981_(type) + "|" + nbt;
        float[] cached = DIMS.get(key);
        if (cached != null) return cached;
        float[] result = new float[]{base.f_20377_, base.f_20378_};
        try {
            Entity e = type.m_20615_(p.m_9236_());
            if (e != null) {
                CompoundTag merged = e.m_20240_(new CompoundTag());
                merged.m_128391_(nbt);
                e.m_20258_(merged);
                result = new float[]{e.m_20205_(), e.m_20206_()};
                e.m_146870_();
            }
        } catch (RuntimeException ignored) {
        }
        DIMS.put(key, result);
        return result;
    }

    /**
     * Returns null both for an id that does not parse and for one not in the entity registry.
     */
    private static EntityType<?> typeOf(String id) {
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl != null && BuiltInRegistries.f_256780_.m_7804_(rl)
                ? BuiltInRegistries.f_256780_.m_7745_(rl) : null;
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        if (!(event.getEntity() instanceof Player p)) return;
        Pose pose = event.getPose();
        // Sleeping and dying poses keep the player's normal size.
        if (pose == Pose.SLEEPING || pose == Pose.DYING) return;

        String type;
        CompoundTag nbt = new CompoundTag();
        float progress;
        String from = "";
        CompoundTag fromNbt = new CompoundTag();
        float blend = 0f;
        // The client order is an active morph target, then a pending morph, then the cat form;
        // with none of them the size event is left alone.
        if (p.m_9236_().f_46443_) {
            MorphState.Info morph = MorphState.MAP.get(p.m_19879_());
            FelineState.Info feline = FelineState.MAP.get(p.m_19879_());
            if (morph != null && !morph.type.isEmpty() && morph.target) {
                type = morph.type;
                nbt = morph.nbt;
                progress = 1f;
            } else if (morph != null && !morph.pending.isEmpty()) {
                type = morph.pending;
                nbt = morph.pendingNbt;
                progress = 1f;
            } else if (feline != null && feline.target) {
                type = "minecraft:cat";
                progress = 1f;
            } else {
                return;
            }
        } else {
            // The server uses the saved morph type first and falls back to the feline Form flag.
            CompoundTag data = p.getPersistentData();
            CompoundTag tag = data.m_128469_("silliehMorph");
            String savedType = tag.m_128461_("Type");
            if (!savedType.isEmpty()) {
                type = savedType;
                nbt = tag.m_128469_("Nbt");
                progress = 1f;
            } else if (data.m_128469_("silliehFeline").m_128471_("Form")) {
                type = "minecraft:cat";
                progress = 1f;
            } else {
                return;
            }
        }
        EntityType<?> resolved = typeOf(type);
        if (resolved == null) return;

        float[] target = dimsOf(p, resolved, nbt);
        // Width is capped at 2 and height at 3, and the eye sits at 85% of the height except for
        // the one type given a fixed 0.45; a 0.6 by 1.8 entity gets eye height 1.53, and a 4 by 4
        // entity becomes 2 by 3 with eye height 2.55.
        float tw = Math.min(target[0], 2.0f);
        float th = Math.min(target[1], 3.0f);
        float te = resolved == EntityType.f_20553_ ? 0.45f : th * 0.85f;

        EntityType<?> fromType = from.isEmpty() ? null : typeOf(from);
        if (fromType != null) {
            float[] fd = dimsOf(p, fromType, fromNbt);
            float fw = Math.min(fd[0], 2.0f);
            float fh = Math.min(fd[1], 3.0f);
            float fe = fromType == EntityType.f_20553_ ? 0.45f : fh * 0.85f;
            float blendAmount = blend * blend * (3f - 2f * blend);
            tw = Mth.m_14179_(blendAmount, fw, tw);
            th = Mth.m_14179_(blendAmount, fh, th);
            te = Mth.m_14179_(blendAmount, fe, te);
        }

        // With progress at 1 the interpolation yields the target size outright.
        float width = Mth.m_14179_(progress, event.getNewSize().f_20377_, tw);
        float height = Mth.m_14179_(progress, event.getNewSize().f_20378_, th);
        event.setNewSize(EntityDimensions.m_20395_(width, height), false);
        event.setNewEyeHeight(Mth.m_14179_(progress, event.getNewEyeHeight(), te));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player p = event.player;
        boolean active;
        if (p.m_9236_().f_46443_) {
            MorphState.Info morph = MorphState.MAP.get(p.m_19879_());
            FelineState.Info feline = FelineState.MAP.get(p.m_19879_());
            active = (morph != null && morph.target) || (feline != null && feline.target);
        } else {
            CompoundTag data = p.getPersistentData();
            active = !data.m_128469_("silliehMorph").m_128461_("Type").isEmpty()
                    || data.m_128469_("silliehFeline").m_128471_("Form");
        }
        // A morphed player left in the swimming pose while m_6069_ is false is put back to
        // crouching or standing, depending on m_6144_.
        if (active && p.m_20089_() == Pose.SWIMMING && !p.m_6069_()) {
            p.m_20124_(p.m_6144_() ? Pose.CROUCHING : Pose.STANDING);
        }

        if (!(p instanceof ServerPlayer sp)) return;
        CompoundTag data = sp.getPersistentData();
        CompoundTag tag = data.m_128469_("silliehMorph");

        String sig = "T:" + tag.m_128461_("Type") + "|" + tag.m_128469_("Nbt");
        boolean changed = !sig.equals(tag.m_128461_("Sig"));
        // A change also triggers a size refresh; the periodic resend keeps tracking clients in
        // step even when nothing changed.
        if (changed || sp.f_19797_ % 100 == 0) {
            tag.m_128359_("Sig", sig);
            data.m_128365_("silliehMorph", tag);
            if (changed) sp.m_6210_();
            MorphNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp),
                    new MorphNetwork.MorphPacket(sp.m_19879_(), tag.m_128461_("Type"), tag.m_128469_("Nbt").m_6426_()));
        }

        String morphType = tag.m_128461_("Type");
        EntityType<?> morphEntityType = morphType.isEmpty() ? null : typeOf(morphType);
        boolean wantFly = false;
        if (morphEntityType != null) {
            // Whether a type flies is decided once per type id by building a temporary entity and
            // testing its class or its navigation.
            wantFly = FLIES.computeIfAbsent(morphType, k -> {
                Entity e = morphEntityType.m_20615_(sp.m_9236_());
                boolean flies = e instanceof FlyingAnimal
                        || e instanceof FlyingMob
                        || e instanceof Bat || e instanceof Vex || e instanceof Blaze || e instanceof EnderDragon
                        || (e instanceof Mob m && m.m_21573_() instanceof FlyingPathNavigation);
                if (e != null) e.m_146870_();
                return flies;
            });
        }
        // The Fly flag marks flight this code granted, so flight the player already had is never
        // taken away, and revoking clears both the ability and the flying state.
        if (!sp.m_7500_() && !sp.m_5833_()) {
            boolean owned = tag.m_128471_("Fly");
            if (wantFly) {
                if (!sp.m_150110_().f_35936_) {
                    sp.m_150110_().f_35936_ = true;
                    tag.m_128379_("Fly", true);
                    sp.m_6885_();
                }
            } else if (owned) {
                sp.m_150110_().f_35936_ = false;
                sp.m_150110_().f_35935_ = false;
                tag.m_128379_("Fly", false);
                sp.m_6885_();
            }
        }

        AttributeInstance maxHp = sp.m_21051_(Attributes.f_22276_);
        if (maxHp != null && sp.m_6084_()) {
            // The goal is the morph type's default max health, at least 1, minus the player's base
            // value: with a base of 20, a type defaulting to 10 gives -10 and one defaulting to 40
            // gives +20; anything else gives 0.
            double target = 0.0D;
            if (morphEntityType != null && DefaultAttributes.m_22301_(morphEntityType)) {
                AttributeSupplier sup = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) morphEntityType);
                if (sup.m_22258_(Attributes.f_22276_)) {
                    target = Math.max(1.0D, sup.m_22253_(Attributes.f_22276_)) - maxHp.m_22115_();
                }
            }

            // Ease the max-health modifier toward its goal over 40 ticks.
            double heal = 0.0D;
            double applied = tag.m_128459_("HpMod");
            // A new goal restarts a 40-tick countdown; each tick moves by the remaining gap
            // divided by the ticks left, so going from 0 to 20 adds 0.5 per tick, and the final
            // tick snaps exactly onto the goal.
            if (Math.abs(tag.m_128459_("HpGoal") - target) > 0.0001D) {
                tag.m_128347_("HpGoal", target);
                tag.m_128405_("HpLeft", 40);
            }
            int left = tag.m_128451_("HpLeft");
            if (left > 0) {
                double step = (target - applied) / left;
                applied = (left == 1) ? target : (applied + step);
                // Only growing steps heal, so current health rises along with the maximum.
                if (step > 0) heal = step;
                tag.m_128347_("HpMod", applied);
                tag.m_128405_("HpLeft", left - 1);
            }

            AttributeModifier existing = maxHp.m_22111_(HEALTH_ID);
            // A near-zero value removes the modifier, and a changed value removes the old one
            // first because a modifier with the same id cannot be added twice.
            if (Math.abs(applied) < 0.0001D) {
                if (existing != null) maxHp.m_22120_(HEALTH_ID);
            } else if (existing == null || existing.m_22218_() != applied) {
                if (existing != null) maxHp.m_22120_(HEALTH_ID);
                maxHp.m_22118_(new AttributeModifier(HEALTH_ID, "Morph health", applied,
                        AttributeModifier.Operation.ADDITION));
            }
            if (heal > 0) sp.m_21153_(sp.m_21223_() + (float) heal);
            // Clamps current health after the maximum shrinks.
            if (sp.m_21223_() > sp.m_21233_()) sp.m_21153_(sp.m_21233_());
        }
        // Written back so the Fly and health countdown keys persist to the next tick.
        data.m_128365_("silliehMorph", tag);
    }

    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        // Only damage in this one tag is affected, and only when the morph type answers true to
        // m_20672_; the attack is cancelled and m_20095_ is called on the player.
        if (!event.getSource().m_269533_(DamageTypeTags.f_268745_)) return;
        EntityType<?> morphEntityType = typeOf(sp.getPersistentData().m_128469_("silliehMorph").m_128461_("Type"));
        if (morphEntityType != null && morphEntityType.m_20672_()) {
            event.setCanceled(true);
            sp.m_20095_();
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        if (!(event.getTarget() instanceof ServerPlayer target)) return;
        CompoundTag tag = target.getPersistentData().m_128469_("silliehMorph");
        // A new viewer gets the target's morph at once instead of waiting up to 100 ticks for the
        // periodic resend.
        MorphNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                new MorphNetwork.MorphPacket(target.m_19879_(), tag.m_128461_("Type"), tag.m_128469_("Nbt").m_6426_()));
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Death clears the morph; other clones copy it without Sig, so the next tick resends it
        // and refreshes the size.
        if (event.isWasDeath()) return;
        CompoundTag tag = event.getOriginal().getPersistentData().m_128469_("silliehMorph");
        CompoundTag copy = tag.m_6426_();
        copy.m_128473_("Sig");
        event.getEntity().getPersistentData().m_128365_("silliehMorph", copy);
        event.getEntity().m_6210_();
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        CompoundTag data = event.getEntity().getPersistentData();
        CompoundTag tag = data.m_128469_("silliehMorph");
        // Without Sig the next tick sees a change and broadcasts the saved morph.
        tag.m_128473_("Sig");
        data.m_128365_("silliehMorph", tag);
        event.getEntity().m_6210_();
    }
}
