// Stand-in for Minecraft's Advancement (not the real game): only what the sillieh mod calls.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** An advancement read from data: its id and the names of its criteria (all needed to complete it). */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    public List<String> getCriteriaNames() {
        return criteria;
    }
}
