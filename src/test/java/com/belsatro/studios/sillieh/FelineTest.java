/*
 * Drives the feline curse through a server run by Host: potions that infect, force a form or cure,
 * the full-moon form, the uncontrollable effect, client key bindings, meowed chat and the werecat
 * mobs. Progress is read from the player's persistent silliehFeline tag, with its keys Werecat,
 * Form, Override and MeowAt, and from FelineState maps keyed by entity id. Where the outcome rests
 * on random rolls or on AI timing, a test loops over ticks up to a cap and asserts only once the
 * loop ends, so a run that never converges fails instead of hanging.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.all;
import static com.belsatro.studios.sillieh.Steps.last;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.feline.FelineState;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.FelineItems;
import net.minecraft.client.player.Input;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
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

    /**
     * Reads the flags the tests check from the player's silliehFeline sub-tag in its persistent
     * data.
     */
    private static CompoundTag feline(ServerPlayer player) {
        return player.getPersistentData().m_128469_("silliehFeline");
    }

    /**
     * The single tick after the use lets the server apply the drink before the caller asserts
     * anything.
     */
    private void drink(ServerPlayer player, ItemStack potion) {
        host.give(player, MAIN, potion);
        host.useItem(player, MAIN);
        host.tick();
    }

    @Test
    void j24PotionsInfectForceAndCure() {
        ServerPlayer dev = start();
        // Without the curse the moonlight potion only sends a message and stays in the hand
        // unused.
        drink(dev, new ItemStack(FelineItems.MOONLIGHT_POTION.get()));
        assertTrue(host.messages(dev).contains("The moonlight finds nothing in you to answer it."));
        assertEquals(FelineItems.MOONLIGHT_POTION.get(), dev.m_21205_().m_41720_());
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        assertTrue(dev.m_21124_(Effects.FELINE.get()).m_267633_() && feline(dev).m_128471_("Werecat"));
        assertEquals(Items.f_42590_, dev.m_21205_().m_41720_());
        // After 900 ticks in daylight the player is not in cat form, so the moonlight potion that
        // follows is what forces the change.
        host.tick(900);
        assertFalse(feline(dev).m_128471_("Form"));
        drink(dev, new ItemStack(FelineItems.MOONLIGHT_POTION.get()));
        assertTrue(feline(dev).m_128471_("Form"));
        // The elixir must clear both the effect and the Werecat flag; either one left over fails
        // the check.
        drink(dev, new ItemStack(FelineItems.SILVERVINE_ELIXIR.get()));
        assertFalse(dev.m_21023_(Effects.FELINE.get()) || feline(dev).m_128471_("Werecat"));
        assertEquals("The Feline curse lifts.", last(host, dev));
    }

    @Test
    void j25FullMoonFormWaterFeedAndGolem() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        host.tick(900);
        // Day time 13000 is the start of the full-moon window, as
        // fullMoonWindowIsNightOfPhaseZeroOnly pins down.
        level.m_8615_(13000L);
        host.tick();
        assertTrue(feline(dev).m_128471_("Form"));
        assertTrue(FelineState.MAP.get(dev.m_19879_()).target);
        IronGolem golem = host.spawn(EntityType.f_20460_, level, dev.m_20185_() + 4, 64, dev.m_20189_());
        // The block is set at the player's own position, and the water message asserted below
        // confirms what it is.
        level.m_7731_(dev.m_20183_(), Blocks.f_49990_.m_49966_(), 3);
        // Within 40 ticks the golem targets the cat-form player and the player drops from 20 to 18
        // health.
        host.tick(40);
        assertEquals(dev, golem.m_5448_());
        assertEquals(18.0F, dev.m_21223_());
        assertTrue(host.messages(dev).contains("Water! You hate water!"));
        ServerPlayer ally = host.login("Ally", 0);
        // Two items are given so the check on the stack can see that feeding used up exactly one,
        // 2 to 1, while healing the player back to 20.
        host.give(ally, MAIN, new ItemStack(Items.f_42526_, 2));
        host.useOnEntity(ally, dev, MAIN);
        assertEquals(20.0F, dev.m_21223_());
        assertEquals(1, ally.m_21205_().m_41613_());
        // 23000 is the first time outside the window, so the form and the FelineState target flag
        // both end.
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
        // The infect command applies the uncontrollable effect with 900 ticks of duration.
        assertEquals(900, dev.m_21124_(Effects.UNCONTROLLABLE.get()).m_19557_());
        Zombie zombie = host.spawn(EntityType.f_20501_, level, dev.m_20185_() + 1, 64, dev.m_20189_());
        assertFalse(zombie.m_7327_(dev));
        Villager villager = host.spawn(EntityType.f_20492_, level, dev.m_20185_(), 64, dev.m_20189_() + 6);
        host.attack(dev, villager);
        // The villager keeps its full 20 health: an uncontrollable player's attack does no damage.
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
        // Pressing B records the current game time as MeowAt.
        assertEquals(level.m_46467_(), feline(dev).m_128454_("MeowAt"));
        host.holdKey(GLFW.GLFW_KEY_V);
        host.tick();
        assertFalse(feline(dev).m_128471_("Form"));
        Villager villager = host.spawn(EntityType.f_20492_, level, dev.m_20185_(), 64, dev.m_20189_() + 3);
        // Fifteen presses in a row complete the infection charge; the villager is removed and a
        // werecat owned by the player takes its place.
        for (int i = 0; i < 15; i++) host.holdKey(GLFW.GLFW_KEY_R);
        assertTrue(villager.m_213877_());
        Werecat cat = all(level, Werecat.class).get(0);
        assertEquals(dev.m_20148_(), cat.getOwnerId());
        Zombie zombie = host.spawn(EntityType.f_20501_, level, dev.m_20185_() - 8, 64, dev.m_20189_());
        // A yaw of 90 faces negative x, where the zombie stands 8 blocks away, so the pack order
        // that follows points at it.
        dev.m_146922_(90.0F);
        host.holdKey(GLFW.GLFW_KEY_Y);
        assertTrue(host.messages(dev).contains("Your pack attacks Zombie."));
        assertEquals(zombie, cat.m_5448_());
    }

    @Test
    void j28UncontrollableChatIsMeowed() {
        ServerPlayer dev = start();
        host.command(dev, "/sillieh cat infect @s");
        host.tick();
        host.chat(dev, "hello there!");
        // While the player is uncontrollable, the chat text is replaced and the sender name is
        // kept.
        assertEquals("<Dev> meeow meeow!", last(host, dev));
    }

    @Test
    void j29WerecatConvertsDropsAndReverts() {
        ServerPlayer dev = start();
        Werecat stalker = host.spawn(Entities.WERECAT.get(), level, dev.m_20185_() + 6, 64, dev.m_20189_());
        // The werecat's targeting runs on its AI, so the test waits up to 40 ticks for it.
        for (int t = 0; t < 40 && stalker.m_5448_() != dev; t++) host.tick();
        assertEquals(dev, stalker.m_5448_());
        host.give(dev, MAIN, new ItemStack(Items.f_42526_));
        // Using the held item on the werecat clears its target, and the check after 20 more ticks
        // shows it does not pick the player again.
        host.useOnEntity(dev, stalker, MAIN);
        assertNull(stalker.m_5448_());
        host.tick(20);
        assertNull(stalker.m_5448_());
        // Removed so that the later searches for werecats find only the hunter and its convert.
        stalker.m_146870_();
        Werecat hunter = host.spawn(Entities.WERECAT.get(), level, 60, 64, 0);
        Villager converted = null;
        for (int v = 0; v < 10 && converted == null; v++) { // each hit converts by a 35 % roll
            Villager villager = host.spawn(EntityType.f_20492_, level, 61, 64, 0);
            for (int t = 0; t < 300 && villager.m_6084_(); t++) host.tick();
            // A villager that was removed while its health is still above zero was converted, not
            // killed.
            if (villager.m_213877_() && villager.m_21223_() > 0) converted = villager;
        }
        assertNotNull(converted);
        Werecat cat = all(level, Werecat.class).stream().filter(e -> e != hunter).findFirst().orElseThrow();
        // The CONVERTS entry for the old villager id has grow false and the one for the new
        // werecat has grow true.
        assertFalse(FelineState.CONVERTS.get(converted.m_19879_()).grow);
        assertTrue(FelineState.CONVERTS.get(cat.m_19879_()).grow);
        for (int i = 0; i < 30; i++) { // 30 kills at 35 % each
            Werecat prey = i == 0 ? hunter : host.spawn(Entities.WERECAT.get(), level, 2, 64, 0);
            // At 1 health one hit from the player kills each werecat, so the loop gets exactly 30
            // kills and 30 drop rolls.
            prey.m_21153_(1.0F);
            host.attack(dev, prey);
            host.tick();
        }
        long shards = all(level, ItemEntity.class).stream().filter(i -> i.m_32055_().m_150930_(FelineItems.MOONSHARD.get())).count();
        // Some but not all of the 30 drop rolls gave a moonshard; 0 or 30 would mean the roll is
        // not taking effect.
        assertTrue(shards > 0 && shards < 30, "moonshards: " + shards);
        // Day time 0 is daylight, and the convert is expected to revert within 12000 ticks,
        // leaving a single villager.
        level.m_8615_(0L);
        for (int t = 0; t < 12000 && !cat.m_213877_(); t++) host.tick();
        assertTrue(cat.m_213877_());
        assertEquals(1, all(level, Villager.class).size());
    }

    @Test
    void j30FullMoonNightSpawnsHuntingWerecats() {
        ServerPlayer dev = start();
        level.m_8615_(13000L);
        for (int t = 0; t < 9000 && all(level, Werecat.class).isEmpty(); t++) host.tick();
        Werecat hunter = all(level, Werecat.class).get(0);
        // The hunter is expected about 32 blocks from the player on the horizontal plane, within
        // 7.
        assertEquals(32.0, Math.hypot(hunter.m_20185_() - dev.m_20185_(), hunter.m_20189_() - dev.m_20189_()), 7.0);
    }

    @Test
    void fullMoonWindowIsNightOfPhaseZeroOnly() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        host.tick(900);
        // The moon phase is the day count modulo 8, so 37000, the night of day 1, is not full,
        // while 8 * 24000 + 13000 is phase zero again; 12999 and 23000 fall just outside the
        // window at both ends.
        long[][] cases = {{12999, 0}, {13000, 1}, {22999, 1}, {23000, 0}, {37000, 0}, {8 * 24000 + 13000, 1}};
        for (long[] c : cases) {
            level.m_8615_(c[0] - 1); // the clock advances before the player ticks
            host.tick();
            assertEquals(c[1] == 1, feline(dev).m_128471_("Form"), "day time " + c[0]);
        }
    }

    @Test
    void overrideStatesOfTheWerecatToggle() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        host.tick(900);
        host.holdKey(GLFW.GLFW_KEY_V); // by day, unforced: Override 1 is cat
        host.tick();
        assertTrue(feline(dev).m_128471_("Form"));
        host.holdKey(GLFW.GLFW_KEY_V); // inside the 60-tick cooldown: ignored
        host.tick();
        assertEquals(1, feline(dev).m_128451_("Override"));
        host.tick(60);
        drink(dev, new ItemStack(FelineItems.MOONLIGHT_POTION.get())); // Override back to 0, forced
        assertEquals(0, feline(dev).m_128451_("Override"));
        host.holdKey(GLFW.GLFW_KEY_V); // Override 2 is human while forced
        host.tick();
        assertFalse(feline(dev).m_128471_("Form"));
        assertEquals(2, feline(dev).m_128451_("Override"));
        // 6000 ticks later the override has lapsed back to 0 and the player stays human.
        host.tick(6000);
        assertEquals(0, feline(dev).m_128451_("Override"));
        assertFalse(feline(dev).m_128471_("Form"));
    }

    @Test
    void onlyAControllableTrueWerecatToggles() {
        ServerPlayer dev = start();
        host.command(dev, "/sillieh cat infect @s");
        host.tick(2);
        host.holdKey(GLFW.GLFW_KEY_V); // uncontrollable: the client sends nothing
        assertFalse(host.messages(dev).contains("Only a werecat can change at will."));
        // Once the 900-tick uncontrollable effect has run out, the client sends the toggle, and
        // the server refuses it because the command-infected player is not a true werecat.
        host.tick(900);
        host.holdKey(GLFW.GLFW_KEY_V);
        assertTrue(host.messages(dev).contains("Only a werecat can change at will."));
    }

    @Test
    void infectChargeRestartsAfterAGapOfSevenTicks() {
        ServerPlayer dev = start();
        drink(dev, new ItemStack(FelineItems.FELINE_POTION.get()));
        Villager villager = host.spawn(EntityType.f_20492_, level, dev.m_20185_(), 64, dev.m_20189_() + 3);
        // Fourteen presses and then a pause long enough to break the charge, so the next press
        // starts over, the villager lives and the bar shows a fresh charge.
        for (int i = 0; i < 14; i++) host.holdKey(GLFW.GLFW_KEY_R);
        host.tick(6);
        host.holdKey(GLFW.GLFW_KEY_R);
        assertTrue(villager.m_6084_());
        assertEquals("Infecting  ..........", last(host, dev));
        // This time the pause is shorter, so the charge carries on and the last press completes
        // it.
        for (int i = 0; i < 13; i++) host.holdKey(GLFW.GLFW_KEY_R);
        host.tick(5);
        host.holdKey(GLFW.GLFW_KEY_R);
        assertTrue(villager.m_213877_());
        assertEquals(dev.m_20148_(), all(level, Werecat.class).get(0).getOwnerId());
    }
}
