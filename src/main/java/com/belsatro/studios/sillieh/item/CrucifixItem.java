/*
 * Item whose m_6880_ passes the player, target, stack, hand and the infinite flag to
 * CrucifixEvents.start and turns its boolean into SUCCESS or FAIL. When the player's level has
 * f_46443_ set, it reports SUCCESS without calling start at all.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.gameplay.CrucifixEvents;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CrucifixItem extends Item {

    /**
     * Set once at construction and passed unchanged to CrucifixEvents.start; the one-argument
     * constructor sets it to false.
     */
    private final boolean infinite;

    public CrucifixItem(Properties properties) {
        this(properties, false);
    }

    public CrucifixItem(Properties properties, boolean infinite) {
        super(properties);
        this.infinite = infinite;
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player,
            LivingEntity target, InteractionHand hand) {
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        return CrucifixEvents.start(player, target, stack, hand, infinite)
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }
}
