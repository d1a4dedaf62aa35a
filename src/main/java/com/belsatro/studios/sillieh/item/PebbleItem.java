/*
 * Defines an item whose only override appends two fixed literal tooltip lines; this class itself
 * adds no throwing or crushing behaviour.
 */
package com.belsatro.studios.sillieh.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class PebbleItem extends Item {
    public PebbleItem(Properties p) { super(p); }

    /**
     * Neither level nor flag is read, so a null level causes no failure here.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(Component.m_237113_("Quick throws that lure hostile mobs"));
        tip.add(Component.m_237113_("Shift + Interact a rock to crush it"));
    }
}
