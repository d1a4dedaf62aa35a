/*
 * Starts Host once and checks everything the mod registers: the exact ids in the sillieh namespace
 * in each registry, the block items, the entity attributes, the creative tab's contents and order,
 * the network channels and the listeners on the event bus. The checks compare exact sets, so any
 * id added or removed in a registry makes the test fail until its expected list is updated.
 */
package com.belsatro.studios.sillieh;

import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.event.RandomFunEvents;
import com.belsatro.studios.sillieh.gameplay.CrucifixEvents;
import com.belsatro.studios.sillieh.gameplay.RockEvents;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import standin.Host;

/** J1: the mod loads through the loader. */
class ModLoadTest {

    /**
     * The unchecked cast works only while the Forge registry object also implements the vanilla
     * Registry; otherwise a ClassCastException is thrown where the result is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> Registry<T> reg(IForgeRegistry<T> registry) {
        return (Registry<T>) registry;
    }

    /**
     * Looks up sillieh:path and fails with the id and the registry named if nothing is found.
     */
    private static <T> T get(Registry<T> registry, String path) {
        T value = registry.m_7745_(new ResourceLocation("sillieh", path));
        assertNotNull(value, "sillieh:" + path + " in " + registry);
        return value;
    }

    /**
     * Keeps only keys in the sillieh namespace and returns their paths, so the comparisons ignore
     * both order and other mods.
     */
    private static Set<String> ids(Registry<?> registry) {
        return registry.m_6566_().stream().filter(id -> id.m_135827_().equals("sillieh"))
                .map(ResourceLocation::m_135815_).collect(Collectors.toSet());
    }

    @Test
    void j1_modLoadsItsContent() {
        Host.start();
        // wall_moon_torch appears here but not in the item set below, so the block item loop must
        // find an item for it that is registered under another id.
        List<String> blocks = List.of("chipped_stone", "stone_turret", "power_cable", "outlet", "lunar_lantern",
                "moon_torch", "wall_moon_torch", "moon_brazier", "moon_altar");
        assertEquals(Set.copyOf(blocks), ids(reg(ForgeRegistries.BLOCKS)));
        for (String id : blocks) {
            Item item = Item.f_41373_.get(get(reg(ForgeRegistries.BLOCKS), id));
            assertTrue(item instanceof BlockItem && ForgeRegistries.ITEMS.getKey(item) != null, id + "'s block item");
        }
        assertEquals(Set.of("chipped_stone", "stone_turret", "power_cable", "outlet", "lunar_lantern", "moon_torch",
                "moon_brazier", "moon_altar", "pebble", "rock", "mossypebble", "mossyrock", "crucifix", "infinite_crucifix",
                "power_plug", "fork", "feline_potion", "moonlight_potion", "silvervine_elixir", "moonshard", "moon_codex",
                "moonblade", "silver_bell", "lunar_compass", "moonfish_treat", "sillieh_icon", "moonbread", "moonlit_tonic",
                "moonlight_arrow"), ids(reg(ForgeRegistries.ITEMS)));

        // thrown_rock is the only entity type left out of the attribute check that follows.
        assertEquals(Set.of("thrown_rock", "balloon_cat", "tame_creeper", "meadow_bird", "werecat"), ids(BuiltInRegistries.f_256780_));
        for (String id : List.of("balloon_cat", "tame_creeper", "meadow_bird", "werecat")) {
            EntityType<?> type = get(BuiltInRegistries.f_256780_, id);
            assertTrue(DefaultAttributes.m_22301_(type), id + " attributes");
        }
        assertEquals(Set.of("stone_turret", "outlet"), ids(reg(ForgeRegistries.BLOCK_ENTITY_TYPES)));
        assertEquals(Set.of("feline", "feline_uncontrollable"), ids(reg(ForgeRegistries.MOB_EFFECTS)));
        assertEquals(Set.of("stone_turret"), ids(reg(ForgeRegistries.MENU_TYPES)));
        assertEquals(Set.of("rain_streak"), ids(reg(ForgeRegistries.PARTICLE_TYPES)));
        assertEquals(Set.of("crucifix_success", "crucifix_fail", "crucifix_strike"), ids(reg(ForgeRegistries.SOUND_EVENTS)));

        // The tab lists every item of the registry (Items.ITEMS, then the moon altar) but the icon and the plug.
        CreativeModeTab tab = get(BuiltInRegistries.f_279662_, "main_tab");
        // The display items are built with default parameters before the tab's list is read.
        tab.m_269498_(new CreativeModeTab.ItemDisplayParameters());
        // Built in registry iteration order, leaving out the icon and the plug; the comparison
        // with the tab's list is ordered, so the tab must follow that order.
        List<Item> expected = reg(ForgeRegistries.ITEMS).m_123024_().filter(i -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(i);
            return id.m_135827_().equals("sillieh") && !id.m_135815_().equals("sillieh_icon") && !id.m_135815_().equals("power_plug");
        }).toList();
        assertEquals(expected, tab.m_260957_().stream().map(ItemStack::m_41720_).toList());
        // The moon altar must be the last item of both lists.
        assertEquals(get(reg(ForgeRegistries.ITEMS), "moon_altar"), expected.get(expected.size() - 1));

        for (String channel : List.of("morph", "feline", "carry", "random_events", "skin")) {
            assertTrue(NetworkRegistry.names().contains(new ResourceLocation("sillieh", channel)), channel);
        }
        // The cast gives access to registeredInstances, which the checks below use.
        EventBus bus = (EventBus) MinecraftForge.EVENT_BUS;
        // The bus must hold exactly the RandomFunEvents instance kept by Main and no other, while
        // the two classes checked next must each have exactly one instance registered.
        assertEquals(List.of(Main.getRandomFunEvents()), bus.registeredInstances(RandomFunEvents.class));
        assertEquals(1, bus.registeredInstances(CrucifixEvents.class).size());
        assertEquals(1, bus.registeredInstances(RockEvents.class).size());
    }
}
