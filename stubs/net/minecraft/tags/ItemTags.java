// Stand-in for Minecraft's ItemTags (not the real game): only what the sillieh mod calls.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public class ItemTags {
    /** FISHES */
    public static final TagKey<Item> f_13156_ = new TagKey<>("fishes");
}
