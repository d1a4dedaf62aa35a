/*
 * Adds moon-themed food, tonic, arrow, torch and brazier entries without a register of its own.
 * Items go into Items.ITEMS through its helpers, and blocks go into Blocks.BLOCKS. The fields are
 * queued only when this class initializes, which the empty init() forces, so init() must run
 * before those registers fire. Each block field comes before the item that reads it, and every
 * get() stays inside a supplier.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.block.LunarLanternBlock;
import com.belsatro.studios.sillieh.item.MoonlightArrowItem;
import com.belsatro.studios.sillieh.item.MoonlitTonicItem;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the moon-themed support kit: food, tonic, arrows, torch and
 * brazier.
 */
public final class ProvisionItems {
    private ProvisionItems() {}

    /**
     * Both effects are wrapped in suppliers with chance 1.0f, so each meal builds fresh instances:
     * effect f_19605_ for 100 ticks (5 seconds at 20 ticks per second) and f_19606_ for 300 ticks
     * (15 seconds), both at amplifier 0.
     */
    public static final RegistryObject<Item> MOONBREAD = Items.registerItem("moonbread",
            () -> new Item(new Item.Properties()
            .m_41489_(new FoodProperties.Builder()
            .m_38760_(7).m_38758_(0.9f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19605_,
                    100, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19606_,
                    300, 0), 1.0f)
            .m_38767_())));

    /**
     * The food passes 0 and 0f, so the tonic's effects matter more than its food values. It gives
     * 6000 ticks of f_19611_ (5 minutes) and 900 ticks of f_19591_ (45 seconds), and 16 is passed
     * to m_41487_.
     */
    public static final RegistryObject<Item> MOONLIT_TONIC = Items.registerItem("moonlit_tonic",
            () -> new MoonlitTonicItem(new Item.Properties()
            .m_41487_(16).m_41497_(Rarity.UNCOMMON)
            .m_41489_(new FoodProperties.Builder()
            .m_38760_(0).m_38758_(0f).m_38765_()
            .effect(() -> new MobEffectInstance(MobEffects.f_19611_,
                    6000, 0), 1.0f)
            .effect(() -> new MobEffectInstance(MobEffects.f_19591_,
                    900, 0), 1.0f)
            .m_38767_())));

    public static final RegistryObject<Item> MOONLIGHT_ARROW = Items.registerItem("moonlight_arrow",
            () -> new MoonlightArrowItem(new Item.Properties()));

    /**
     * The light lambda returns 12 for every state, and particle f_123745_ is passed to the torch.
     */
    public static final RegistryObject<Block> MOON_TORCH = Blocks.BLOCKS.register("moon_torch",
            () -> new TorchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_().m_60966_().m_60953_(s -> 12)
                    .m_60918_(SoundType.f_56736_).m_278166_(PushReaction.DESTROY),
                    ParticleTypes.f_123745_));

    /**
     * Static fields initialize top to bottom, so MOON_TORCH is already set when lootFrom receives
     * it. The wall torch therefore takes the standing torch's loot instead of its own.
     */
    public static final RegistryObject<Block> WALL_MOON_TORCH = Blocks.BLOCKS.register("wall_moon_torch",
            () -> new WallTorchBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60910_().m_60966_().m_60953_(s -> 12)
                    .m_60918_(SoundType.f_56736_).lootFrom(MOON_TORCH)
                    .m_278166_(PushReaction.DESTROY), ParticleTypes.f_123745_));

    /**
     * One item places either block, with Direction.DOWN passed as the attachment direction. Both
     * get() calls run later, inside the supplier.
     */
    public static final RegistryObject<Item> MOON_TORCH_ITEM = Items.registerItem("moon_torch",
            () -> new StandingAndWallBlockItem(MOON_TORCH.get(), WALL_MOON_TORCH.get(),
                    new Item.Properties(), Direction.DOWN));

    /**
     * The lambda returns 15 for every state, and the block receives a shape from Block.m_49796_
     * along with 12.0D.
     */
    public static final RegistryObject<Block> MOON_BRAZIER = Blocks.BLOCKS.register("moon_brazier",
            () -> new LunarLanternBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_).m_60913_(3.0f, 6.0f)
                    .m_60918_(SoundType.f_56762_).m_60953_(s -> 15)
                    .m_60955_(),
                    Block.m_49796_(1, 0, 1, 15, 12, 15), 12.0D));

    /**
     * The helper gives default item properties and looks up MOON_BRAZIER lazily, so the block
     * field must be declared above.
     */
    public static final RegistryObject<Item> MOON_BRAZIER_ITEM =
            Items.registerBlockItem("moon_brazier", MOON_BRAZIER);

    /** Triggers static registration of the support kit. */
    public static void init() {}
}
