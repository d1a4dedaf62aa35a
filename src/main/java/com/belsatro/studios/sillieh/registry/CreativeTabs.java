/*
 * Builds one creative tab, placed after a vanilla tab. Its contents are gathered from the item
 * registers of Items and MoonAltars whenever the tab's display list is generated. Both the icon
 * and the contents are given as suppliers, so registry entries are read only when the tab asks for
 * them, not while this class loads.
 */
package com.belsatro.studios.sillieh.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Creative inventory tabs for Sillieh content. */
public final class CreativeTabs {
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "sillieh");

        /**
         * The icon is built lazily from FelineItems, so that item only needs to exist by the time
         * the tab is drawn.
         */
        public static final RegistryObject<CreativeModeTab> SILLIEH = TABS.register("main_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.sillieh"))
            .withTabsBefore(CreativeModeTabs.f_256797_)
            .m_257737_(() -> FelineItems.SILLIEH_ICON.get().m_7968_())
            .m_257501_((params, output) -> {
            for (RegistryObject<Item> entry : Items.ITEMS.getEntries()) {
                // The check compares entries by identity, so the icon item and the power plug are
                // left out of the tab, while every other entry in Items is listed.
                if (entry == FelineItems.SILLIEH_ICON || entry == Items.POWER_PLUG) {
                continue;
                }
                output.m_246326_(entry.get());
            }

            // MoonAltars items are all appended after everything from Items.
            for (RegistryObject<Item> entry : MoonAltars.ITEMS.getEntries()) {
                output.m_246326_(entry.get());
            }
            })
            .m_257652_());

        private CreativeTabs() {
        }

    /**
     * Attaches TABS to the mod event bus; the tab does not exist until that is done.
     */
    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
