/*
 * Defines an item whose use handler, on a server level with a ServerPlayer, starts a BellToll
 * around the caster. It then sends a keyed status message, sets a cooldown on this item and
 * damages the stack by one. Any other caller gets the stack back with no side effects. Unlike
 * MoonbladeItem's isDashing guard, there is no check here for a toll already running, so each such
 * use calls BellToll.begin again.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.gameplay.BellToll;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Silver Bell. Ringing it starts a toll around the player; each ring costs
 * one point of durability and puts the bell on cooldown.
 */
public class SilverBellItem extends Item {

    public SilverBellItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Both checks must pass; on a client level, or for a player that is not a ServerPlayer,
        // the stack is returned untouched.
        if (!(level instanceof ServerLevel sl) || !(player instanceof ServerPlayer caster)) {
            return InteractionResultHolder.m_19090_(stack);
        }
        // The steps run in order: toll, message, cooldown, then stack damage.
        BellToll.begin(sl, caster);
        caster.m_5661_(Component.m_237115_("item.sillieh.silver_bell.rang").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC), true);
        caster.m_36335_().m_41524_(this, 400); // 20 sec
        // One point per use; the lambda passes the hand used to m_21190_ for the player it
        // receives.
        stack.m_41622_(1, caster, p -> p.m_21190_(hand));
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Four keyed lines: the first AQUA and ITALIC, the other three GRAY.
        tooltip.add(Component.m_237115_("item.sillieh.silver_bell.tooltip.1").m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.silver_bell.tooltip.2").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sillieh.silver_bell.tooltip.3").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sillieh.silver_bell.tooltip.4").m_130940_(ChatFormatting.GRAY));
    }
}
