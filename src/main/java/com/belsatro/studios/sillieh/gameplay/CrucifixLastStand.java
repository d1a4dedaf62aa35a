/*
 * Rescues a player from death with a crucifix held in either hand, running at highest priority
 * among death listeners. It picks the crucifix, cancels the death, restores and buffs the player,
 * sends a packet to that player, and plays sounds and particles. It then tries a ritual on the
 * killer through CrucifixEvents and either starts a command ritual on up to MAX_BANISHED nearby
 * mobs or knocks them back. An exiled player's death is never rescued.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.carry.CarryNetwork;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.Items;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class CrucifixLastStand {

    /**
     * RADIUS grows the player's bounding box on each axis, so the search area is a box whose
     * corners reach beyond 10 blocks.
     */
    private static final double RADIUS = 10;
    private static final int MAX_BANISHED = 3;
    /**
     * Any mob taken, the killer included, must have max health of at most this value.
     */
    private static final float BANISH_HEALTH_LIMIT = 40;

    private CrucifixLastStand() {}

    /**
     * A crucifix held in either hand cancels the holder's death, preferring the infinite one. The player is healed
     * and buffed, the crucifix is turned on the killer, and nearby hostile mobs are either taken or knocked back.
     * A plain crucifix is used up unless the ritual on the killer succeeds.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(final LivingDeathEvent event) {
        // Skips deaths already cancelled by another listener, damage in the tag checked next, and
        // players under exile.
        if (!(event.getEntity() instanceof final ServerPlayer player) || event.isCanceled())
            return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_) || CrucifixExile.isExiled(player))
            return;

        // Both hands are searched for the infinite crucifix first, in InteractionHand.values()
        // order, main hand then off hand, and only then for a plain one; used stays empty when
        // neither is held, which ends the handler.
        ItemStack used = ItemStack.f_41583_;
        InteractionHand usedHand = InteractionHand.MAIN_HAND;
        for (final InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_150930_(Items.INFINITE_CRUCIFIX.get())) {
                used = player.m_21120_(hand);
                usedHand = hand;
                break;
            }
        }
        if (used.m_41619_())
            for (final InteractionHand hand : InteractionHand.values())
                if (player.m_21120_(hand).m_150930_(Items.CRUCIFIX.get())) {
                    used = player.m_21120_(hand);
                    usedHand = hand;
                    break;
                }
        if (used.m_41619_())
            return;
        final boolean holy = used.m_150930_(Items.INFINITE_CRUCIFIX.get());

        // From here on the death is cancelled; the packet carries the stack that was used and is
        // sent only to this player.
        event.setCanceled(true);
        CarryNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CarryNetwork.CrucifixPopPacket(used));
        player.m_21153_(8);
        player.m_21219_();
        player.m_20095_();
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 200, 2));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 1));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));

        final ServerLevel level = player.m_284548_();
        final Vec3 c = player.m_20182_();
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.5F, 0.8F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11794_, SoundSource.PLAYERS, 1.2F, 0.6F);
        level.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4F, 0.5F);

        // 64 steps of pi/32 cover a full circle; with count 0 each offset triple acts as a
        // direction and the last value as a speed, so particles fly outward in a ring. Every even
        // step, 32 in all, adds a second ring one block higher.
        for (int i = 0; i < 64; i++) {
            final double angle = i * Math.PI / 32;
            level.m_8767_(ParticleTypes.f_123745_, c.f_82479_, c.f_82480_ + 0.2, c.f_82481_,
                    0, Math.cos(angle), 0.0, Math.sin(angle), 0.9);
            if (i % 2 == 0)
                level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_,
                        0, Math.cos(angle), 0.1, Math.sin(angle), 0.6);
        }
        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123767_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 30, 0.4, 0.8, 0.4, 0.25);

        // The killer can only be targeted if it is a living, untamed non-player other than the holder.
        final Entity struck = event.getSource().m_7639_();
        final LivingEntity killer = struck instanceof final LivingEntity living
                && !(living instanceof Player) && living != player && living.m_6084_()
                && !(living instanceof final TamableAnimal pet && pet.m_21824_()) ? living : null;

        // The ritual is tried only on a killer whose max health is within the limit, and
        // short-circuiting keeps useOn from being called otherwise. A plain crucifix loses one
        // item unless the ritual returns true; the infinite one is never shrunk.
        final boolean ritual = killer != null
                && killer.m_21233_() <= BANISH_HEALTH_LIMIT
                && CrucifixEvents.useOn(player, killer, used, usedHand, holy, true);
        if (!ritual && !holy)
            used.m_41774_(1);

        // A separate final variable lets the lambda below exclude the ritual target from the
        // sweep.
        final LivingEntity ritualTarget = ritual ? killer : null;

        // Hostile mobs and unowned werecats around the player, closest first.
        final List<Mob> nearby = level.m_6443_(Mob.class, player.m_20191_().m_82400_(RADIUS),
                mob -> mob != ritualTarget && mob.m_6084_()
                        && (mob instanceof Enemy || mob instanceof Werecat)
                        && (!(mob instanceof final Werecat werecat) || werecat.getOwnerId() == null));
        // Sorting by squared distance gives the three ritual slots to the closest mobs first.
        nearby.sort(Comparator.comparingDouble(mob -> mob.m_20280_(player)));
        int banished = 0;
        for (final Mob mob : nearby) {
            // At most three mobs within the health limit are taken; the rest are knocked back instead.
            final boolean taken = banished < MAX_BANISHED && mob.m_21233_() <= BANISH_HEALTH_LIMIT
                    && CrucifixEvents.startCommandRitual(mob, true);
            // Through short-circuiting, startCommandRitual is not called once three are taken or
            // for mobs above the limit, and a false return also leads to knockback.
            if (taken) {
                banished++;
            } else {
                // The push is horizontal, away from the player, plus 0.5 upward; a mob offset (3,
                // 4) in x and z has flat length 5, normalises to (0.6, 0.8) and is pushed by
                // (0.96, 1.28). A mob almost straight above or below gets no push but still
                // receives both effects.
                final Vec3 away = mob.m_20182_().m_82546_(c);
                final Vec3 flat = new Vec3(away.f_82479_, 0, away.f_82481_);
                if (flat.m_82556_() > 0.0001) {
                    final Vec3 push = flat.m_82541_().m_82490_(1.6);
                    mob.m_20256_(mob.m_20184_().m_82520_(push.f_82479_, 0.5, push.f_82481_));
                    mob.f_19864_ = true;
                }
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 100));
            }
        }

        player.m_5661_(Component.m_237113_("The crucifix rises on its own and seizes what struck you down.")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.ITALIC), true);
    }
}
