// Stand-in for Minecraft's RegistryAccess (not the real game): only what the sillieh mod calls.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

/** The data registries of a server (damage types, ...), filled by the host. */
public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <E> void put(ResourceKey<? extends Registry<E>> key, Registry<E> registry) {
        registries.put(key, registry);
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry: " + key);
        return (Registry<E>) registry;
    }
}
