/*
 * Item that acts when used on a living entity by handing the player, target, stack, hand and
 * cooldown flag to CrucifixEvents.start on the server. A constructor flag lets it skip the
 * cooldown check.
 */
package com.belsatro.studios.sillieh.gameplay;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CrucifixItem extends Item {
    private final boolean noCooldown;

    public CrucifixItem(Item.Properties properties) {
        this(properties, false);
    }

    public CrucifixItem(Item.Properties properties, boolean noCooldown) {
        super(properties);
        this.noCooldown = noCooldown;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Unless noCooldown is set, an active cooldown for this item returns FAIL before the side
        // check.
        if (!noCooldown && player.m_36335_().m_41519_(this)) return InteractionResult.FAIL;
        // The client reports SUCCESS without calling start; only the server result of start can
        // turn the interaction into FAIL.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        return CrucifixEvents.start(player, target, stack, hand, noCooldown) ? InteractionResult.SUCCESS : InteractionResult.FAIL;
    }
}
