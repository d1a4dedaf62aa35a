// Stand-in for Forge's DeferredRegister (not the real game): only what the sillieh mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();
    private IEventBus attached;
    private boolean registered;

    private record Entry<T>(ResourceLocation id, RegistryObject<T> object, Supplier<? extends T> supplier) {
    }

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation id = new ResourceLocation(modid, name);
        for (Entry<T> entry : entries) {
            if (entry.id.equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.add(new Entry<>(id, (RegistryObject<T>) object, supplier));
        return object;
    }

    /** Listens for this registry's RegisterEvent on the (mod) bus; again on the same bus when the host constructs the mod anew. */
    public void register(IEventBus bus) {
        if (attached != null && attached != bus) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        attached = bus;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    /** In registration order. */
    public Collection<RegistryObject<T>> getEntries() {
        // This stub builds a new list on each call, so later register calls do not show in a list
        // already returned, unlike Forge, whose getEntries returns an unmodifiable live view.
        return entries.stream().map(Entry::object).toList();
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        registered = true;
        IForgeRegistry<T> registry = (IForgeRegistry<T>) event.getRegistry();
        for (Entry<T> entry : entries) {
            T value = entry.supplier.get();
            registry.register(entry.id, value);
            entry.object.bind(value);
        }
    }
}
