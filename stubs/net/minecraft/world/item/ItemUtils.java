// Stand-in for Minecraft's ItemUtils (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    /**
     * startUsingInstantly: answers CONSUME with the held stack; the host then runs the use for the
     * item's m_8105_ ticks and calls m_5922_.
     */
    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }
}
