// Stand-in for Minecraft's GameRenderer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

/** Draws nothing; keeps the item of the last item-activation (totem pop) shown. */
public class GameRenderer {
    public ItemStack itemActivationItem;

    public void m_109113_(ItemStack stack) {
        itemActivationItem = stack;
    }
}
