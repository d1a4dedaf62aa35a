// Stand-in for Minecraft's LootItem (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;

/** An entry that drops one item kind, with its count functions. */
public class LootItem extends LootPoolEntryContainer {
    private final Item item;
    private final List<SetItemCountFunction> functions;

    private LootItem(Item item, List<SetItemCountFunction> functions) {
        this.item = item;
        this.functions = List.copyOf(functions);
    }

    /** lootTableItem */
    public static Builder m_79579_(ItemLike item) {
        return new Builder(item.m_5456_());
    }

    public Item item() {
        return item;
    }

    public List<SetItemCountFunction> functions() {
        return functions;
    }

    public static class Builder extends LootPoolEntryContainer.Builder<Builder> {
        private final Item item;
        private final List<SetItemCountFunction> functions = new ArrayList<>();

        private Builder(Item item) {
            this.item = item;
        }

        /** apply */
        public Builder m_79078_(SetItemCountFunction function) {
            // The count function is stored as given; in the game, apply takes a function builder,
            // and setCount returns such a builder rather than the function.
            functions.add(function);
            return this;
        }

        @Override
        public LootItem m_7512_() {
            return new LootItem(item, functions);
        }
    }
}
