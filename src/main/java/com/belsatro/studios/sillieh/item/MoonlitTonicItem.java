/*
 * Defines an item with the DRINK use animation, which returns the same sound from both sound
 * hooks. After the inherited consumption, its m_5922_ gives the player an Items.f_42590_ stack
 * unless the player's f_35937_ ability flag is set.
 */
package com.belsatro.studios.sillieh.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Drinkable consumable. Drink it and get a Glass Bottle back, unless in
 * creative mode.
 */
public class MoonlitTonicItem extends Item {

    public MoonlitTonicItem(Properties properties) {
        super(properties);
    }

    @Override public UseAnim m_6164_(ItemStack stack) { return UseAnim.DRINK; }
    @Override public SoundEvent m_6061_() { return SoundEvents.f_11911_; }
    @Override public SoundEvent m_6023_() { return SoundEvents.f_11911_; }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        ItemStack result = super.m_5922_(stack, level, entity);
        // Entities that are not players get the inherited result with nothing added.
        if (entity instanceof Player player) {
            // With f_35937_ set, the inherited result is returned and no extra stack is made.
            if (player.m_150110_().f_35937_) return result;
            ItemStack bottle = new ItemStack(Items.f_42590_);
            // An empty result is replaced by the new stack through the return value. Otherwise the
            // new stack goes to the inventory, or is dropped via m_36176_ when m_36054_ reports it
            // did not fit.
            if (result.m_41619_()) return bottle;
            if (!player.m_150109_().m_36054_(bottle)) {
                player.m_36176_(bottle, false);
            }
        }
        return result;
    }
}
