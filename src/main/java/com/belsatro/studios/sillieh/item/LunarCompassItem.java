/*
 * An item that shows moon and vigil information while held and has two uses. m_6883_ exits unless
 * it runs on a ServerLevel for a ServerPlayer whose selected stack, or whose m_21206_ result, is
 * this stack. It then uses m_46467_ to throttle two outputs: a particle trail toward the nearest
 * MoonVigil every 4th tick, and every 10th tick a message line plus distance-paced sounds. m_7203_
 * runs recall when m_6047_ is true and sight otherwise. recall moves the player to the vigil they
 * own; sight marks nearby hostiles. Each use registers the item with a different value through
 * m_36335_().m_41524_.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.feline.MoonVigil;
import com.belsatro.studios.sillieh.gameplay.MoonFx;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LunarCompassItem extends Item {

    /**
     * Eight arrows, one for each 45-degree bin of the yaw difference; index 0 is the bin where the
     * difference rounds to 0.
     */
    private static final String[] ARROWS = {"↑", "↗", "→", "↘", "↓", "↙", "←", "↖"};

    /**
     * Indexed by m_46941_ clamped to 0..7. In m_6883_, index 0 scores 100% power and index 4
     * scores 0%.
     */
    private static final String[] PHASES = {"Full Moon", "Waning Gibbous", "Third Quarter", "Waning Crescent", "New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous"};

    private static final double SIGHT_RANGE = 32.0;

    public LunarCompassItem(Properties properties) {

        super(properties);

    }

    @Override
    public boolean m_5812_(ItemStack stack) {

        return true;

    }

    /**
     * Divides by 20 and prints m:ss, dropping the remainder and clamping negatives to 0:00. For
     * example, 1250 gives 62 seconds, shown as 1:02.
     */
    private static String clock(long ticks) {

        long seconds = Math.max(0, ticks / 20);

        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);

    }

    /**
     * Works on m_46468_ modulo 24000. From 13000 up to 23000 it counts down to 23000; otherwise it
     * counts to the next 13000, wrapping past 24000. For example, 23500 gives 37000 - 23500 =
     * 13500, shown as 11:15.
     */
    private static String skyClock(ServerLevel level) {

        long time = level.m_46468_() % 24000L;

        if (time >= 13000 && time < 23000) {

            return "Dawn in " + clock(23000 - time);

        }

        long until = time < 13000 ? 13000 - time : 37000 - time;

        return "Nightfall in " + clock(until);

    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {

        if (!(level instanceof ServerLevel server) || !(entity instanceof ServerPlayer player)) {

            return;

        }

        // The second test compares object identity with the m_21206_ result, not stack contents.
        if (!selected && player.m_21206_() != stack) {

            return;

        }

        long time = server.m_46467_();

        int phaseIndex = Mth.m_14045_(server.m_46941_(), 0, 7);

        // Power falls as the index moves toward 4, because min(i, 8 - i) is 0 at index 0 and 4 at
        // index 4. For example, index 2 gives (1 - 2/4) * 100 = 50, and index 7 gives 75.
        int power = (int) Math.round((1.0 - Math.min(phaseIndex, 8 - phaseIndex) / 4.0) * 100);

        // Looked up before both throttles on every run that gets this far, and may be null.
        MoonVigil.Info vigil = MoonVigil.nearest(server, player.m_20182_());

        Vec3 eye = player.m_20182_().m_82520_(0, 1.0, 0);

        // Five particles sit at eye height along the horizontal direction to the vigil, from 1.15
        // to 2.55 blocks out, and the fifth uses a different particle. The trail is skipped when
        // dir.m_82556_() is at or below 1.0E-4, before m_82541_ would act on it.
        if (vigil != null && time % 4 == 0) {

            Vec3 dir = new Vec3(vigil.center().f_82479_ - player.m_20185_(), 0, vigil.center().f_82481_ - player.m_20189_());

            if (dir.m_82556_() > 1.0E-4) {

                Vec3 n = dir.m_82541_();

                for (int i = 1; i <= 5; i++) {

                    server.m_8767_(i == 5 ? ParticleTypes.f_175827_ : ParticleTypes.f_123810_, eye.f_82479_ + n.f_82479_ * (0.8 + i * 0.35), eye.f_82480_, eye.f_82481_ + n.f_82481_ * (0.8 + i * 0.35), 1, 0, 0, 0, 0);

                }

            }

        }

        // Everything below runs only on ticks divisible by 10; the trail above keeps its own
        // every-4 rhythm.
        if (time % 10 != 0) {

            return;

        }

        String phase = PHASES[phaseIndex];

        if (vigil == null) {

            player.m_5661_(Component.m_237113_(phase + " | Moon power " + power + "% | " + skyClock(server)).m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.ITALIC), true);

            return;

        }

        double dx = vigil.center().f_82479_ - player.m_20185_();

        double dz = vigil.center().f_82481_ - player.m_20189_();

        // The angle from Mth.m_14136_(dz, dx) is scaled and shifted by 90 so it can be compared
        // with m_146908_. The difference then passes through Mth.m_14177_ before binning.
        float targetYaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90f;

        float diff = Mth.m_14177_(targetYaw - player.m_146908_());

        // Rounds diff to the nearest multiple of 45 and maps it onto 0..7. Adding 8 before the
        // second modulo brings negatives into range: diff -100 rounds to -2, and (-2 + 8) % 8 = 6
        // selects "←".
        int index = ((Math.round(diff / 45f) % 8) + 8) % 8;

        double distance = Math.sqrt(dx * dx + dz * dz);

        ChatFormatting color = distance < 12 ? ChatFormatting.GREEN : distance < 32 ? ChatFormatting.AQUA : ChatFormatting.DARK_AQUA;

        player.m_5661_(Component.m_237113_(ARROWS[index] + " Moon Vigil " + (int) Math.round(distance) + " blocks | burns out in " + clock(vigil.remaining()) + " | " + phase + " " + power + "%").m_130944_(color, ChatFormatting.ITALIC), true);

        // Sound cadence by distance is every 10 ticks under 12 blocks, every 20 under 24, every 40
        // under 40, and none from 40 up. Each interval is a multiple of 10, so it can coincide
        // with this block's ticks.
        int interval = distance < 12 ? 10 : distance < 24 ? 20 : distance < 40 ? 40 : 0;

        if (interval > 0 && time % interval == 0) {

            // Pitch is 2.0 minus distance/32, with the subtraction capped at 1.5; at 16 blocks it
            // is 1.5.
            server.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8f, 2.0f - (float) Math.min(1.5, distance / SIGHT_RANGE));

        }

    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {

        ItemStack stack = player.m_21120_(hand);

        // On any other level or player type, m_19090_ returns the stack and nothing else happens.
        if (!(level instanceof ServerLevel server) || !(player instanceof ServerPlayer serverPlayer)) {

            return InteractionResultHolder.m_19090_(stack);

        }

        if (player.m_6047_()) {

            return recall(server, serverPlayer, stack);

        }
        
        return sight(server, serverPlayer, stack);

    }

    private InteractionResultHolder<ItemStack> sight(ServerLevel server, ServerPlayer player, ItemStack stack) {

        Vec3 c = player.m_20182_();

        int count = 0;

        // Matches entities in the bounding box grown by 32 that pass m_6084_ and MoonFx.hostile.
        // Each is also checked by m_20280_ against SIGHT_RANGE squared (1024), which trims the box
        // corners to a sphere.
        for (LivingEntity entity : server.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(SIGHT_RANGE), e -> e.m_6084_() && MoonFx.hostile(e) && e.m_20280_(player) <= SIGHT_RANGE * SIGHT_RANGE)) {

            count++;

            entity.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, true, false, false));

            MoonFx.beam(server, ParticleTypes.f_123810_, c.m_82520_(0, 1.0, 0), entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0), 0.9);

            MoonFx.column(server, ParticleTypes.f_175827_, entity.m_20182_(), entity.m_20206_() + 1.0, 6, 0.3, 0.1);

        }

        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 600, 0, true, false, true));

        MoonFx.shockwave(server, c, SIGHT_RANGE, 18, 0f, 0.0);

        MoonFx.sphere(server, ParticleTypes.f_123810_, c.m_82520_(0, 1.0, 0), 0.5, 40, 0.4);

        // The pitch reports the outcome: 1.3 when at least one entity matched, 0.6 when none did.
        server.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.4f, count > 0 ? 1.3f : 0.6f);

        server.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11739_, SoundSource.PLAYERS, 0.8f, 1.6f);

        player.m_5661_(Component.m_237113_("Moonsight. " + count + " hostile(s) unmasked.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);

        // Registered with 300 on every sight use, even when count is 0.
        player.m_36335_().m_41524_(this, 300);

        return InteractionResultHolder.m_19096_(stack);

    }

    private InteractionResultHolder<ItemStack> recall(ServerLevel server, ServerPlayer player, ItemStack stack) {

        // Looks up by m_20148_ the vigil tied to this player, unlike nearest in m_6883_. With none
        // found, it fails without effects or registration.
        MoonVigil.Info vigil = MoonVigil.ownedBy(server, player.m_20148_());

        if (vigil == null) {

            player.m_5661_(Component.m_237113_("No Moon Vigil of yours answers.").m_130940_(ChatFormatting.RED), true);

            return InteractionResultHolder.m_19100_(stack);

        }

        Vec3 from = player.m_20182_();

        Vec3 to = vigil.center();

        MoonFx.sphere(server, ParticleTypes.f_123789_, from.m_82520_(0, 1.0, 0), 0.4, 40, 0.5);

        MoonFx.column(server, ParticleTypes.f_123810_, from, 3.0, 30, 0.5, 0.4);

        MoonFx.beam(server, ParticleTypes.f_123810_, from.m_82520_(0, 1.0, 0), to.m_82520_(0, 1.0, 0), 0.6);

        server.m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.6f);

        // Passes the vigil centre raised by 0.05 and keeps the player's current m_146908_ and
        // m_146909_. The departure effects above were already placed at from.
        player.m_8999_(server, to.f_82479_, to.f_82480_ + 0.05, to.f_82481_, player.m_146908_(), player.m_146909_());

        player.f_19789_ = 0f;

        server.m_8767_(ParticleTypes.f_123747_, to.f_82479_, to.f_82480_ + 1.0, to.f_82481_, 1, 0, 0, 0, 0);

        MoonFx.sphere(server, ParticleTypes.f_123810_, new Vec3(to.f_82479_, to.f_82480_ + 1.0, to.f_82481_), 0.3, 50, 0.6);

        MoonFx.column(server, ParticleTypes.f_175827_, to, 4.0, 20, 0.6, 0.3);

        MoonFx.pulse(server, to, 8.0);

        server.m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, SoundEvents.f_276532_, SoundSource.PLAYERS, 1.6f, 0.7f);

        server.m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0f, 1.8f);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1, true, false, true));

        player.m_5661_(Component.m_237113_("The moon takes you home.").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);

        // 2400 here, against 300 for sight.
        player.m_36335_().m_41524_(this, 2400);

        return InteractionResultHolder.m_19096_(stack);

    }

    /**
     * Adds four lines keyed item.sillieh.lunar_compass.tooltip.1 through .4, styling only the
     * first as aqua italic. level may be null and is not read.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {

        tooltip.add(Component.m_237115_("item.sillieh.lunar_compass.tooltip.1").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));

        tooltip.add(Component.m_237115_("item.sillieh.lunar_compass.tooltip.2").m_130940_(ChatFormatting.GRAY));
        
        tooltip.add(Component.m_237115_("item.sillieh.lunar_compass.tooltip.3").m_130940_(ChatFormatting.GRAY));
        
        tooltip.add(Component.m_237115_("item.sillieh.lunar_compass.tooltip.4").m_130940_(ChatFormatting.GRAY));

    }

}
