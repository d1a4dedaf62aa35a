/*
 * Sets the mod up when the loader constructs it. The constructor loads FelineItems, attaches each
 * registry class to the mod event bus and adds the common-setup listener. It then registers the
 * COMMON config and subscribes three gameplay handler instances on the Forge bus. Network channels
 * are set up later, inside the work that commonSetup enqueues. The one RandomFunEvents instance is
 * kept in a static field so other code can reach the subscribed object.
 */
package com.belsatro.studios.sillieh;

import com.belsatro.studios.sillieh.carry.CarryNetwork;
import com.belsatro.studios.sillieh.event.RandomEventNetwork;
import com.belsatro.studios.sillieh.event.RandomFunEvents;
import com.belsatro.studios.sillieh.feline.FelineNetwork;
import com.belsatro.studios.sillieh.gameplay.CrucifixEvents;
import com.belsatro.studios.sillieh.gameplay.RockEvents;
import com.belsatro.studios.sillieh.morph.MorphNetwork;
import com.belsatro.studios.sillieh.registry.BlockEntities;
import com.belsatro.studios.sillieh.registry.Blocks;
import com.belsatro.studios.sillieh.registry.CreativeTabs;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.Items;
import com.belsatro.studios.sillieh.registry.Menus;
import com.belsatro.studios.sillieh.registry.MoonAltars;
import com.belsatro.studios.sillieh.registry.Particles;
import com.belsatro.studios.sillieh.registry.Sounds;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** The mod's entry point: attaches every register to the mod bus and the handlers to the Forge bus. */
@Mod(Main.MODID)
public class Main {
    public static final String MODID = "sillieh";

    /**
     * Set once in the constructor, so getRandomFunEvents returns null until the mod has been
     * constructed.
     */
    private static RandomFunEvents randomFunEvents;

    public Main() {
        // The mod-lifecycle bus takes the registers and the setup listener, while gameplay
        // handlers go on MinecraftForge.EVENT_BUS below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // FelineItems and ProvisionItems register only once loaded, so they must load first.
        FelineItems.init();
        Blocks.register(modBus);
        Items.register(modBus);
        MoonAltars.register(modBus);
        BlockEntities.register(modBus);
        Entities.register(modBus);
        Effects.register(modBus);
        Menus.register(modBus);
        Particles.register(modBus);
        Sounds.register(modBus);
        CreativeTabs.register(modBus);
        // commonSetup runs in the loader's common setup phase, after the registrations attached
        // above.
        modBus.addListener(this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // These handlers are instance methods on classes without a subscriber annotation.
        randomFunEvents = new RandomFunEvents();
        // Registering an instance subscribes its instance handler methods. The same object is
        // stored, so getRandomFunEvents returns the one that receives events.
        MinecraftForge.EVENT_BUS.register(randomFunEvents);
        MinecraftForge.EVENT_BUS.register(new CrucifixEvents());
        MinecraftForge.EVENT_BUS.register(new RockEvents());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup may be dispatched off the main thread, so enqueueWork defers the channel
        // setup to it. The four init calls run in this order.
        event.enqueueWork(() -> {
            MorphNetwork.init();
            FelineNetwork.init();
            CarryNetwork.init();
            RandomEventNetwork.init();
        });
    }

    /**
     * Returns the instance subscribed in the constructor, or null before construction.
     */
    public static RandomFunEvents getRandomFunEvents() {
        return randomFunEvents;
    }
}
