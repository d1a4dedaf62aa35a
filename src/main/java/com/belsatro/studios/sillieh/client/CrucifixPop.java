package com.belsatro.studios.sillieh.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Plays the vanilla Totem of Undying activation animation with the given ItemStack.
 */
public final class CrucifixPop {

    private CrucifixPop() {}

    /**
     * Whatever stack is passed is the one shown in the animation.
     */
    public static void play(ItemStack stack) {
        Minecraft.m_91087_().f_91063_.m_109113_(stack);
    }
}
