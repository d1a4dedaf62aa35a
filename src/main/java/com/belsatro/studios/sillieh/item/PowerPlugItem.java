/*
 * Defines an item with no behaviour beyond its tooltip, which appends two keyed lines.
 */
package com.belsatro.studios.sillieh.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PowerPlugItem extends Item {
    public PowerPlugItem(Properties props) { super(props); }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        // The first line is plain GRAY; the second is DARK_GRAY and ITALIC, set apart as a
        // secondary note.
        tooltip.add(Component.m_237115_("item.sillieh.power_plug.tooltip.1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.sillieh.power_plug.tooltip.2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
