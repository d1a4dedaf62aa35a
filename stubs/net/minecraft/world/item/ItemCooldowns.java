// Stand-in for Minecraft's ItemCooldowns (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns in ticks; the host calls m_41518_ once per player tick. */
public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        Integer end = endTicks.get(item);
        return end != null && end > tickCount;
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        endTicks.put(item, tickCount + ticks);
    }

    /** removeCooldown */
    public void m_41527_(Item item) {
        endTicks.remove(item);
    }

    /** tick */
    public void m_41518_() {
        tickCount++;
        endTicks.values().removeIf(end -> end <= tickCount);
    }
}
