/*
 * Item whose tooltip always adds the same two lines, about lure throws and about crouching with a
 * rock to crush it into pebbles. It never reads the stack, level or flag.
 */
package com.belsatro.studios.sillieh.registry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PebbleItem extends Item {

    public PebbleItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Quick, stackable throws that lure "
                + "nearby hostile mobs where they land."));
        tooltip.add(Component.m_237113_("Crouch with a rock to crush it into "
                + "a handful of pebbles."));
    }
}
