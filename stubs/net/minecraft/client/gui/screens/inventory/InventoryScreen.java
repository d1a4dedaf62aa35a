// Stand-in for Minecraft's InventoryScreen (not the real game): only what the sillieh mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import org.joml.Quaternionf;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(InventoryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /** Draws the entity in a GUI: draws nothing. */
    public static void m_280432_(GuiGraphics graphics, int x, int y, int scale, Quaternionf pose,
            Quaternionf cameraOrientation, LivingEntity entity) {
    }
}
