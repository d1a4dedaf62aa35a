// Stand-in for Minecraft's LootTable (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

/** A loot table's pools, kept to be read; the host makes one per table name it loads. */
public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /** Forge's addPool */
    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    public List<LootPool> pools() {
        return pools;
    }
}
