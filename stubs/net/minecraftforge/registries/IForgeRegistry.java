// Stand-in for Forge's IForgeRegistry (not the real game): only what the sillieh mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Implemented by MappedRegistry. */
public interface IForgeRegistry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> getRegistryKey();

    /** How vanilla values and RegisterEvent entries enter the registry. */
    void register(ResourceLocation name, T value);

    /** Null when the value is not registered. */
    ResourceLocation getKey(T value);
}
