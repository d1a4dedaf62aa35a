/*
 * Checks crucifix behaviour end to end on a server run by Host. It covers the ritual that follows
 * a right-click, the exile of a banished player, the last stand that cancels a killing blow, the
 * delayed monster hit, the failure count that lets high-health targets be banished, and how an
 * exile ends on death or logout. Each test calls start first, which sets the host and level fields
 * that the cross and crosses helpers read. Timings are asserted to the exact tick, so a ritual
 * that runs even one tick longer or shorter fails these tests.
 */
package com.belsatro.studios.sillieh;

import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.Items;
import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import standin.Host;

class CrucifixTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * Null until start runs, so cross and crosses must only be called after it.
     */
    private Host host;
    private ServerLevel level;

    /**
     * Boots a fresh Host, keeps its overworld for the helpers and logs in the player every test
     * acts through.
     */
    private ServerPlayer start() {
        host = Host.start();
        level = host.overworld();
        return host.login("Priest", 2);
    }

    /**
     * Puts a new one-item crucifix in the main hand, replacing whatever was held, and right-clicks
     * the target through the host, so the result is the host's answer and not the item's own: PASS
     * when the item refuses.
     */
    private InteractionResult cross(ServerPlayer player, Entity target, boolean infinite) {
        host.give(player, MAIN, new ItemStack(infinite ? Items.INFINITE_CRUCIFIX.get() : Items.CRUCIFIX.get()));
        return host.useOnEntity(player, target, MAIN);
    }

    /**
     * Counts the item displays that pass the negated m_213877_ filter; the tests read this as the
     * number of crosses still hovering over targets, so 0 means every ritual display has gone.
     */
    private long crosses() {
        return level.allEntities().stream().filter(e -> e instanceof Display.ItemDisplay && !e.m_213877_()).count();
    }

    /** J12: a pig is banished after the ritual and the crucifix is used up; a golem's ritual fails and it is put back. */
    @Test
    void crucifixBanishesPigAndFailsOnGolem() {
        ServerPlayer player = start();
        Pig pig = host.spawn(EntityType.f_20510_, level, 3, 64, 0);
        assertEquals(InteractionResult.SUCCESS, cross(player, pig, false));
        assertTrue(player.m_21205_().m_41619_(), "the crucifix is used up");
        assertEquals(1, crosses(), "a cross hovers over the pig");
        // After 109 ticks the pig is still held and the 110th tick ends it, which pins the ritual
        // length at exactly 110 ticks from the use.
        host.tick(109);
        assertTrue(pig.m_6084_(), "still held in the ritual");
        assertTrue(pig.m_20147_());
        host.tick(1);
        assertFalse(pig.m_6084_(), "banished");
        assertEquals(0, crosses());

        // The golem spawns at x -4, z 2; the checks after its failed ritual expect it back at
        // exactly those coordinates.
        IronGolem golem = host.spawn(EntityType.f_20460_, level, -4, 64, 2);
        assertEquals(InteractionResult.SUCCESS, cross(player, golem, true));
        assertEquals(Items.INFINITE_CRUCIFIX.get(), player.m_21205_().m_41720_(), "the infinite crucifix stays");
        // Refused: the item answers FAIL, so the host's right-click passes and the crucifix stays.
        assertEquals(InteractionResult.PASS, cross(player, golem, false), "already in a ritual");
        ItemStack held = player.m_21205_();
        assertEquals(1, held.m_41613_());
        // Calling the item's own handler directly returns FAIL, showing that the refusal comes
        // from the crucifix and that the host only turned it into PASS.
        assertEquals(InteractionResult.FAIL, held.m_41720_().m_6880_(held, player, golem, MAIN));
        // Still one display: the refused second use added no cross.
        assertEquals(1, crosses());
        assertTrue(golem.m_21525_());
        host.tick(110);
        assertTrue(golem.m_6084_());
        // A health of 100 after the failed ritual shows the target was put back as it was.
        assertEquals(100.0F, golem.m_21223_());
        assertEquals(-4.0, golem.m_20185_(), 1e-9);
        assertEquals(2.0, golem.m_20189_(), 1e-9);
        assertFalse(golem.m_21525_());
        assertFalse(golem.m_20147_());

        // The worlds are saved after ServerStopping: a target still in a ritual is put back by then.
        Pig stopped = host.spawn(EntityType.f_20510_, level, 6, 64, 0);
        cross(player, stopped, true);
        // An array so the lambda can write the flag; it starts true, so the assertion also fails
        // if the listener never runs.
        boolean[] savedHeld = {true};
        // LOWEST priority makes this listener run after the others on the event, so it sees the
        // pig after the mod's own stopping handler has dealt with it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ServerStoppingEvent.class,
                e -> savedHeld[0] = stopped.m_21525_() || stopped.m_20147_());
        // The assertion below needs this call to fire ServerStoppingEvent on the server that is
        // still running.
        Host.start();
        assertFalse(savedHeld[0], "saved without AI or invulnerable");
    }

    /** J13: a banished player is held 100 ticks (attacks, item use and teleports refused), then sent to the overworld spawn. */
    @Test
    void exileHoldsPlayerThenSendsToSpawn() {
        ServerPlayer player = start();
        player.m_6034_(20, 64, 20);
        Pig pig = host.spawn(EntityType.f_20510_, level, 21, 64, 20);
        // The command banishes the calling player and returns 1; the pig is placed one block east
        // so it can be attacked during the exile.
        assertEquals(1, host.command(player, "/sillieh crucifix success"));
        host.tick(110);
        assertTrue(host.messages(player).contains("The chains drag you under."));
        host.tick(50);
        host.attack(player, pig);
        // The pig keeps its 10 health, so the attack did no damage.
        assertEquals(10.0F, pig.m_21223_(), "the attack is cancelled");
        host.give(player, MAIN, new ItemStack(FelineItems.SILVER_BELL.get()));
        host.useItem(player, MAIN);
        // No cooldown on the bell means the use was refused before the item ran.
        assertFalse(player.m_36335_().m_41519_(FelineItems.SILVER_BELL.get()), "the bell is not rung");
        // Tries to move the player into the nether at 0, 64, 0; the tether keeps the player in the
        // overworld.
        player.m_8999_(host.server().m_129880_(Level.f_46429_), 0, 64, 0, 0, 0);
        assertSame(level, player.m_9236_(), "the tether refuses the nether");
        assertTrue(host.messages(player).contains("The cross holds you in place."));
        assertTrue(player.m_20186_() < 64, "dragged below the anchor");
        // 50 + 47 ticks have passed since the exile message; two more cross the 100-tick hold,
        // after which the player stands at 0.5, 64, 0.5 to within 1e-9.
        host.tick(47);
        assertEquals(20.0, player.m_20185_(), 0.5, "still held 98 ticks in");
        host.tick(2);
        assertEquals(0.5, player.m_20185_(), 1e-9);
        assertEquals(64.0, player.m_20186_(), 1e-9);
        assertEquals(0.5, player.m_20189_(), 1e-9);
        assertFalse(player.m_20147_());
        assertTrue(host.messages(player).contains("The chains let go. The world remembers where you belong."));

        // A ritual begun on an exiled player binds the tether anew; the exile's hold gives gravity back.
        host.command(player, "/sillieh crucifix success");
        // 111 ticks let the new ritual finish, so the exiled player is held again and gravity is
        // off.
        host.tick(111);
        assertTrue(player.m_20068_(), "held without gravity");
        host.command(player, "/sillieh crucifix fail");
        // The failed ritual has run out after 120 ticks, and gravity must be back on.
        host.tick(120);
        assertFalse(player.m_20068_());
    }

    /** J14: a zombie's killing blow on a crucifix holder is cancelled: health 8, buffs, the zombie seized, the pop on the client. */
    @Test
    void lastStandSavesHolderAndSeizesKiller() {
        ServerPlayer player = start();
        Zombie zombie = host.spawn(EntityType.f_20501_, level, 1, 64, 0);
        host.give(player, MAIN, new ItemStack(Items.CRUCIFIX.get()));
        // At 2 health the zombie's hit is lethal, which is what triggers the last stand.
        player.m_21153_(2.0F);
        zombie.m_7327_(player);
        // Four ticks match the delay a held crucifix puts on monster hits, so the blow has landed
        // by now.
        host.tick(4);
        assertTrue(player.m_6084_(), "death cancelled");
        assertEquals(8.0F, player.m_21223_());
        // Each of the four effects must be present; toString names the effect in a failure
        // message.
        for (MobEffect buff : List.of(MobEffects.f_19617_, MobEffects.f_19605_, MobEffects.f_19606_, MobEffects.f_19607_)) {
            assertTrue(player.m_21023_(buff), buff.toString());
        }
        assertTrue(player.m_21205_().m_41619_(), "the crucifix is spent");
        assertTrue(zombie.m_21525_() && zombie.m_20147_(), "the killer is held in a ritual");
        assertEquals(1, crosses());
        // The client's activation item shows that the crucifix pop was sent to the client.
        assertEquals(Items.CRUCIFIX.get(), host.client().f_91063_.itemActivationItem.m_41720_(), "the crucifix pops on the client");
        host.tick(110);
        assertFalse(zombie.m_6084_(), "the killer is banished");
    }

    /** J15: holding a crucifix, a monster's hit is held back and lands 4 ticks later. */
    @Test
    void heldCrucifixDelaysMonsterHit() {
        ServerPlayer player = start();
        Zombie zombie = host.spawn(EntityType.f_20501_, level, 1, 64, 0);
        host.give(player, InteractionHand.OFF_HAND, new ItemStack(Items.INFINITE_CRUCIFIX.get()));
        zombie.m_7327_(player);
        // After three ticks the health is still 20, and on the fourth the held hit lands for 3
        // damage, 20 down to 17; an off-hand crucifix counts as held.
        host.tick(3);
        assertEquals(20.0F, player.m_21223_());
        host.tick(1);
        assertEquals(17.0F, player.m_21223_());
    }

    /** Banished at max health 20; above it only after three failed crucifix rituals (command rituals are not counted). */
    @Test
    void banishThresholdAndFailureCount() {
        ServerPlayer player = start();
        // The zombie has the max health of 20, which is at the threshold, so one ritual banishes
        // it; the golem is above the threshold.
        Zombie zombie = host.spawn(EntityType.f_20501_, level, 6, 64, 0);
        IronGolem golem = host.spawn(EntityType.f_20460_, level, -6, 64, 0);
        cross(player, zombie, true);
        for (int i = 0; i < 4; i++) {
            // On pass 2 the ritual comes from a command aimed at the golem's id string, which is
            // not counted, so the loop leaves only three failed crucifix rituals: passes 0, 1 and
            // 3.
            if (i == 2) assertEquals(1, host.command(player, "/sillieh crucifix fail " + golem.m_20149_()));
            else cross(player, golem, true);
            host.tick(110);
            assertTrue(golem.m_6084_(), "ritual " + i + " fails");
        }
        // The zombie's ritual began before the loop, and its 110 ticks passed during the first
        // pass.
        assertFalse(zombie.m_6084_());
        cross(player, golem, true);
        host.tick(110);
        assertFalse(golem.m_6084_(), "the fourth crucifix ritual banishes");
    }

    /** Death ends an exile where it is (a held crucifix does not save), logging out ends it at the spawn. */
    @Test
    void exileEndsOnDeathOrLogout() {
        ServerPlayer dying = start();
        // A second player, so one exile can end by death and the other by logout in the same run.
        ServerPlayer leaving = host.login("Leaver", 0);
        dying.m_6034_(20, 64, 20);
        leaving.m_6034_(-20, 64, -20);
        // Run from the console, the @a selector banishes both players at once.
        host.consoleCommand("/sillieh crucifix success @a");
        // 115 ticks passes the 110-tick ritual, so both players are in exile before they die or
        // leave.
        host.tick(115);
        host.give(dying, MAIN, new ItemStack(Items.CRUCIFIX.get()));
        dying.m_6074_();
        assertFalse(dying.m_6084_(), "no last stand in exile");
        // The silliehExile persistent tag is removed on death, and the same check on the leaver
        // shows logout removes it too.
        assertFalse(dying.getPersistentData().m_128441_("silliehExile"));
        host.logout(leaving);
        assertEquals(0.5, leaving.m_20185_(), 1e-9);
        assertEquals(64.0, leaving.m_20186_(), 1e-9);
        assertFalse(leaving.m_20147_());
        assertFalse(leaving.getPersistentData().m_128441_("silliehExile"));
        host.tick(100);
        // 100 more ticks would pass any remaining hold, yet the dead player stays near x 20: only
        // the logout path sends a player to spawn.
        assertEquals(20.0, dying.m_20185_(), 0.5, "the dead are not sent to spawn");
    }
}
