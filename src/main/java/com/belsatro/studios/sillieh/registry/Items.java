/*
 * Builds the mod's one item register under the "sillieh" namespace and queues every usable item on
 * it through static fields. Each field stores a RegistryObject whose supplier runs only when the
 * register fires, so get() works only after registration. ProvisionItems adds more entries through
 * registerItem and registerBlockItem, so all of them land in this same register. register(bus)
 * then attaches it to an event bus.
 */
package com.belsatro.studios.sillieh.registry;

import com.belsatro.studios.sillieh.item.CrucifixItem;
import com.belsatro.studios.sillieh.item.ForkItem;
import com.belsatro.studios.sillieh.item.PebbleItem;
import com.belsatro.studios.sillieh.item.PowerPlugItem;
import com.belsatro.studios.sillieh.item.RockItem;

import java.util.function.Supplier;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers all mod items (DeferredRegister pattern). */
public final class Items {

    /**
     * Each name is prefixed with the namespace, so "pebble" becomes sillieh:pebble, and names must
     * differ across this class and ProvisionItems.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sillieh");

    /**
     * Only static members are used; the class is never instantiated.
     */
    private Items() {}

    // --- Usable items ---
    public static final RegistryObject<Item> PEBBLE = ITEMS.register("pebble",
            () -> new PebbleItem(new Item.Properties().m_41487_(64)));

    /**
     * Both rock variants pass 1 to m_41487_, where the pebble variants pass 64.
     */
    public static final RegistryObject<Item> ROCK = ITEMS.register("rock",
            () -> new RockItem(new Item.Properties().m_41487_(1)));

    /**
     * The mossy variants reuse PebbleItem and RockItem, so only their registry names differ; note
     * these names have no underscore.
     */
    public static final RegistryObject<Item> MOSSY_PEBBLE = ITEMS.register("mossypebble",
            () -> new PebbleItem(new Item.Properties().m_41487_(64)));

    public static final RegistryObject<Item> MOSSY_ROCK = ITEMS.register("mossyrock",
            () -> new RockItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CRUCIFIX = ITEMS.register("crucifix",
            () -> new CrucifixItem(new Item.Properties().m_41487_(1)));

    /**
     * Unlike the other entries, this one makes no m_41487_ call; it sets Rarity.EPIC and passes
     * true as the second CrucifixItem argument.
     */
    public static final RegistryObject<Item> INFINITE_CRUCIFIX = ITEMS.register("infinite_crucifix",
            () -> new CrucifixItem(new Item.Properties().m_41497_(Rarity.EPIC), true));

    public static final RegistryObject<Item> POWER_PLUG = ITEMS.register("power_plug",
            () -> new PowerPlugItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> FORK = ITEMS.register("fork",
            () -> new ForkItem(new Item.Properties().m_41487_(1)));

    // --- Vanilla references ---
    public static final Item COD = net.minecraft.world.item.Items.f_42526_;
    /**
     * Like COD above, these read static fields of the vanilla Items class when this class
     * initializes; nothing is registered for them.
     */
    public static final Item SHEARS = net.minecraft.world.item.Items.f_42574_;
    public static final Item GUNPOWDER = net.minecraft.world.item.Items.f_42403_;

    /** Registers a simple item under the given name. */
    public static RegistryObject<Item> registerItem(String name, Supplier<Item> item) {
        return ITEMS.register(name, item);
    }

    /**
     * block.get() sits inside the supplier, so it runs only when items are built, which Forge does
     * after blocks are registered; calling it eagerly here would fail before that point.
     */
    public static RegistryObject<Item> registerBlockItem(String name, RegistryObject<Block> block) {
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /** Registers the DeferredRegister on the mod event bus. */
    public static void register(IEventBus bus) {
        // Without this call none of the queued suppliers run, and every get() on these fields
        // would fail.
        ITEMS.register(bus);
    }
}
