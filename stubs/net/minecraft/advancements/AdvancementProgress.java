// Stand-in for Minecraft's AdvancementProgress (not the real game): only what the sillieh mod calls.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

/** One player's progress on one advancement: the criteria granted so far. */
public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** Grants a criterion of the advancement; false if unknown or already granted. */
    public boolean grantProgress(String criterion) {
        return advancement.getCriteriaNames().contains(criterion) && granted.add(criterion);
    }

    public boolean isDone() {
        return granted.containsAll(advancement.getCriteriaNames());
    }
}
