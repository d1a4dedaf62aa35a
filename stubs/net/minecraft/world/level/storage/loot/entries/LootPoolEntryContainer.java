// Stand-in for Minecraft's LootPoolEntryContainer (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.entries;

/** One entry of a loot pool. */
public abstract class LootPoolEntryContainer {
    public abstract static class Builder<T extends Builder<T>> {
        /** build */
        public abstract LootPoolEntryContainer m_7512_();
    }
}
