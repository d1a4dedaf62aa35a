/*
 * Defines an arrow item whose m_6394_ builds a plain Arrow and attaches two effect instances, so
 * every arrow made from this item carries the same pair. Its tooltip adds two keyed lines.
 */
package com.belsatro.studios.sillieh.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Tipped arrow: Glowing + Slowness. No custom rendered entity needed — effects
 * are applied to a vanilla arrow in {@link #m_6394_}.
 */
public class MoonlightArrowItem extends ArrowItem {

    public MoonlightArrowItem(Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        // A new Arrow is made on each call from the level and shooter; the stack argument is never
        // read, so every stack yields identical arrows.
        Arrow arrow = new Arrow(level, shooter);
        // 200 ticks at amplifier 0, meaning 10 seconds at level I.
        arrow.m_36870_(new MobEffectInstance(MobEffects.f_19619_, 200, 0));
        // 60 ticks at amplifier 1, meaning 3 seconds at level II.
        arrow.m_36870_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
        return arrow;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.sillieh.moonlight_arrow.tooltip.1")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("item.sillieh.moonlight_arrow.tooltip.2").m_130940_(ChatFormatting.GRAY));
    }
}
