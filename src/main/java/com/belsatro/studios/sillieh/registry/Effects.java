/*
 * Registers two status effects, one neutral and one harmful, in one deferred register under the
 * "sillieh" namespace. Each is an anonymous MobEffect subclass with its own colour and an empty
 * curative-item list. register must be called with the mod event bus before either entry can be
 * read.
 */
package com.belsatro.studios.sillieh.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Mod-wide status-effect registrations. */
public final class Effects {
    /**
     * Both effects below are created by suppliers, so the anonymous subclasses are only built when
     * Forge fires registration.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "sillieh");

    /** Neutral feline effect; has no curative items, so milk does not clear it. */
    public static final RegistryObject<MobEffect> FELINE =
            EFFECTS.register("feline", () -> new MobEffect(MobEffectCategory.NEUTRAL, 0xD9A441) {
                @Override
                public List<ItemStack> getCurativeItems() {
                    // A new list is created on every call, so a caller that adds to the returned
                    // list does not give the effect a cure on later calls.
                    return new ArrayList<>();
                }
            });

    /** Harmful feline effect; has no curative items, so milk does not clear it. */
    public static final RegistryObject<MobEffect> UNCONTROLLABLE =
            EFFECTS.register("feline_uncontrollable", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xB03A3A) {
                @Override
                public List<ItemStack> getCurativeItems() {
                    // Same fresh empty list as for FELINE, for the same reason.
                    return new ArrayList<>();
                }
            });

    private Effects() {
    }

    /**
     * Attaches EFFECTS to the mod event bus; FELINE and UNCONTROLLABLE hold nothing until
     * registration has fired.
     */
    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
    }
}
