/*
 * Drinkable item whose behaviour is set by a kind code fixed at construction. On use, MOONLIGHT
 * and CURE potions are refused unless the player already has the FELINE effect: a message is shown
 * and the stack is left as is. Otherwise drinking starts. When drinking finishes for a server
 * player, flags are written into the compound stored under "silliehFeline" in the player's
 * persistent data for other code to act on. One potion is then consumed and an Items.f_42590_
 * stack is handed back.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Effects;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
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

public class FelinePotionItem extends Item {
    /**
     * The constructor accepts any int, so any kind other than FELINE or MOONLIGHT falls into the
     * cure branch when drinking finishes.
     */
    public static final int FELINE = 0, MOONLIGHT = 1, CURE = 2;
    private final int kind;

    public FelinePotionItem(Properties properties, int kind) {
        super(properties);
        this.kind = kind;
    }

    public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    public int m_8105_(ItemStack stack) { return 32; }
    public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Both refusal checks below depend on this effect; FELINE potions skip them and can always
        // be drunk.
        boolean has = player.m_21023_(Effects.FELINE.get());
        if (kind == MOONLIGHT && !has) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("The moonlight finds nothing in you to answer it."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        if (kind == CURE && !has) {
            if (!level.f_46443_) player.m_5661_(Component.m_237113_("There is nothing in you to cure."), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        return ItemUtils.m_150959_(level, player, hand);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            CriteriaTriggers.f_10592_.m_23682_(player, stack);
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            CompoundTag data = player.getPersistentData();
            // After the flags are set, the compound is written back under the same key, so the
            // changes are kept even if the key was not there before.
            CompoundTag state = data.m_128469_("silliehFeline");
            if (kind == FELINE) {
                state.m_128379_("Werecat", true);
                state.m_128379_("PendingInfect", true);
            } else if (kind == MOONLIGHT) {
                // Forces the transformation for 6000 ticks from now
                state.m_128356_("ForceUntil", level.m_46467_() + 6000L);
                // Override is reset to 0 together with the new deadline.
                state.m_128405_("Override", 0);
            } else {
                state.m_128379_("PendingCure", true);
            }
            data.m_128365_("silliehFeline", state);
        }
        // When this player ability flag is set, the stack is returned unchanged and no bottle is
        // added.
        if (entity instanceof Player player && player.m_150110_().f_35937_) return stack;
        stack.m_41774_(1);
        // Draining the last potion replaces the stack with a single Items.f_42590_; otherwise that
        // item goes into the inventory and the shrunken stack is kept.
        if (stack.m_41619_()) return new ItemStack(Items.f_42590_);
        if (entity instanceof Player player) player.m_150109_().m_36054_(new ItemStack(Items.f_42590_));
        return stack;
    }
}
