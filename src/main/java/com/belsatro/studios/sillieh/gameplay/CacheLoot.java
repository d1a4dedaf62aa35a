/*
 * Listens for loot tables loading and appends three extra pools to chosen vanilla chest tables.
 * Tables in `RICH` get higher drop chances than those in `COMMON`.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.registry.FelineItems;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Adds the mod's items to vanilla chest loot tables. */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class CacheLoot {

    /**
     * Paths within the minecraft namespace, compared exactly. `onLoad` does not alter any other
     * table.
     */
    private static final Set<String> RICH = Set.of(
            "chests/stronghold_library", "chests/woodland_mansion", "chests/ancient_city",
            "chests/desert_pyramid", "chests/jungle_temple");
    private static final Set<String> COMMON = Set.of(
            "chests/simple_dungeon", "chests/abandoned_mineshaft",
            "chests/village/village_temple", "chests/buried_treasure", "chests/shipwreck_treasure");

    private CacheLoot() {}

    /**
     * One roll, gated by `chance`, of a single entry. A count range is set only when `max` > 1, so
     * a pool with `max` 1 gives exactly one item.
     */
    private static LootPool.Builder pool(Item item, float chance, int min, int max) {
        var entry = net.minecraft.world.level.storage.loot.entries.LootItem.m_79579_(item);
        if (max > 1) {
            entry.m_79078_(net.minecraft.world.level.storage.loot.functions.SetItemCountFunction
                    .m_165412_(net.minecraft.world.level.storage.loot.providers.number.UniformGenerator.m_165780_(min, max)));
        }
        return LootPool.m_79043_()
                .m_165133_(net.minecraft.world.level.storage.loot.providers.number.ConstantValue.m_165692_(1.0f))
                .m_79080_(net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition.m_81927_(chance))
                .m_79076_(entry);
    }

    @SubscribeEvent
    public static void onLoad(LootTableLoadEvent event) {
        ResourceLocation name = event.getName();
        // Checks the namespace first, so another namespace with the same paths is left alone.
        if (!name.m_135827_().equals("minecraft")) {
            return;
        }
        boolean rich = RICH.contains(name.m_135815_());
        if (!rich && !COMMON.contains(name.m_135815_())) {
            return;
        }
        // Rich chests get higher chances than common ones.
        event.getTable().addPool(pool(FelineItems.MOONSHARD.get(), rich ? 0.30f : 0.12f, 1, rich ? 2 : 1).m_79082_());
        event.getTable().addPool(pool(FelineItems.MOONFISH_TREAT.get(), rich ? 0.35f : 0.18f, 1, 3).m_79082_());
        event.getTable().addPool(pool(FelineItems.MOON_CODEX.get(), rich ? 0.20f : 0.05f, 1, 1).m_79082_());
    }
}
