/*
 * Defines a sword item with a fixed custom tier whose hit handler adds server-side effects on top
 * of the inherited hit logic, and whose use handler starts a MoonDash for server players. On each
 * server-side hit, particles and a MoonFx crescent always play. A check made at the attacker's
 * position can add a sphere, sounds and an extra 2.0F m_6469_ call, and a Werecat target gets a
 * separate 4.0F call plus an effect. Use is gated by MoonDash.isDashing, so using it again during
 * a dash starts nothing new.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.gameplay.MoonDash;
import com.belsatro.studios.sillieh.gameplay.MoonFx;
import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Moonblade. Hits harder at night under open sky, deals extra damage to
 * Werecats, and starts a moon dash on use.
 */
public class MoonbladeItem extends SwordItem {

    /**
     * The tier object is built once when the class initialises, but the
     * FelineItems.MOONSHARD.get() call inside m_6282_ only runs when that method is invoked, not
     * during class initialisation.
     */
    private static final Tier MOON_TIER = new Tier() {
        @Override public int m_6609_() { return 900; }
        @Override public float m_6624_() { return 7.0F; }
        @Override public float m_6631_() { return 2.5F; }
        @Override public int m_6604_() { return 3; }
        @Override public int m_6601_() { return 18; }
        @Override public Ingredient m_6282_() {
            return Ingredient.m_43929_(FelineItems.MOONSHARD.get());
        }
    };

    public MoonbladeItem(Properties properties) {
        super(MOON_TIER, 3, -2.4F, properties);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Super runs first and its boolean is returned unchanged at the end; everything below only
        // adds effects and never alters that result.
        boolean result = super.m_7579_(stack, target, attacker);
        // Only the target's level is tested; on a non-server level the method returns the
        // inherited result with no extra effects.
        if (target.m_9236_() instanceof ServerLevel sl) {
            // The second check uses the attacker's block position, not the target's, so moon
            // depends only on where the attacker stands.
            boolean moon = sl.m_46462_() && sl.m_45527_(attacker.m_20183_());

            // sparks on every hit, more when moonlit
            double ey = target.m_20186_() + target.m_20206_() * 0.6D;
            // ey is m_20186_ plus 0.6 of m_20206_, for example 64.0 + 1.8 × 0.6 = 65.08; every
            // particle call below reuses it so all effects centre on one height.
            sl.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), ey, target.m_20189_(),
                    moon ? 12 : 5, 0.25D, 0.30D, 0.25D, 0.05D);
            // a crescent of light swings from the attacker
            MoonFx.crescent(sl, new Vec3(attacker.m_20185_(),
                            attacker.m_20186_() + attacker.m_20192_() * 0.8D, attacker.m_20189_()),
                    attacker.m_146908_(), 1.9D, 16);

            // at night under open sky: extra damage and effects
            if (moon) {
                // Runs only when both checks passed; the sphere, bursts, sound and extra damage
                // all share the target's x and z with ey.
                MoonFx.sphere(sl, ParticleTypes.f_123810_,
                        new Vec3(target.m_20185_(), ey, target.m_20189_()), 0.30D, 18, 0.25D);
                sl.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), ey, target.m_20189_(),
                        10, 0.30D, 0.40D, 0.30D, 0.20D);
                sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_144050_, SoundSource.PLAYERS, 1.0F, 1.6F);
                // f_19802_ is zeroed right before each extra m_6469_ call; the Werecat branch does
                // the same, so when both branches run the target receives two separate calls, 2.0F
                // then 4.0F, after the inherited hit.
                target.f_19802_ = 0;
                target.m_6469_(sl.m_269111_().m_269425_(), 2.0F);
                sl.m_8767_(ParticleTypes.f_175827_, target.m_20185_(), ey, target.m_20189_(),
                        8, 0.30D, 0.40D, 0.30D, 0.02D);
            }

            // Independent of moon, so a moonlit hit on a Werecat runs both branches in order.
            if (target instanceof Werecat) {
                // Werecats take extra damage and are weakened
                target.f_19802_ = 0;
                target.m_6469_(sl.m_269111_().m_269425_(), 4.0F);
                // Lasts 100 ticks (5 seconds at 20 ticks per second) at amplifier 1, which the
                // game shows as level II.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                // The attacker can be any LivingEntity, not only a player.
                attacker.m_5634_(1.0F); // heal the wielder
                sl.m_8767_(ParticleTypes.f_123809_, target.m_20185_(), ey, target.m_20189_(),
                        16, 0.40D, 0.50D, 0.40D, 0.50D);
                sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0F, 1.4F);
            }
        }
        return result;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The stack comes from the hand used, and every branch returns this same object.
        ItemStack stack = player.m_21120_(hand);
        if (player instanceof ServerPlayer sp) {
            // Returning here skips begin, the cooldown and the stack damage, so a repeat use
            // during an active dash costs nothing.
            if (MoonDash.isDashing(sp)) return InteractionResultHolder.m_19100_(stack);
            MoonDash.begin(sp);
            // Set after begin, so the cooldown only applies once a dash has actually started; the
            // value is in ticks.
            player.m_36335_().m_41524_(this, 80); // 4s cooldown
            // the dash costs two durability
            stack.m_41622_(2, player, p -> p.m_21190_(hand));
            // The lambda receives the player from m_41622_ and passes it the hand used for this
            // use.
            return InteractionResultHolder.m_19096_(stack);
        }
        // Any player that is not a ServerPlayer takes this path and starts no dash.
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Returns true for every stack, whatever its contents.
     */
    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Four keyed lines are appended in order: the first AQUA and ITALIC, the other three GRAY.
        tooltip.add(Component.m_237115_("item.sillieh.moonblade.tooltip.1")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonblade.tooltip.2").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sillieh.moonblade.tooltip.3").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sillieh.moonblade.tooltip.4").m_130940_(ChatFormatting.GRAY));
    }
}
