// Stand-in for Forge's NetworkRegistry (not the real game): only what the sillieh mod calls.
package net.minecraftforge.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Set<ResourceLocation> NAMES = new HashSet<>();

    /** Stand-in: the names of the channels made so far. */
    public static synchronized Set<ResourceLocation> names() {
        return Set.copyOf(NAMES);
    }

    /** Client and server are one JVM with one mod, so both always run the same protocol version. */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (!NAMES.add(name)) throw new IllegalArgumentException("Network channel " + name + " already registered.");
        return new SimpleChannel(name);
    }
}
