// Stand-in for Minecraft's Stat (not the real game): only what the sillieh mod calls.
package net.minecraft.stats;

/** One statistic: a type and its value (one instance per pair, from StatType.get). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toString() {
        return type + ":" + value;
    }
}
