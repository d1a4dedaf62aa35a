// Stand-in for Minecraft's MenuType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;

import org.jetbrains.annotations.Nullable;

/** A menu kind: how to build its menu on the client side. */
public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** For Forge's menu types, which build their menus from the extra data instead. */
    protected MenuType() {
        this(null);
    }

    /** create */
    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.m_39994_(containerId, inventory);
    }

    /**
     * Forge's create with the extra data the server wrote when opening the screen; the plain type
     * ignores it (IForgeMenuType.create's types override this to pass it on).
     */
    @Override
    public T create(int containerId, Inventory inventory, @Nullable FriendlyByteBuf extraData) {
        return m_39985_(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        /** create */
        T m_39994_(int containerId, Inventory inventory);
    }
}
