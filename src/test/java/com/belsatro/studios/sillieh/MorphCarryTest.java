/*
 * Checks morphing into killed mobs and carrying a tamed cat, working on both the server player and
 * the Host's client. Killing a mob unlocks its type; the V menu or a SelectPacket then picks a
 * morph, and the R and B keys carry and pet a cat the client is aimed at. Each test calls start
 * first, which fills the shared host, level, player and mc fields. The tests compare the server
 * player's persistent data with static state in MorphState and CarryState.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.tamedCat;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.carry.CarryState;
import com.belsatro.studios.sillieh.carry.CatCarry;
import com.belsatro.studios.sillieh.client.BedrockRig;
import com.belsatro.studios.sillieh.client.MorphScreen;
import com.belsatro.studios.sillieh.morph.MorphNetwork;
import com.belsatro.studios.sillieh.morph.MorphState;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

class MorphCarryTest {
    private Host host;
    private ServerLevel level;
    private ServerPlayer player;
    private Minecraft mc;

    /**
     * Static, so the count keeps rising across tests in one run; the pre-increment makes the first
     * name Ann1.
     */
    private static int players;

    /** A new player name each test: the trails of a test before must not reach this one. */
    private void start() {
        host = Host.start();
        level = host.overworld();
        player = host.login("Ann" + ++players, 0);
        mc = host.client();
    }

    /** A key held for a tick, then a tick with it let go, as a player's press takes. */
    private void press(int key) {
        host.holdKey(key);
        host.tick();
    }

    /** The player kills a fresh mob of the type (left at 1 health, so one hit does it). */
    private void kill(EntityType<? extends LivingEntity> type, CompoundTag look) {
        // The mob appears two blocks east of the player at ground height 64.
        LivingEntity mob = host.spawn(type, level, player.m_20185_() + 2, 64, player.m_20189_());
        // The look tag is merged into the mob's saved tag, which is then loaded back, so the mob
        // takes that look (an Age, for example).
        if (look != null) mob.m_20258_(mob.m_20240_(new CompoundTag()).m_128391_(look));
        mob.m_21153_(1.0F);
        host.attack(player, mob);
        assertFalse(mob.m_6084_(), "the hit kills the " + type.m_20675_());
    }

    /**
     * Reads Type from the MorphState.KEY compound; with no morph it reads as the empty string,
     * which the tests expect after a reset or a refusal.
     */
    private String morph() { return player.getPersistentData().m_128469_(MorphState.KEY).m_128461_("Type"); }

    private void select(String id, CompoundTag look) {
        MorphNetwork.CHANNEL.sendToServer(new MorphNetwork.SelectPacket(id, look));
        // One tick lets the server handle the packet before the test reads the result.
        host.tick();
    }

    private long absorbed(List<?> messages) {
        // Messages are matched by toString, so the count works for the client's and the server
        // player's lists alike.
        return messages.stream().filter(m -> m.toString().contains("Absorbed Pig. Press V to open the morph menu.")).count();
    }

    private void aim(Entity target) {
        // The R and B key handlers act on this stored hit; it keeps the target's position at the
        // moment of aiming.
        mc.f_91077_ = new EntityHitResult(target, target.m_20182_());
    }

    /**
     * True while the server player's persistent data holds silliehCarriedCat.
     */
    private boolean carrying() { return player.getPersistentData().m_128441_("silliehCarriedCat"); }

    @Test
    void killingAPigUnlocksItAndPlaysTheAbsorb() {
        start();
        kill(EntityType.f_20510_, null);
        // The unlock is kept as a list of string tags (tag type 8) under silliehMorphUnlocks.
        assertEquals(List.of("minecraft:pig"), player.getPersistentData().m_128437_("silliehMorphUnlocks", 8)
                .stream().map(t -> t.m_7916_()).toList());
        assertEquals(List.of("minecraft:pig"), MorphState.UNLOCKED);
        // At 10 ticks no absorb message has arrived on either side; by 50 ticks each side has
        // exactly one.
        host.tick(10);
        assertEquals(0, absorbed(mc.f_91074_.received), "the pig is still on its way");
        host.tick(40);
        assertEquals(1, absorbed(mc.f_91074_.received), "the client's absorb ends with its message");
        assertEquals(1, absorbed(player.received), "the server trail ends with its message");

        // A second pig leaves the unlocks unchanged and adds no message.
        kill(EntityType.f_20510_, null);
        host.tick(50);
        assertEquals(List.of("minecraft:pig"), MorphState.UNLOCKED);
        assertEquals(1, absorbed(mc.f_91074_.received), "a second pig adds nothing and plays no absorb");
    }

    @Test
    void vOpensTheMenuAndItsPigCardMorphsAndResets() {
        start();
        kill(EntityType.f_20510_, null);
        press(GLFW.GLFW_KEY_V);
        MorphScreen screen = assertInstanceOf(MorphScreen.class, mc.f_91080_);
        screen.m_6375_(71, 90, 0); // the first card of the grid
        assertNull(mc.f_91080_, "choosing a morph closes the menu");
        // The menu closes at once, but the morph only shows in the server data after a tick.
        host.tick();
        assertEquals("minecraft:pig", morph());
        // The entry is keyed by the client player's entity id; the reset check below reads this
        // same object, so it must be updated in place.
        MorphState.Info info = MorphState.MAP.get(mc.f_91074_.m_19879_());
        assertEquals("minecraft:pig", info.type);
        assertTrue(info.target);

        press(GLFW.GLFW_KEY_V);
        mc.f_91080_.m_6375_(40, 340, 0); // Reset
        host.tick();
        assertEquals("", morph());
        assertFalse(info.target, "the client morphs back out");
    }

    @Test
    void aMorphTakesTheMobsSizeFlightFireImmunityAndHealth() {
        start();
        kill(EntityType.f_20510_, null);
        kill(EntityType.f_20549_, null);
        kill(EntityType.f_20551_, null);

        select("minecraft:pig", new CompoundTag());
        // The pig's 0.9 by 0.9 size is applied on the server and followed by the client player.
        assertEquals(0.9F, player.m_20205_());
        assertEquals(0.9F, player.m_20206_());
        assertEquals(0.9F, mc.f_91074_.m_20206_(), "the client player follows");
        host.tick(19);
        // Max health eases from 20 toward the pig's 10: between the two after 19 ticks, exactly 10
        // after 44.
        float halfway = player.m_21233_();
        assertTrue(halfway > 10.0F && halfway < 20.0F, "max health eases, " + halfway);
        host.tick(25);
        assertEquals(10.0F, player.m_21233_());

        select("minecraft:bat", new CompoundTag());
        // The bat allows flight; choosing "" takes flight away and brings the height back to 1.8.
        assertTrue(player.m_150110_().f_35936_, "a bat may fly");
        select("", new CompoundTag());
        assertFalse(player.m_150110_().f_35936_, "flight goes with the morph");
        assertEquals(1.8F, player.m_20206_());

        select("minecraft:blaze", new CompoundTag());
        float health = player.m_21223_();
        player.m_20254_(5);
        // As a blaze the 4 fire damage is refused, health is unchanged and the burning stops;
        // after the reset the same damage is taken.
        assertFalse(player.m_6469_(player.m_269291_().m_269387_(), 4.0F));
        assertEquals(health, player.m_21223_());
        assertFalse(player.m_6060_(), "the fire is put out");
        select("", new CompoundTag());
        assertTrue(player.m_6469_(player.m_269291_().m_269387_(), 4.0F), "fire hurts again after the reset");
    }

    @Test
    void rCarriesATamedCatFoodFeedsItAndBPetsIt() {
        start();
        Cat cat = tamedCat(host, level, player.m_20185_() + 2, player.m_20189_(), player.m_20148_());
        // Marking the last feeding HUNGER_TICKS ago makes the cat hungry the moment it is picked
        // up.
        cat.getPersistentData().m_128356_("silliehFed", level.m_46467_() - CatCarry.HUNGER_TICKS);
        aim(cat);
        press(GLFW.GLFW_KEY_R);
        // Picking it up takes the cat out of the level completely.
        assertTrue(cat.m_213877_(), "the cat leaves the level");
        assertTrue(level.allEntities().stream().noneMatch(e -> e instanceof Cat));
        assertTrue(carrying());
        assertTrue(CarryState.carrying);
        assertTrue(CarryState.hungry);

        ItemStack cod = host.give(player, InteractionHand.MAIN_HAND, new ItemStack(Items.f_42526_, 3));
        host.useItem(player, InteractionHand.MAIN_HAND);
        // Using the fish while carrying feeds one of the three and clears the hunger.
        assertEquals(2, cod.m_41613_(), "one fish is fed to the cat");
        assertFalse(CarryState.hungry);

        press(GLFW.GLFW_KEY_R);
        assertFalse(carrying());
        assertFalse(CarryState.carrying);
        // Set down, the cat is found again in the level and still belongs to the player.
        Cat down = (Cat) level.allEntities().stream().filter(e -> e instanceof Cat).findFirst().orElseThrow();
        assertTrue(down.m_21830_(player), "the same tamed cat is back");

        aim(down);
        host.holdKey(GLFW.GLFW_KEY_B);
        // Holding B stamps silliehPetAt with the current game time, and the client keys its squish
        // by the cat's entity id.
        assertEquals(level.m_46467_(), down.getPersistentData().m_128454_("silliehPetAt"));
        assertTrue(CarryState.SQUISH.containsKey(down.m_19879_()), "the client squishes the petted cat");
    }

    @Test
    void selectRefusesIdsNotUnlockedUnknownOrUnparsable() {
        start();
        kill(EntityType.f_20510_, null);
        // One id for each refusal: not unlocked, unknown mob, and not a valid id.
        for (String id : List.of("minecraft:cow", "minecraft:no_such_mob", "Not An Id!")) {
            select(id, new CompoundTag());
            assertEquals("", morph(), id);
        }
        select("minecraft:pig", new CompoundTag());
        assertEquals("minecraft:pig", morph());
    }

    @Test
    void onlyRecordedVariantsAreSelectable() {
        start();
        CompoundTag baby = new CompoundTag();
        // A baby pig with Age -1200 is recorded with Age -24000, and the adult kill records
        // nothing.
        baby.m_128405_("Age", -1200);
        kill(EntityType.f_20510_, baby);
        kill(EntityType.f_20510_, null);
        CompoundTag recorded = new CompoundTag();
        recorded.m_128405_("Age", -24000);
        assertEquals(List.of(recorded), MorphState.VARIANTS.get("minecraft:pig"), "a baby is kept as Age -24000; an adult adds none");

        // Only the recorded tag passes; the baby's own tag is refused, and the accepted one is
        // stored under Nbt.
        select("minecraft:pig", baby);
        assertEquals("", morph(), "an unrecorded look is refused");
        select("minecraft:pig", recorded);
        assertEquals("minecraft:pig", morph());
        assertEquals(recorded, player.getPersistentData().m_128469_(MorphState.KEY).m_128469_("Nbt"));
    }

    @Test
    void carryNeedsReachAndTheOwnersOwnCat() {
        start();
        // 4.5 blocks east is refused; after moving to 4 the same cat is carried, so the reach
        // limit lies between the two.
        Cat far = tamedCat(host, level, player.m_20185_() + 4.5, player.m_20189_(), player.m_20148_());
        aim(far);
        press(GLFW.GLFW_KEY_R);
        assertFalse(carrying(), "4.5 blocks is out of reach");
        // A cat owned by a random UUID is refused even at 1 block and stays alive.
        Cat others = tamedCat(host, level, player.m_20185_() + 1, player.m_20189_(), UUID.randomUUID());
        aim(others);
        press(GLFW.GLFW_KEY_R);
        assertFalse(carrying(), "another player's cat is refused");
        assertTrue(others.m_6084_());
        aim(far);
        // The hit was aimed before the move, yet the carry succeeds at the new distance.
        far.m_6034_(player.m_20185_() + 4, 64, player.m_20189_());
        press(GLFW.GLFW_KEY_R);
        assertTrue(carrying(), "4 blocks is within reach");
    }

    @Test
    void theCarryRigLoadsWithItsBonesAndAnimations() throws Exception {
        start();
        // The rig is loaded from the client's resources, a geometry file and an animation file
        // under the sillieh namespace.
        BedrockRig rig = BedrockRig.load(mc.m_91098_(), new ResourceLocation("sillieh", "carry/cat_hold.geo.json"),
                new ResourceLocation("sillieh", "carry/cat_hold.animation.json"));
        assertNotNull(rig.catRoot().m_171324_("cat"));
        assertNotNull(rig.armRoot(false, false).m_171324_("arm2"));
        assertNotNull(rig.armRoot(true, true).m_171324_("arm"));
        // All five named animations must be present, and pet must move arm2.
        for (String name : List.of("lift", "idle", "hungry", "pet", "jump")) assertNotNull(rig.animation(name), name);
        assertTrue(rig.animation("pet").uses("arm2"), "petting moves the arm");
    }
}
