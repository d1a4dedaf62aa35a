// Stand-in for Forge's RegisterEvent (not the real game): only what the sillieh mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** Posted on the mod bus once per registry (MappedRegistry.getKnownRegistries() order); DeferredRegisters fill theirs. */
public class RegisterEvent extends net.minecraftforge.eventbus.api.Event implements net.minecraftforge.fml.event.IModBusEvent {
    private final MappedRegistry<?> registry;

    public RegisterEvent(MappedRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.getRegistryKey();
    }

    public MappedRegistry<?> getRegistry() {
        return registry;
    }
}
