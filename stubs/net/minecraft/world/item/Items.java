// Stand-in for Minecraft's Items (not the real game): only what the sillieh mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.food.FoodProperties;

/**
 * The vanilla items the mod names. VANILLA maps each one's path (namespace "minecraft") to it, in
 * declaration order, for the host to put into the item registry.
 */
public class Items {
    public static final Map<String, Item> VANILLA = new LinkedHashMap<>();

    public static final Item f_41852_ = plain("air");
    /**
     * Seagrass, bamboo, the blocks, flowers, seeds, crops and berries below are plain items or
     * food here, so using one places nothing; in the game they are block items that place their
     * block, crop or bush.
     */
    public static final Item f_41867_ = plain("seagrass");
    public static final Item f_41911_ = plain("bamboo");
    public static final Item f_41912_ = plain("gold_block");
    public static final Item f_41913_ = plain("iron_block");
    public static final Item f_41939_ = plain("dandelion");
    public static final Item f_41940_ = plain("poppy");
    public static final Item f_41941_ = plain("blue_orchid");
    public static final Item f_41942_ = plain("allium");
    public static final Item f_41943_ = plain("azure_bluet");
    public static final Item f_41944_ = plain("red_tulip");
    public static final Item f_41945_ = plain("orange_tulip");
    public static final Item f_41946_ = plain("white_tulip");
    public static final Item f_41947_ = plain("pink_tulip");
    public static final Item f_41948_ = plain("oxeye_daisy");
    public static final Item f_41949_ = plain("cornflower");
    public static final Item f_41950_ = plain("lily_of_the_valley");
    public static final Item f_42018_ = plain("stone_bricks");
    public static final Item f_42157_ = plain("quartz_block");
    public static final Item f_42206_ = plain("sunflower");
    public static final Item f_42207_ = plain("lilac");
    public static final Item f_42208_ = plain("rose_bush");
    public static final Item f_42209_ = plain("peony");
    public static final Item f_42398_ = plain("stick");
    public static final Item f_42401_ = plain("string");
    public static final Item f_42403_ = plain("gunpowder");
    public static final Item f_42404_ = plain("wheat_seeds");
    public static final Item f_42405_ = plain("wheat");
    public static final Item f_42412_ = add("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42416_ = plain("iron_ingot");
    public static final Item f_42417_ = plain("gold_ingot");
    /**
     * No effects or rarity are set here; in the game the golden apple is rare and gives
     * Regeneration and Absorption, and the enchanted one is epic with stronger effects.
     */
    public static final Item f_42436_ = food("golden_apple", 4, 1.2F, true);
    public static final Item f_42437_ = food("enchanted_golden_apple", 4, 1.2F, true);
    /**
     * Snowball, egg and ender pearl are plain items here, so using one throws nothing, unlike the
     * game's throwable items.
     */
    public static final Item f_42452_ = add("snowball", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42484_ = plain("flint");
    public static final Item f_42494_ = add("blue_dye", new DyeItem(DyeColor.BLUE, new Item.Properties()));
    public static final Item f_42500_ = plain("bone");
    public static final Item f_42521_ = add("egg", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42522_ = plain("compass");
    public static final Item f_42526_ = food("cod", 2, 0.1F, false);
    public static final Item f_42527_ = food("salmon", 2, 0.1F, false);
    public static final Item f_42530_ = food("cooked_cod", 5, 0.6F, false);
    public static final Item f_42531_ = food("cooked_salmon", 6, 0.8F, false);
    public static final Item f_42572_ = food("cookie", 2, 0.1F, false);
    public static final Item f_42574_ = add("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item f_42577_ = plain("pumpkin_seeds");
    public static final Item f_42578_ = plain("melon_seeds");
    public static final Item f_42584_ = add("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42586_ = plain("ghast_tear");
    public static final Item f_42590_ = plain("glass_bottle");
    public static final Item f_42613_ = plain("fire_charge");
    public static final Item f_42619_ = food("carrot", 3, 0.6F, false);
    public static final Item f_42620_ = food("potato", 1, 0.3F, false);
    public static final Item f_42677_ = food("golden_carrot", 6, 1.2F, false);
    public static final Item f_42686_ = plain("nether_star");
    public static final Item f_42692_ = plain("quartz");
    public static final Item f_42732_ = food("beetroot", 1, 0.6F, false);
    public static final Item f_42733_ = plain("beetroot_seeds");
    public static final Item f_42736_ = add("splash_potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42738_ = add("tipped_arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42739_ = add("lingering_potion", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42747_ = add("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42777_ = plain("bell");
    public static final Item f_42780_ = food("sweet_berries", 2, 0.1F, false);
    /**
     * A plain food item here; the game's honey bottle is drunk, clears poison and leaves a glass
     * bottle.
     */
    public static final Item f_42787_ = add("honey_bottle", new Item(new Item.Properties().m_41487_(16)
            .m_41489_(new FoodProperties.Builder().m_38760_(6).m_38758_(0.1F).m_38767_())));
    public static final Item f_151049_ = plain("amethyst_shard");
    public static final Item f_151056_ = plain("glow_ink_sac");
    public static final Item f_151079_ = food("glow_berries", 2, 0.1F, false);

    static {
        // The vanilla minecraft:fishes item tag, of the fish named here.
        for (Item fish : new Item[]{f_42526_, f_42527_, f_42530_, f_42531_}) fish.tags.add(ItemTags.f_13156_);
    }

    private static Item plain(String path) {
        return add(path, new Item(new Item.Properties()));
    }

    private static Item food(String path, int nutrition, float saturation, boolean alwaysEat) {
        FoodProperties.Builder food = new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation);
        if (alwaysEat) food.m_38765_();
        return add(path, new Item(new Item.Properties().m_41489_(food.m_38767_())));
    }

    private static Item add(String path, Item item) {
        VANILLA.put(path, item);
        return item;
    }
}
