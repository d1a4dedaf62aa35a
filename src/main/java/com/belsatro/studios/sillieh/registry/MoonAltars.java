/*
 * Declares a block register and an item register of its own, separate from Items, and queues one
 * moon altar block plus its BlockItem. Both registers must be attached, which register(bus) does
 * in a single call. The block's properties pass 3.0F and 6.0F to m_60913_, and a lambda returns 7
 * for every state. The item rarity is UNCOMMON.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.block.MoonAltarBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the {@link MoonAltarBlock} and its {@link BlockItem} with
 * their own block and item registers.
 */
public final class MoonAltars {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "sillieh");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "sillieh");

    /**
     * The lambda given to m_60953_ ignores its state argument, so every block state yields 7.
     */
    public static final RegistryObject<Block> MOON_ALTAR =
            BLOCKS.register("moon_altar", () -> new MoonAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283942_)
                    .m_60913_(3.0F, 6.0F)
                    .m_60918_(SoundType.f_154654_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * MOON_ALTAR.get() runs only inside this supplier, after Forge has registered blocks, so the
     * block exists by then.
     */
    public static final RegistryObject<Item> MOON_ALTAR_ITEM =
            ITEMS.register("moon_altar", () -> new BlockItem(MOON_ALTAR.get(),
                    new Item.Properties().m_41497_(Rarity.UNCOMMON)));

    private MoonAltars() {
    }

    /**
     * Attaching only one of the two registers would leave either the block or its item missing.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }
}
