/*
 * Registers five entity types under the "sillieh" namespace and supplies default attributes for
 * three of them. The class annotation subscribes it to the mod bus, so onAttributeCreate runs on
 * Forge's attribute event without being added by hand. register must still be called to attach
 * TYPES, otherwise none of the types exist. Each type is built lazily from a supplier, with its
 * own category and box size.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.entity.BalloonCat;
import com.belsatro.studios.sillieh.entity.MeadowBird;
import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.gameplay.ThrownRock;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mod-wide {@link EntityType} registrations, wired onto the mod event bus. */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Entities {
    public static final DeferredRegister<EntityType<?>> TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sillieh");

    /**
     * The thrown rock is the only MISC type here; it also sets m_20717_ to 10, which no other type
     * sets.
     */
    public static final RegistryObject<EntityType<ThrownRock>> THROWN_ROCK =
            TYPES.register("thrown_rock", () -> EntityType.Builder.<ThrownRock>m_20704_(ThrownRock::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(8)
                    .m_20717_(10)
                    .m_20712_("thrown_rock"));

    /**
     * The balloon cat and the werecat share the same 0.6 by 0.7 box.
     */
    public static final RegistryObject<EntityType<BalloonCat>> BALLOON_CAT =
            TYPES.register("balloon_cat", () -> EntityType.Builder.m_20704_(BalloonCat::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 0.7F)
                    .m_20712_("balloon_cat"));

    /**
     * Registered under MONSTER, unlike the bird and the cat types, which are CREATURE, and given
     * the tallest box here at 1.7.
     */
    public static final RegistryObject<EntityType<TameCreeper>> TAME_CREEPER =
            TYPES.register("tame_creeper", () -> EntityType.Builder.m_20704_(TameCreeper::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.7F)
                    .m_20712_("tame_creeper"));

    public static final RegistryObject<EntityType<MeadowBird>> MEADOW_BIRD =
            TYPES.register("meadow_bird", () -> EntityType.Builder.m_20704_(MeadowBird::new, MobCategory.CREATURE)
                    .m_20699_(0.5F, 0.8F)
                    .m_20702_(8)
                    .m_20712_("meadow_bird"));

    public static final RegistryObject<EntityType<Werecat>> WERECAT =
            TYPES.register("werecat", () -> EntityType.Builder.m_20704_(Werecat::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 0.7F)
                    .m_20702_(8)
                    .m_20712_("werecat"));

    private Entities() {
    }

    /**
     * Attaches only TYPES; the attribute handler below is wired by the class annotation instead,
     * so this call is still needed for the types to exist.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }

    /** Default attributes for the cat, creeper and bird entities. */
    @SubscribeEvent
    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // The types are read through get() inside the event, because Forge fires attribute
        // creation after entity types are registered.
        event.put(BALLOON_CAT.get(), Cat.m_28168_().m_22265_());
        // Like the lines around it, this takes a builder from a vanilla mob class and finishes it
        // with m_22265_ before pairing it with the mod's type.
        event.put(TAME_CREEPER.get(), Creeper.m_32318_().m_22265_());
        // The meadow bird takes its attribute set from the Parrot class's builder.
        event.put(MEADOW_BIRD.get(), Parrot.m_29438_().m_22265_());
    }
}
