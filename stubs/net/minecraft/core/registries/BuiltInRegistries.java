// Stand-in for Minecraft's BuiltInRegistries (not the real game): only what the sillieh mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistries;

/** The registries Forge also names are the ForgeRegistries objects (made first); the rest follow in the game's order. */
public class BuiltInRegistries {
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = (MappedRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
    /** CAT_VARIANT */
    public static final Registry<CatVariant> f_256754_ = new MappedRegistry<>(ResourceKey.m_135788_(new ResourceLocation("cat_variant")));
    /** CREATIVE_MODE_TAB */
    public static final Registry<CreativeModeTab> f_279662_ = new MappedRegistry<>(Registries.f_279569_);
}
