package com.belsatro.studios.sillieh.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Custom sound events. The backing {@link ResourceLocation} uses the same
 * name as the register key.
 */
public final class Sounds {

    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sillieh");

    private Sounds() {}

    /** Registers one custom sound whose id matches the register key. */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = new ResourceLocation("sillieh", name);
        // The SoundEvent id repeats the registry name in the same namespace, so renaming one
        // without the other splits them apart.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(id));
    }

    /**
     * These must stay below SOUNDS: static fields initialise in source order, and register(String)
     * would otherwise see SOUNDS as null.
     */
    public static final RegistryObject<SoundEvent> CRUCIFIX_SUCCESS = register("crucifix_success");
    public static final RegistryObject<SoundEvent> CRUCIFIX_FAIL = register("crucifix_fail");
    public static final RegistryObject<SoundEvent> CRUCIFIX_STRIKE = register("crucifix_strike");

    public static void register(IEventBus modEventBus) {
        // The only way to attach the private register, so it must be called during mod
        // construction.
        SOUNDS.register(modEventBus);
    }
}
