// Stand-in for Minecraft's MappedRegistry (not the real game): the one registry class of the stand-in, by id and key in insertion order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/** Also the Forge view: ForgeRegistries.X and BuiltInRegistries.X are the same object. */
public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private static final List<MappedRegistry<?>> KNOWN = new ArrayList<>();
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> nameByValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        synchronized (KNOWN) {
            KNOWN.add(this);
        }
    }

    /** Every registry made so far, built-in ones first in the game's order: the order the loader posts RegisterEvent in. */
    public static List<MappedRegistry<?>> getKnownRegistries() {
        BuiltInRegistries.f_256780_.hashCode(); // makes the built-in registries
        synchronized (KNOWN) {
            return List.copyOf(KNOWN);
        }
    }

    @Override
    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation name, T value) {
        // No frozen check here: this stub accepts a registration at any time, whereas the game's
        // MappedRegistry throws IllegalStateException once the registry is frozen.
        if (byName.containsKey(name)) throw new IllegalStateException("Adding duplicate key '" + name + "' to registry " + key);
        if (nameByValue.containsKey(value)) throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key);
        byName.put(name, new Holder.Reference<>(ResourceKey.m_135785_(key, name), value));
        nameByValue.put(value, name);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return nameByValue.get(value);
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        return nameByValue.get(value);
    }

    @Override
    public T m_7745_(ResourceLocation name) {
        Holder.Reference<T> holder = name == null ? null : byName.get(name);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public Optional<T> m_6612_(ResourceLocation name) {
        return Optional.ofNullable(m_7745_(name));
    }

    @Override
    public boolean m_7804_(ResourceLocation name) {
        return byName.containsKey(name);
    }

    @Override
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(byName.keySet());
    }

    @Override
    public Stream<T> m_123024_() {
        return byName.values().stream().map(Holder.Reference::m_203334_);
    }

    @Override
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> valueKey) {
        // Only the location of the key is looked up, so a key naming another registry with the
        // same location still finds this entry; the game's MappedRegistry looks up the whole
        // ResourceKey.
        return Optional.ofNullable(byName.get(valueKey.m_135782_()));
    }

    @Override
    public Holder.Reference<T> m_246971_(ResourceKey<T> valueKey) {
        return m_203636_(valueKey).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + valueKey));
    }

    @Override
    public Iterator<T> iterator() {
        return m_123024_().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
