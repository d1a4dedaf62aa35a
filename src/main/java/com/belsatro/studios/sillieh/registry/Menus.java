/*
 * Registers one menu type, keyed "stone_turret" even though the field is named TURRET, and
 * attaches its register to an event bus.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.menu.TurretMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers all menu types (containers) for the mod. */
public final class Menus {

    public static final DeferredRegister<MenuType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "sillieh");

    private Menus() {}

    /**
     * IForgeMenuType.create wraps TurretMenu::new so the client-side constructor also receives the
     * extra data buffer sent when the menu is opened.
     */
    public static final RegistryObject<MenuType<TurretMenu>> TURRET =
            TYPES.register("stone_turret", () -> IForgeMenuType.create(TurretMenu::new));

    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
