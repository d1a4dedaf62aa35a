// Stand-in for Minecraft's MenuScreens (not the real game): only what the sillieh mod calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    // U is bounded by Screen alone (no "& MenuAccess<M>"): javac can't infer an intersection-bounded
    // U for the mod's implicitly typed lambda.
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /** Host: the client side of opening a menu: builds its registered screen and shows it. */
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen open(MenuType<M> type, M menu, Inventory inventory,
            Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (factory == null) {
            return null;
        }
        Screen screen = factory.m_96214_(menu, inventory, title);
        Minecraft.m_91087_().m_91152_(screen);
        return screen;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
