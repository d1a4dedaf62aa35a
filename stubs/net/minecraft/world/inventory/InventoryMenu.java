// Stand-in for Minecraft's InventoryMenu (not the real game): only what the sillieh mod calls.
package net.minecraft.world.inventory;

/** The player's own inventory menu (container id 0); the stand-in gives it no slots. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(null, 0);
    }
}
