// Stand-in for Minecraft's PlayerAdvancements (not the real game): only what the sillieh mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;

/** The criteria a player has been awarded, per advancement. */
public class PlayerAdvancements {
    private final Map<Advancement, Set<String>> awarded = new HashMap<>();

    /** award: true when the advancement has the criterion and it was not yet awarded. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return advancement.getCriteriaNames().contains(criterion)
                && awarded.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    /** Stand-in: the criteria awarded so far for an advancement. */
    public Set<String> awardedCriteria(Advancement advancement) {
        return awarded.getOrDefault(advancement, Set.of());
    }
}
