/*
 * JUnit tests that drive the mod's taming rules through the standin Host. Every test first calls
 * start, which boots a fresh host, stores its overworld and logs in a player. The test then spawns
 * mobs and uses click, which puts an item in the main hand and uses it on the target. Outcomes are
 * read from persistent-data keys such as silliehTamer and silliehPetSitting, from the mod's entity
 * classes found with Steps.all, and from ticking the host so goals run. Random outcomes are
 * retried with fresh mobs up to a limit, in tameCreeper and in the bird test.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.all;
import static com.belsatro.studios.sillieh.Steps.tamedCat;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.entity.BalloonCat;
import com.belsatro.studios.sillieh.entity.MeadowBird;
import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.belsatro.studios.sillieh.registry.Entities;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;

class TamingTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    /**
     * The host and level fields stay unset until start runs, so click, tameCreeper and every spawn
     * need start first.
     */
    private Host host;
    private ServerLevel level;

    /**
     * Each call replaces both fields, so each test works in its own new Host rather than one
     * shared with earlier tests.
     */
    private ServerPlayer start(String name) {
        host = Host.start();
        level = host.overworld();
        return host.login(name, 0);
    }

    /**
     * The held stack replaces whatever the main hand had, so a count read right after the click
     * reflects only this interaction.
     */
    private void click(ServerPlayer player, net.minecraft.world.entity.Entity target, ItemStack held) {
        host.give(player, MAIN, held);
        host.useOnEntity(player, target, MAIN);
    }

    /** Feeds gunpowder to fresh creepers until one becomes a tame creeper (the 75 % roll, repeated). */
    private TameCreeper tameCreeper(ServerPlayer owner) {
        // With the 75 % roll named above, all 50 tries fail with odds of 0.25^50, so the fail
        // below practically never runs.
        for (int i = 0; i < 50; i++) {
            Creeper creeper = host.spawn(EntityType.f_20558_, level, 2, 64, 0);
            click(owner, creeper, new ItemStack(Items.f_42403_));
            // The check on the clicked creeper signals success; the replacement is then taken as
            // the first TameCreeper in the level, which assumes none existed before.
            if (creeper.m_213877_()) return all(level, TameCreeper.class).get(0);
            // A creeper that stays is passed to m_146870_ before the next spawn at the same point
            // (2, 64, 0), so each try uses a fresh mob.
            creeper.m_146870_();
        }
        // fail always throws; its generic return type just lets it serve as this method's return
        // value.
        return fail("no creeper was tamed in 50 tries");
    }

    @Test
    void j2TreatTamesListedMobOnly() {
        ServerPlayer player = start("Tamer");
        var sheep = host.spawn(EntityType.f_20520_, level, 2, 64, 0);
        // Clicking with a stack of 5 lets the count check below show that exactly one item was
        // spent on the tame.
        click(player, sheep, new ItemStack(Items.f_42405_, 5));
        assertEquals(player.m_20148_(), sheep.getPersistentData().m_128342_("silliehTamer"));
        assertEquals(4, player.m_21205_().m_41613_());
        assertFalse(sheep.m_27593_());
        // These are the counter-cases: a different item on a cow and the same item on a zombie,
        // neither of which may get the silliehTamer key.
        var cow = host.spawn(EntityType.f_20557_, level, -2, 64, 0);
        click(player, cow, new ItemStack(Items.f_42500_, 5));
        var zombie = host.spawn(EntityType.f_20501_, level, 0, 64, 2);
        click(player, zombie, new ItemStack(Items.f_42405_, 5));
        assertFalse(cow.getPersistentData().m_128441_("silliehTamer"));
        assertFalse(zombie.getPersistentData().m_128441_("silliehTamer"));
        // The zombie click was the last to set a fresh 5-stack, and it still holds 5, so a refused
        // click spends nothing.
        assertEquals(5, player.m_21205_().m_41613_());
    }

    @Test
    void j3OwnerTogglesSittingAndFollowerPathsToOwner() {
        ServerPlayer owner = start("Owner");
        ServerPlayer other = host.login("Other", 0);
        var sheep = host.spawn(EntityType.f_20520_, level, 2, 64, 0);
        click(owner, sheep, new ItemStack(Items.f_42405_));
        CompoundTag pd = sheep.getPersistentData();
        click(owner, sheep, ItemStack.f_41583_);
        assertTrue(pd.m_128471_("silliehPetSitting"));
        // A click by a second player leaves the flag set, so only the owner can toggle it.
        click(other, sheep, ItemStack.f_41583_);
        assertTrue(pd.m_128471_("silliehPetSitting"));
        click(owner, sheep, ItemStack.f_41583_);
        assertFalse(pd.m_128471_("silliehPetSitting"));
        // The third click cleared the flag, so the sheep, spawned at x = 2, must pass x = 3 within
        // 20 ticks to show it headed toward the owner at x = 10.
        owner.m_6034_(10, 64, 0);
        host.tick(20);
        assertTrue(sheep.m_20185_() > 3.0, "the sheep walked toward its owner: " + sheep);
        var wolf = host.spawn(EntityType.f_20499_, level, -2, 64, 0);
        click(owner, wolf, new ItemStack(Items.f_42500_));
        // The assertion message states what is tested: only the mod's toggle may run, since a
        // second toggle from the game would change the outcome.
        click(owner, wolf, ItemStack.f_41583_);
        assertTrue(wolf.m_21827_(), "sits: the game's own toggle does not run too");
    }

    @Test
    void j4CodMakesABalloonCatThatDeflatesBackToACat() {
        ServerPlayer player = start("Feeder");
        // Steps.tamedCat does the taming, so only the mod's reactions to the clicks are under
        // test.
        Cat cat = tamedCat(host, level, 2, 0, player.m_20148_());
        click(player, cat, new ItemStack(Items.f_42526_, 10));
        assertTrue(cat.m_21827_());
        // No new give happens here, so this and the later clicks draw on what is left of the 10
        // items.
        player.m_20260_(true);
        host.useOnEntity(player, cat, MAIN);
        assertTrue(cat.m_213877_());
        BalloonCat balloon = all(level, BalloonCat.class).get(0);
        assertEquals(1, balloon.getBelly());
        host.useOnEntity(player, balloon, MAIN);
        assertEquals(2, balloon.getBelly());
        for (int i = 0; i < 3; i++) host.useOnEntity(player, balloon, MAIN);
        // Belly reads 1 after the conversion, 2 after one more click and 5 after three more. The
        // stack, 10 at first, now holds 5, so each of those five clicks spent one item and the
        // first click spent none.
        assertEquals(5, balloon.getBelly());
        assertEquals(5, player.m_21205_().m_41613_());
        host.tick();
        assertTrue(balloon.m_20068_());
        // The 3000 ticks give the balloon time to end, as the test name says, and come back as an
        // ordinary Cat that keeps the feeder as owner.
        host.tick(3000);
        assertTrue(balloon.m_213877_());
        // The filter is needed because BalloonCat is a Cat type, so all(level, Cat.class) would
        // also return a leftover balloon.
        Cat back = all(level, Cat.class).stream().filter(c -> !(c instanceof BalloonCat)).findFirst().orElseThrow();
        assertEquals(player.m_20148_(), back.m_21805_());
    }

    @Test
    void j5ShearsDefuseGunpowderTamesAndDyeRecolours() {
        ServerPlayer player = start("Defuser");
        Creeper creeper = host.spawn(EntityType.f_20558_, level, 2, 64, 0);
        click(player, creeper, new ItemStack(Items.f_42574_));
        assertTrue(creeper.m_213877_());
        assertEquals(1, player.m_21205_().m_41773_());
        TameCreeper tc = all(level, TameCreeper.class).get(0);
        // The first click yields a TameCreeper that is defused but not yet owned.
        assertTrue(tc.isDefused() && !tc.isTame());
        // Drops are summed over all item entities because they may arrive as several stacks; any
        // total from 1 to 3 passes.
        int dropped = all(level, ItemEntity.class).stream().filter(e -> e.m_32055_().m_150930_(Items.f_42403_))
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
        assertTrue(dropped >= 1 && dropped <= 3, "gunpowder dropped: " + dropped);
        // A single item must tame a defused creeper, with no retry loop like the one tameCreeper
        // needs for a fresh creeper.
        click(player, tc, new ItemStack(Items.f_42403_));
        assertTrue(tc.isTame());
        assertEquals(player.m_20148_(), tc.m_21805_());
        assertTrue(player.m_21205_().m_41619_());
        click(player, tc, new ItemStack(Items.f_42494_));
        assertEquals(DyeColor.BLUE, tc.getCollarColor());
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void j5TamedCreeperFollowsAFarOwner() {
        ServerPlayer owner = start("Walker");
        TameCreeper tc = tameCreeper(owner);
        owner.m_6034_(-8, 64, 0);
        host.tick(30);
        // tameCreeper leaves the creeper near x = 2, so after 30 ticks it must have crossed x = 0
        // toward the owner at x = -8.
        assertTrue(tc.m_20185_() < 0.0, "the creeper walked toward its owner: " + tc);
    }

    @Test
    void j6MeadowBirdPerchesOnTopOfALog() {
        start("Watcher");
        BlockPos log = new BlockPos(3, 64, 0);
        level.m_7731_(log, Blocks.f_49999_.m_49966_(), 3);
        MeadowBird bird = null;
        // The 1-in-70 perch roll races the bird's random flights away: a bird that strays is
        // replaced by a fresh one (repeated, up to 8 birds).
        for (int tries = 0; tries < 8 && (bird == null || bird.m_20185_() != 3.5); tries++) {
            if (bird != null) bird.m_146870_();
            bird = host.spawn(Entities.MEADOW_BIRD.get(), level, 0.5, 64, 0.5);
            // Each bird gets up to 400 ticks and stops early once it sits over the log's column
            // centre (3.5, 0.5).
            for (int i = 0; i < 400 && !(bird.m_20185_() == 3.5 && bird.m_20189_() == 0.5); i++) host.tick();
        }
        // One string compares all three coordinates: centred on the log at (3, 64, 0) and at y
        // 65.0, its top face, and the message shows where a stray bird ended.
        assertEquals("3.5 65.0 0.5", bird.m_20185_() + " " + bird.m_20186_() + " " + bird.m_20189_());
    }

    @Test
    void petRulesOffHandCreativeOtherPlayersAndTheOriginalNoAi() {
        ServerPlayer player = start("Creative");
        ServerPlayer other = host.login("Second", 0);
        var sheep = host.spawn(EntityType.f_20520_, level, 2, 64, 0);
        host.give(player, InteractionHand.OFF_HAND, new ItemStack(Items.f_42405_, 3));
        // An off-hand click must not tame, because the mod reacts only to the main hand.
        host.useOnEntity(player, sheep, InteractionHand.OFF_HAND);
        assertFalse(sheep.getPersistentData().m_128441_("silliehTamer"));
        player.m_150110_().f_35937_ = true;
        click(player, sheep, new ItemStack(Items.f_42405_, 3));
        // Once the ability field is set (creative, per the test name), a taming click leaves the
        // 3-stack whole.
        assertEquals(3, player.m_21205_().m_41613_());
        click(other, sheep, new ItemStack(Items.f_42405_, 3));
        // A second player's click cannot take over: the key still holds the first player's id.
        assertEquals(player.m_20148_(), sheep.getPersistentData().m_128342_("silliehTamer"));
        var still = host.spawn(EntityType.f_20520_, level, 2, 64, 0);
        var lively = host.spawn(EntityType.f_20520_, level, -2, 64, 0);
        // Only this sheep gets m_21557_(true) before being tamed and sat. After both stand up
        // again, only the other one changes back, so the mod keeps the earlier value instead of
        // clearing it.
        still.m_21557_(true);
        for (var s : List.of(still, lively)) {
            click(player, s, new ItemStack(Items.f_42405_));
            click(player, s, ItemStack.f_41583_);
        }
        host.tick();
        assertTrue(still.m_21525_());
        assertTrue(lively.m_21525_());
        for (var s : List.of(still, lively)) click(player, s, ItemStack.f_41583_);
        host.tick();
        assertTrue(still.m_21525_());
        assertFalse(lively.m_21525_());
    }

    @Test
    void gunpowderRollEitherTamesOrFailsAndIsSpentEitherWay() {
        ServerPlayer player = start("Gambler");
        int tamed = 0, failed = 0, fed = 0;
        host.give(player, MAIN, new ItemStack(Items.f_42403_, 64));
        // The loop stops once both outcomes have been seen, or after 60 tries; fed counts every
        // click because both branches spend an item.
        for (int i = 0; i < 60 && (tamed == 0 || failed == 0); i++, fed++) {
            Creeper creeper = host.spawn(EntityType.f_20558_, level, 2, 64, 0);
            host.useOnEntity(player, creeper, MAIN);
            if (creeper.m_213877_()) tamed++; else { failed++; creeper.m_146870_(); }
        }
        assertTrue(tamed > 0 && failed > 0);
        // For example, a tame on click 1 and a failure on click 2 give fed = 2 and leave 62.
        assertEquals(64 - fed, player.m_21205_().m_41613_());
        // Each success leaves one TameCreeper, and failed creepers are removed, so the counts must
        // match.
        assertEquals(tamed, all(level, TameCreeper.class).size());
    }

    @Test
    void tameCreeperRefusesPlayersAndItsBlastSparesPlayersAndTheOwnersPets() {
        ServerPlayer owner = start("Guard");
        ServerPlayer bystander = host.login("Bystander", 0);
        TameCreeper tc = tameCreeper(owner);
        tc.m_6710_(bystander);
        // A player given as target must be refused, so the target stays null.
        assertNull(tc.m_5448_());
        assertFalse(tc.m_6779_(bystander));
        // An owned cat, a stray cat and a zombie are placed within a few blocks of the creeper's
        // spawn point (2, 64, 0).
        Cat pet = tamedCat(host, level, 2, 2, owner.m_20148_());
        Cat stray = host.spawn(EntityType.f_20553_, level, 2, 64, -2);
        var zombie = host.spawn(EntityType.f_20501_, level, 4.5, 64, 0);
        // Up to 200 ticks run until the creeper reports hungry; the next check pairs that state
        // with a running explosion cooldown.
        for (int i = 0; i < 200 && !tc.isHungry(); i++) host.tick();
        assertTrue(tc.isHungry() && tc.getExplosionCooldown() > 0);
        // Only the zombie and the stray may lose something; the creeper, both players and the
        // owner's cat must stay untouched, matching the test name.
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
        assertEquals(tc.m_21233_(), tc.m_21223_());
        assertEquals(owner.m_21233_(), owner.m_21223_());
        assertEquals(bystander.m_21233_(), bystander.m_21223_());
        assertEquals(pet.m_21233_(), pet.m_21223_());
        assertTrue(stray.m_21223_() < stray.m_21233_());
    }
}
