package com.belsatro.studios.sillieh;

import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.feline.FelineState;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.FelineItems;
import java.util.List;
import net.minecraft.client.player.Input;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

class FelineTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    private Host host;
    private ServerLevel level;

    private ServerPlayer start() {
        host = Host.start();
        level = host.overworld();
        return host.login("Dev", 2);
    }

    private static CompoundTag feline(ServerPlayer player) {
        return player.getPersistentData().m_128469_("silliehFeline");
    }

    private void drink(ServerPlayer player, ItemStack potion) {
        host.give(player, MAIN, potion);
        host.useItem(player, MAIN);
        host.tick();
    }

    @Test
    void j24PotionsInfectForceAndCure() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.MOONLIGHT_POTION.get()));
        assertTrue(host.messages(dev).contains("The moonlight finds nothing in you to answer it."));
        assertEquals(FelineItems.MOONLIGHT_POTION.get(), dev.m_21205_().m_41720_());

        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        MobEffectInstance curse = dev.m_21124_(Effects.FELINE.get());
        assertTrue(curse != null && curse.m_267633_());
        assertTrue(feline(dev).m_128471_("Werecat"));
        assertEquals(Items.f_42590_, dev.m_21205_().m_41720_());
        assertFalse(dev.m_21023_(Effects.UNCONTROLLABLE.get()));

        host.tick(900);
        assertFalse(feline(dev).m_128471_("Form"));
        drink(dev, new ItemStack(FelineItems.MOONLIGHT_POTION.get()));
        assertTrue(feline(dev).m_128471_("Form"));

        drink(dev, new ItemStack(FelineItems.SILVERVINE_ELIXIR.get()));
        assertFalse(dev.m_21023_(Effects.FELINE.get()));
        assertFalse(feline(dev).m_128471_("Werecat"));
        assertTrue(host.messages(dev).contains("The Feline curse lifts."));
    }

    @Test
    void j25FullMoonFormWaterFeedAndGolem() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        host.tick(900);
        assertFalse(feline(dev).m_128471_("Form"));
        level.m_8615_(13000L);
        host.tick();
        assertTrue(feline(dev).m_128471_("Form"));
        assertTrue(FelineState.MAP.get(dev.m_19879_()).target);

        IronGolem golem = host.spawn(EntityType.f_20460_, level, dev.m_20185_() + 4, 64, dev.m_20189_());
        level.m_7731_(dev.m_20183_(), Blocks.f_49990_.m_49966_(), 3);
        host.tick(40);
        assertEquals(dev, golem.m_5448_());
        assertEquals(18.0F, dev.m_21223_());
        assertTrue(host.messages(dev).contains("Water! You hate water!"));

        ServerPlayer ally = host.login("Ally", 0);
        host.give(ally, MAIN, new ItemStack(Items.f_42526_, 2));
        host.useOnEntity(ally, dev, MAIN);
        assertEquals(20.0F, dev.m_21223_());
        assertEquals(1, ally.m_21205_().m_41613_());

        level.m_8615_(23000L);
        host.tick();
        assertFalse(feline(dev).m_128471_("Form"));
        assertFalse(FelineState.MAP.get(dev.m_19879_()).target);
    }

    @Test
    void j26UncontrollableLockoutAndBrainSteering() {
        ServerPlayer dev = start();
        host.command(dev, "/sillieh cat infect @s");
        host.tick();
        assertTrue(dev.m_21023_(Effects.UNCONTROLLABLE.get()));
        assertEquals(900, dev.m_21124_(Effects.UNCONTROLLABLE.get()).m_19557_());

        Zombie zombie = host.spawn(EntityType.f_20501_, level, dev.m_20185_() + 1, 64, dev.m_20189_());
        assertFalse(zombie.m_7327_(dev));
        assertEquals(20.0F, dev.m_21223_());
        Villager villager = host.spawn(EntityType.f_20492_, level, dev.m_20185_(), 64, dev.m_20189_() + 6);
        host.attack(dev, villager);
        assertEquals(20.0F, villager.m_21223_());

        Input input = host.client().f_91074_.f_108618_;
        for (int i = 0; i < 40 && !input.f_108568_; i++) host.tick(); // the brain's target goal rolls each tick
        assertTrue(input.f_108568_);
        assertEquals(1.0F, input.f_108567_);
    }

    @Test
    void j27WerecatKeysMeowToggleInfectAndCommand() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        host.tick(40); // the client's morph into cat form
        host.holdKey(GLFW.GLFW_KEY_B);
        assertEquals(level.m_46467_(), feline(dev).m_128454_("MeowAt"));

        host.holdKey(GLFW.GLFW_KEY_V);
        host.tick();
        assertFalse(feline(dev).m_128471_("Form"));

        Villager villager = host.spawn(EntityType.f_20492_, level, dev.m_20185_(), 64, dev.m_20189_() + 3);
        for (int i = 0; i < 15; i++) host.holdKey(GLFW.GLFW_KEY_R);
        assertTrue(villager.m_213877_());
        Werecat cat = only(Werecat.class);
        assertEquals(dev.m_20148_(), cat.getOwnerId());

        Zombie zombie = host.spawn(EntityType.f_20501_, level, dev.m_20185_() - 8, 64, dev.m_20189_());
        dev.m_146922_(90.0F);
        host.holdKey(GLFW.GLFW_KEY_Y);
        assertTrue(host.messages(dev).contains("Your pack attacks Zombie."));
        assertEquals(zombie, cat.m_5448_());
    }

    private <T> T only(Class<T> type) {
        List<T> all = level.allEntities().stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, all.size(), type.getSimpleName());
        return all.get(0);
    }
}
