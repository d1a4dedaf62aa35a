/*
 * Defines a plain item that overrides only two hooks: m_5812_ returns true for every stack, and
 * the tooltip appends four keyed lines.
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

public class MoonshardItem extends Item {

    public MoonshardItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Styles alternate: the first and third lines are AQUA italic, the second DARK_GRAY italic
        // and the last plain GRAY, shown in the order added.
        tooltip.add(Component.m_237115_("item.sillieh.moonshard.tooltip.1")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonshard.tooltip.2")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonshard.tooltip.3")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonshard.tooltip.4").m_130940_(ChatFormatting.GRAY));
    }
}
