// Stand-in for Minecraft's ResourceManager (not the real game): only what the sillieh mod calls.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** The host implements getResource, e.g. over the classpath's assets/NAMESPACE/PATH. */
public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** openAsReader */
    default BufferedReader m_215597_(ResourceLocation location) throws IOException {
        Resource resource = m_213713_(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        return new BufferedReader(new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8));
    }
}
