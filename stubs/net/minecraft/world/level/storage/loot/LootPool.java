// Stand-in for Minecraft's LootPool (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** Rolls, conditions and entries of one pool, kept to be read (loot is never rolled). */
public class LootPool {
    private final NumberProvider rolls;
    private final List<LootItemRandomChanceCondition> conditions;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(Builder builder) {
        this.rolls = builder.rolls;
        this.conditions = List.copyOf(builder.conditions);
        this.entries = builder.entries.stream().map(LootPoolEntryContainer.Builder::m_7512_).toList();
    }

    /** lootPool */
    public static Builder m_79043_() {
        return new Builder();
    }

    public NumberProvider rolls() {
        return rolls;
    }

    public List<LootItemRandomChanceCondition> conditions() {
        return conditions;
    }

    public List<LootPoolEntryContainer> entries() {
        return entries;
    }

    public static class Builder {
        private NumberProvider rolls = ConstantValue.m_165692_(1.0F);
        private final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer.Builder<?>> entries = new ArrayList<>();

        /** setRolls */
        public Builder m_165133_(NumberProvider rolls) {
            this.rolls = rolls;
            return this;
        }

        /** when */
        public Builder m_79080_(LootItemRandomChanceCondition condition) {
            // The condition object itself is stored; in the game, when takes any condition
            // builder, and randomChance returns such a builder rather than the condition.
            conditions.add(condition);
            return this;
        }

        /** add */
        public Builder m_79076_(LootPoolEntryContainer.Builder<?> entry) {
            entries.add(entry);
            return this;
        }

        /** build */
        public LootPool m_79082_() {
            return new LootPool(this);
        }
    }
}
