// Stand-in for Minecraft's MenuAccess (not the real game): only what the sillieh mod calls.
package net.minecraft.client.gui.screens.inventory;

public interface MenuAccess<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    T m_6262_();
}
