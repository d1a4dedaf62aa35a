/*
 * Registers the mod's five blocks in one deferred register under the "sillieh" namespace. Every
 * block goes through registerBlock, so each one also queues a block item of the same name in
 * Items. Each block is built lazily from a supplier with its own properties chain, so no block
 * exists until register attaches BLOCKS to the mod event bus and Forge fires registration.
 * BlockEntities later reads the turret and outlet entries through get().
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.block.LunarLanternBlock;
import com.belsatro.studios.sillieh.block.OutletBlock;
import com.belsatro.studios.sillieh.block.PowerCableBlock;
import com.belsatro.studios.sillieh.block.TurretBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mod-wide block registrations. */
public final class Blocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "sillieh");

    // A stone block whose height steps down by stage (see ChippedStoneBlock).
    public static final RegistryObject<Block> CHIPPED_STONE = registerBlock("chipped_stone",
            () -> new ChippedStoneBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60978_(1.5F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()));

    // The turret base.
    public static final RegistryObject<Block> STONE_TURRET = registerBlock("stone_turret",
            () -> new TurretBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    // The Power Cable.
    public static final RegistryObject<Block> POWER_CABLE = registerBlock("power_cable",
            () -> new PowerCableBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56743_)));

    // The Outlet.
    public static final RegistryObject<Block> OUTLET = registerBlock("outlet",
            () -> new OutletBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56743_)));

    // The Lunar Lantern; always gives off light level 13.
    public static final RegistryObject<Block> LUNAR_LANTERN = registerBlock("lunar_lantern",
            () -> new LunarLanternBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(1.5F)
                    .m_60918_(SoundType.f_56762_)
                    .m_60953_(state -> 13)
                    .m_60955_()));

    /**
     * Every block field above passes through here, which is what pairs each block with an item
     * under the same registry name.
     */
    public static RegistryObject<Block> registerBlock(String name, Supplier<Block> block) {
        // Registering stores only the supplier; the block itself is constructed later, during
        // Forge's registration event.
        RegistryObject<Block> registered = BLOCKS.register(name, block);
        // The item side is handed the RegistryObject rather than a Block, because the block does
        // not exist yet while these static fields initialise.
        Items.registerBlockItem(name, registered);
        // Returned so the caller's static field can reach the real block later through get().
        return registered;
    }

    /**
     * No instances; the class only holds static registry entries.
     */
    private Blocks() {
    }

    /** Wires the block register onto the mod event bus. */
    public static void register(IEventBus modBus) {
        // Must be called with the mod event bus, or none of the block suppliers above are ever
        // run.
        BLOCKS.register(modBus);
    }
}
