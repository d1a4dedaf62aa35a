/*
 * Item whose tooltip shows a size and a damage value taken from the stack's RockSize tag, followed
 * by two fixed lines of usage text.
 */
package com.belsatro.studios.sillieh.registry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class RockItem extends Item {

    public RockItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level,
                        List<Component> tooltip, TooltipFlag flag) {
        float size = stack.m_41784_().m_128457_("RockSize");
        // A missing or non-positive RockSize counts as 1, which gives damage 5.
        if (size <= 0.0F) size = 1.0F;
        // Damage truncates 2 + 3 × size, so size 1.5 gives 6 while the shown size truncates to 1.
        // Size 2 gives 8.
        int damage = (int) (2.0F + size * 3.0F);
        tooltip.add(Component.m_237113_("Size " + (int) size
                + "  \u2022  Damage " + damage));
        tooltip.add(Component.m_237113_("Right-click stone to absorb it; "
                + "crouch for a full charge."));
        tooltip.add(Component.m_237113_("Large rocks slam the ground and "
                + "create a shockwave."));
    }
}
