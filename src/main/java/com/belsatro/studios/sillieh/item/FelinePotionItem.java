/*
 * A drinkable item whose int kind picks one of three behaviours. m_7203_ refuses the MOONLIGHT and
 * CURE kinds when the player lacks Effects.FELINE, and otherwise hands the use to
 * ItemUtils.m_150959_. m_5922_ is where the kind takes effect: for a ServerPlayer it fires the
 * criteria trigger and stat, writes this kind's keys into the "silliehFeline" compound of the
 * player's persistent data, and plays particles through MoonFx plus sounds. After that it consumes
 * one item and yields an Items.f_42590_ stack in return.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.gameplay.MoonFx;
import com.belsatro.studios.sillieh.registry.Effects;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FelinePotionItem extends Item {

    /**
     * Kind codes for the constructor. m_5922_ handles any value other than FELINE or MOONLIGHT as
     * CURE, and m_7203_ gates only on MOONLIGHT and CURE.
     */
    public static final int FELINE = 0;

    public static final int MOONLIGHT = 1;

    public static final int CURE = 2;

    /**
     * Chooses which gate in m_7203_ applies, and which tag writes and effects m_5922_ performs.
     */
    private final int kind;

    public FelinePotionItem(Properties properties, int kind) {

        super(properties);

        this.kind = kind;

    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {

        return UseAnim.DRINK;

    }

    @Override
    public int m_8105_(ItemStack stack) {

        return 32;

    }

    @Override
    public boolean m_5812_(ItemStack stack) {

        return true;

    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {

        ItemStack stack = player.m_21120_(hand);

        // Read once and shared by both gates below. FELINE is never gated on it, so that kind can
        // be drunk whether or not the effect is present.
        boolean hasFeline = player.m_21023_(Effects.FELINE.get());

        // MOONLIGHT without the effect sends its message only when f_46443_ is false. It returns
        // the stack through m_19100_ and never reaches ItemUtils.m_150959_.
        if (kind == MOONLIGHT && !hasFeline) {

            if (!level.f_46443_) {

                player.m_5661_(Component.m_237113_(
                        "The moonlight finds nothing in you to answer it."), true);

            }

            return InteractionResultHolder.m_19100_(stack);

        }

        if (kind == CURE && !hasFeline) {

            if (!level.f_46443_) {

                player.m_5661_(Component.m_237113_(
                        "There is nothing in you to cure."), true);

            }

            return InteractionResultHolder.m_19100_(stack);

        }

        // Reached by FELINE, or by the other kinds once the player has the effect.
        return ItemUtils.m_150959_(level, player, hand);

    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {

        // Tag writes, trigger, stat and effects happen only for a ServerPlayer; any other entity
        // skips straight to stack consumption below.
        if (entity instanceof ServerPlayer player) {

            CriteriaTriggers.f_10592_.m_23682_(player, stack);

            player.m_36246_(Stats.f_12982_.m_12902_(this));

            CompoundTag data = player.getPersistentData();

            // Only this kind's keys are set on the compound before it is stored back below. Keys
            // written by other kinds are not cleared here, so they can sit side by side.
            CompoundTag state = data.m_128469_("silliehFeline");

            if (kind == FELINE) {

                state.m_128379_("Werecat", true);

                state.m_128379_("PendingInfect", true);

            } else if (kind == MOONLIGHT) {

                // 6000 is added to level.m_46467_(), so at 1000 ForceUntil becomes 7000; Override
                // is reset to 0 alongside it.
                state.m_128356_("ForceUntil", level.m_46467_() + 6000L);

                state.m_128405_("Override", 0);

            } else {

                // Any kind that is neither FELINE nor MOONLIGHT lands here and sets only
                // PendingCure.
                state.m_128379_("PendingCure", true);

            }

            data.m_128365_("silliehFeline", state);

            ServerLevel server = player.m_284548_();

            Vec3 at = player.m_20182_();

            // body, one block above the position, centres the sphere and m_8767_ effects. Helix,
            // column and pulse use the position itself.
            Vec3 body = at.m_82520_(0, 1.0, 0);

            if (kind == FELINE) {

                MoonFx.sphere(server, ParticleTypes.f_123745_, body, 0.4, 40, 0.3);

                MoonFx.sphere(server, ParticleTypes.f_123755_, body, 0.4, 24, 0.15);

                MoonFx.helix(server, ParticleTypes.f_235898_, at, 2.2, 0.7, 2.0, 30, 0.0);

                MoonFx.pulse(server, at, 5.0);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11789_, SoundSource.PLAYERS, 1.2f, 0.7f);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.6f);

            } else if (kind == MOONLIGHT) {

                MoonFx.helix(server, ParticleTypes.f_123810_, at, 3.0, 0.8, 3.0, 50, 0.0);

                MoonFx.helix(server, ParticleTypes.f_175827_, at, 3.0, 0.8, 3.0, 30, Math.PI);

                MoonFx.column(server, ParticleTypes.f_123810_, at, 5.0, 20, 0.5, 0.3);

                MoonFx.pulse(server, at, 7.0);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 1.2f, 1.4f);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 0.8f);

            } else {

                server.m_8767_(ParticleTypes.f_123767_, body.f_82479_, body.f_82480_, body.f_82481_, 50, 0.5, 0.8, 0.5, 0.4);

                MoonFx.sphere(server, ParticleTypes.f_123810_, body, 0.4, 40, 0.5);

                MoonFx.sphere(server, ParticleTypes.f_123748_, body, 0.4, 20, 0.2);
                
                MoonFx.pulse(server, at, 7.0);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8f, 1.4f);

                server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.5f);

            }

        }

        // Consumption runs for any non-Player entity, and for a Player whose m_150110_().f_35937_
        // is false; otherwise the stack comes back untouched.
        if (!(entity instanceof Player creative) || !creative.m_150110_().f_35937_) {

            stack.m_41774_(1);

            // When that was the last item, a fresh Items.f_42590_ stack replaces it. For example,
            // a stack of 1 drops to empty and the new stack is returned instead.
            if (stack.m_41619_()) {

                return new ItemStack(Items.f_42590_);

            }

            // Otherwise the shrunk stack is returned and a separate Items.f_42590_ stack goes
            // through m_150109_().m_36054_. Non-player entities get none.
            if (entity instanceof Player survival) {

                survival.m_150109_().m_36054_(new ItemStack(Items.f_42590_));

            }

        }

        return stack;

    }

}
