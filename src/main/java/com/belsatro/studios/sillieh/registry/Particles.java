/*
 * Registers a single SimpleParticleType, rain_streak, and attaches its register to an event bus
 * through register(bus).
 */
package com.belsatro.studios.sillieh.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the mod's particle types. */
public final class Particles {

    /**
     * Every particle type created in this class goes into this one register under the "sillieh"
     * namespace.
     */
    public static final DeferredRegister<ParticleType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "sillieh");

    private Particles() {}

    /** Rain streak particle. */
    public static final RegistryObject<SimpleParticleType> RAIN_STREAK =
            TYPES.register("rain_streak", () -> new SimpleParticleType(false));

    /**
     * This must be called with the event bus for RAIN_STREAK.get() to work.
     */
    public static void register(IEventBus bus) {
        TYPES.register(bus);
    }
}
