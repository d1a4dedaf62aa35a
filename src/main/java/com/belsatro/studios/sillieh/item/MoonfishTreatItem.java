/*
 * Defines a consumable item whose m_5922_ override, after the inherited result, does extra work
 * only on a server level. A ServerPlayer eater gets an expiry tick stored in persistent data, an
 * effect and a status message. Any eater, player or not, gets the same particle and sound show.
 * The stored value is an absolute game time, so other code can compare the current game time
 * against it.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.gameplay.MoonAura;
import com.belsatro.studios.sillieh.gameplay.MoonFx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Moonfish Treat. Eating it as a player stores a timed "moonfish" window in
 * the player's persistent data and grants brief regeneration, with a burst of
 * moonlight effects.
 */
public class MoonfishTreatItem extends Item {

    public MoonfishTreatItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The inherited result is computed first and returned unchanged; nothing below replaces or
        // alters it.
        ItemStack result = super.m_5922_(stack, level, entity);
        if (level instanceof ServerLevel sl) {
            // at is the entity's position and bod sits 1.0 above it; body-centred effects use bod,
            // ground-level ones use at.
            Vec3 at = entity.m_20182_();
            Vec3 bod = at.m_82520_(0.0D, 1.0D, 0.0D);

            if (entity instanceof ServerPlayer sp) {
                // Stores an absolute tick, not a duration: at game time 24000 the key holds 24000
                // + FISH_TICKS. Eating again overwrites the key, so the window restarts from the
                // latest meal rather than adding up.
                sp.getPersistentData().m_128356_("silliehMoonfishUntil", sl.m_46467_() + MoonAura.FISH_TICKS);
                // 100 ticks at amplifier 1, marked ambient with particles hidden and the icon
                // shown.
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, true, false, true));
                // Literal text rather than a key, sent only to this player with the true flag.
                sp.m_5661_(Component.m_237113_("Moonlit paws. You always land on your feet.")
                        .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
            }

            // a burst at the body, then spheres of light
            sl.m_8767_(ParticleTypes.f_123747_, bod.f_82479_, bod.f_82480_, bod.f_82481_, 1, 0, 0, 0, 0);
            // From here on every effect runs for any eater on the server; non-player eaters get
            // the visuals and sounds but no stored window or effect.
            MoonFx.sphere(sl, ParticleTypes.f_123810_, bod, 0.40D, 60, 0.5D);
            MoonFx.sphere(sl, ParticleTypes.f_175827_, bod, 0.40D, 24, 0.25D);
            // two helixes, half a turn apart, wind up around the body
            MoonFx.helix(sl, ParticleTypes.f_123810_, at, 2.4D, 0.8D, 2.5D, 40, 0.0D);
            // Same height, radius and turn count as the first helix; it differs only in particle,
            // point count (30 against 40) and its start angle.
            MoonFx.helix(sl, ParticleTypes.f_123809_, at, 2.4D, 0.8D, 2.5D, 30, Math.PI);
            // a rising column of particles
            MoonFx.column(sl, ParticleTypes.f_123748_, at, 2.0D, 10, 0.5D, 0.10D);
            sl.m_8767_(ParticleTypes.f_123750_, bod.f_82479_, bod.f_82480_ + 0.6D, bod.f_82481_,
                    4, 0.4D, 0.3D, 0.4D, 0.02D);
            MoonFx.pulse(sl, at, 6.0D);
            // The null first argument excludes no player from hearing any of these sounds; all
            // play at at under SoundSource.PLAYERS.
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11792_,
                    SoundSource.PLAYERS, 1.4F, 1.0F);
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11785_,
                    SoundSource.PLAYERS, 1.0F, 1.5F);
            // the same chime at three rising pitches
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, 1.0F);
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, 1.5F);
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 1.2F, 2.0F);
            sl.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11739_,
                    SoundSource.PLAYERS, 0.9F, 1.8F);
        }
        return result;
    }

    /**
     * Appends two keyed lines, the first AQUA and ITALIC, the second GRAY.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.sillieh.moonfish_treat.tooltip")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonfish_treat.tooltip.2").m_130940_(ChatFormatting.GRAY));
    }
}
