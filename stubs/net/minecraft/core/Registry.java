// Stand-in for Minecraft's Registry (not the real game): only what the sillieh mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Implemented by MappedRegistry. */
public interface Registry<T> extends Iterable<T> {
    /** getKey: null when the value is not registered. */
    ResourceLocation m_7981_(T value);

    /** get: null when the name is not registered. */
    T m_7745_(ResourceLocation name);

    /** getOptional */
    Optional<T> m_6612_(ResourceLocation name);

    /** containsKey */
    boolean m_7804_(ResourceLocation name);

    /** keySet, in registration order */
    Set<ResourceLocation> m_6566_();

    /** stream, in registration order */
    Stream<T> m_123024_();

    /** getHolder */
    Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

    /** getHolderOrThrow */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);
}
