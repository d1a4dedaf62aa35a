// Stand-in for Minecraft's LootItemRandomChanceCondition (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.predicates;

public record LootItemRandomChanceCondition(float probability) {
    /** randomChance */
    public static LootItemRandomChanceCondition m_81927_(float probability) {
        return new LootItemRandomChanceCondition(probability);
    }
}
