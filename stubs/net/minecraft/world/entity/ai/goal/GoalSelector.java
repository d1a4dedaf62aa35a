// Stand-in for Minecraft's GoalSelector (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower first) and flags: each tick, running goals that can't continue
 * stop; then each idle goal whose flags are free, or held only by interruptible goals of a
 * larger priority number, starts when it can be used; then every running goal ticks.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> locks = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void m_25352_(int priority, Goal goal) {
        int i = 0;
        while (i < goals.size() && goals.get(i).priority <= priority) {
            i++;
        }
        goals.add(i, new Entry(priority, goal));
    }

    public void m_25373_() {
        for (Entry e : goals) {
            if (e.running && !e.goal.m_8045_()) {
                stop(e);
            }
        }
        for (Entry e : goals) {
            if (!e.running && canTakeFlags(e) && e.goal.m_8036_()) {
                for (Goal.Flag flag : e.goal.m_7684_()) {
                    Entry holder = locks.get(flag);
                    if (holder != null && holder.running) {
                        stop(holder);
                    }
                    locks.put(flag, e);
                }
                e.running = true;
                e.goal.m_8056_();
            }
        }
        for (Entry e : goals) {
            if (e.running) {
                e.goal.m_8037_();
            }
        }
    }

    private boolean canTakeFlags(Entry e) {
        for (Goal.Flag flag : e.goal.m_7684_()) {
            Entry holder = locks.get(flag);
            if (holder != null && holder.running && (holder.priority <= e.priority || !holder.goal.m_6767_())) {
                return false;
            }
        }
        return true;
    }

    private void stop(Entry e) {
        e.running = false;
        e.goal.m_8041_();
        locks.values().removeIf(holder -> holder == e);
    }
}
