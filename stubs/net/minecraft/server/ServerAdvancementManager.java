// Stand-in for Minecraft's ServerAdvancementManager (not the real game): only what the sillieh mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** The advancements known to the server by id; the host's data loading fills it. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void add(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
