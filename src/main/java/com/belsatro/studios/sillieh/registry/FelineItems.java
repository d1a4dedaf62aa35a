/*
 * Declares the mod's feline and moon-themed items as static RegistryObject fields, each registered
 * through Items.registerItem with a name and a supplier, so building the Item is deferred to that
 * supplier. The fields are registered when this class is initialized, which happens the first time
 * init() is called.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.item.FelinePotionItem;
import com.belsatro.studios.sillieh.item.LunarCompassItem;
import com.belsatro.studios.sillieh.item.MoonCodexItem;
import com.belsatro.studios.sillieh.item.MoonbladeItem;
import com.belsatro.studios.sillieh.item.MoonfishTreatItem;
import com.belsatro.studios.sillieh.item.MoonshardItem;
import com.belsatro.studios.sillieh.item.SilverBellItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.RegistryObject;

public final class FelineItems {
    /**
     * Constants holder only; it is never instantiated.
     */
    private FelineItems() {}

    /**
     * Calling this static method triggers class initialization first, so every field below is
     * registered before ProvisionItems.init() runs.
     */
    public static void init() {
        ProvisionItems.init();
    }

    /**
     * The three potions share FelinePotionItem, stack to 1, and differ only in the variant
     * constant passed in and in rarity (uncommon, rare, epic).
     */
    public static final RegistryObject<Item> FELINE_POTION =
            Items.registerItem("feline_potion", () -> new FelinePotionItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON), FelinePotionItem.FELINE));

    public static final RegistryObject<Item> MOONLIGHT_POTION =
            Items.registerItem("moonlight_potion", () -> new FelinePotionItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE), FelinePotionItem.MOONLIGHT));

    public static final RegistryObject<Item> SILVERVINE_ELIXIR =
            Items.registerItem("silvervine_elixir", () -> new FelinePotionItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC), FelinePotionItem.CURE));

    /**
     * The only item here with a stack size of 64; the other stack sizes set are 1.
     */
    public static final RegistryObject<Item> MOONSHARD =
            Items.registerItem("moonshard",
                    () -> new MoonshardItem(new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> MOON_CODEX =
            Items.registerItem("moon_codex",
                    () -> new MoonCodexItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * No stack size is set here, so the Item.Properties default applies.
     */
    public static final RegistryObject<Item> MOONBLADE =
            Items.registerItem("moonblade", () -> new MoonbladeItem(
                    new Item.Properties().m_41497_(Rarity.RARE)));

    public static final RegistryObject<Item> SILVER_BELL =
            Items.registerItem("silver_bell", () -> new SilverBellItem(
                    new Item.Properties().m_41503_(25).m_41497_(Rarity.UNCOMMON)));

    public static final RegistryObject<Item> LUNAR_COMPASS =
            Items.registerItem("lunar_compass", () -> new LunarCompassItem(
                    new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));

    /**
     * Food with nutrition 6 and saturation 0.8; each of its three effects has probability 1.0,
     * with durations of 3600, 600 and 600 ticks (180, 30 and 30 seconds) and amplifiers 0, 1 and
     * 1.
     */
    public static final RegistryObject<Item> MOONFISH_TREAT =
            Items.registerItem("moonfish_treat", () -> new MoonfishTreatItem(new Item.Properties()
                    .m_41489_(new FoodProperties.Builder()
                            .m_38760_(6).m_38758_(0.8f)
                            .m_38765_()
                            .effect(() -> new MobEffectInstance(MobEffects.f_19611_, 3600, 0), 1.0f)
                            .effect(() -> new MobEffectInstance(MobEffects.f_19596_, 600, 1), 1.0f)
                            .effect(() -> new MobEffectInstance(MobEffects.f_19603_, 600, 1), 1.0f)
                            .m_38767_())));

    /**
     * A plain Item with no behavior of its own, stacking to 1.
     */
    public static final RegistryObject<Item> SILLIEH_ICON =
            Items.registerItem("sillieh_icon",
                    () -> new Item(new Item.Properties().m_41487_(1)));
}
