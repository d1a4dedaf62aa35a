/*
 * Declares the mod's two block-entity types in one deferred register under the "sillieh"
 * namespace. Each type's supplier calls get() on a block from Blocks, so it can only run once
 * those blocks have been registered. Nothing here is live until register attaches TYPES to the mod
 * event bus.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.entity.OutletBlockEntity;
import com.belsatro.studios.sillieh.entity.TurretBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mod-wide {@link BlockEntityType} registrations. */
public final class BlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "sillieh");

    /**
     * The block array lists the single block this type may sit on, so a turret block entity
     * belongs only to STONE_TURRET, just as OUTLET below belongs only to Blocks.OUTLET.
     */
    public static final RegistryObject<BlockEntityType<TurretBlockEntity>> TURRET =
            TYPES.register("stone_turret", () -> BlockEntityType.Builder
                    .m_155273_(TurretBlockEntity::new, new Block[]{Blocks.STONE_TURRET.get()})
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<OutletBlockEntity>> OUTLET =
            TYPES.register("outlet", () -> BlockEntityType.Builder
                    .m_155273_(OutletBlockEntity::new, new Block[]{Blocks.OUTLET.get()})
                    .m_58966_(null));

    private BlockEntities() {
    }

    /**
     * Attaches TYPES to the mod event bus; until that is done and registration has fired, get() on
     * TURRET or OUTLET has nothing to return.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }
}
