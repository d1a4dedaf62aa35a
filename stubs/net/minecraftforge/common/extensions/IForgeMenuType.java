// Stand-in for Forge's IForgeMenuType (not the real game): only what the sillieh mod calls.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** The MenuType that create returns is also an IForgeMenuType: the host makes the client's menu with it. */
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    T create(int windowId, Inventory inventory, FriendlyByteBuf extraData);

    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        class ForgeMenuType extends MenuType<T> implements IForgeMenuType<T> {
            @Override
            public T create(int windowId, Inventory inventory, FriendlyByteBuf extraData) {
                return factory.create(windowId, inventory, extraData);
            }
        }
        return new ForgeMenuType();
    }
}
