/*
 * Defines a rock item whose tooltip reads a size float from the stack's tag under RockSize and
 * shows the size and a derived damage figure. A mossy variant gets a scaled damage figure and an
 * extra line, followed by fixed usage hints.
 */
package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.registry.Items;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Its size lives in the stack NBT under "RockSize"; damage is derived from it. */
public class RockItem extends Item {
    public RockItem(Properties p) { super(p); }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        // A missing or non-positive RockSize falls back to 1.0, which shows Damage 5.
        float size = stack.m_41784_().m_128457_("RockSize");
        if (size <= 0) size = 1.0F;
        boolean mossy = stack.m_150930_(Items.MOSSY_ROCK.get());
        tip.add(Component.m_237113_("Size " + (int) size + "  \u2022  Damage "
                + (int) ((2.0F + size * 3.0F) * (mossy ? 0.75F : 1.0F))));
        if (mossy) tip.add(Component.m_237113_("Poisons what it hits"));
        tip.add(Component.m_237113_("Right-click stone: grow"));
        tip.add(Component.m_237113_("Crouch + right-click: full charge"));
        tip.add(Component.m_237113_("Shift + Interact: crush"));
        tip.add(Component.m_237113_("Big rocks shockwave, huge ones crater"));
    }
}
