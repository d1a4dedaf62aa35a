package com.belsatro.studios.sillieh.item;

import com.belsatro.studios.sillieh.client.MoonCodexClient;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * The Moon Codex. Using it on the client opens MoonCodexScreen; DistExecutor keeps the client-only
 * class from loading on a dedicated server.
 */
public class MoonCodexItem extends Item {
    public MoonCodexItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> MoonCodexClient::open);
        }
        return InteractionResultHolder.m_19090_(stack);
    }
}
