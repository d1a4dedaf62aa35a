// Stand-in for Minecraft's ConsumeItemTrigger (not the real game): only what the sillieh mod calls.
package net.minecraft.advancements.critereon;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Plain: no vanilla advancement listens to it here, so triggering it changes nothing. */
public class ConsumeItemTrigger {
    /** trigger */
    public void m_23682_(ServerPlayer player, ItemStack stack) {
    }
}
