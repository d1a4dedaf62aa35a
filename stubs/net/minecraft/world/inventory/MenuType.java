// Stand-in for Minecraft's MenuType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.inventory;

import net.minecraftforge.common.extensions.IForgeMenuType;

/**
 * A menu kind: how to build its menu on the client side. The only kinds here are Forge's
 * (IForgeMenuType.create), which build their menus from the extra data the server wrote.
 */
public abstract class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
}
