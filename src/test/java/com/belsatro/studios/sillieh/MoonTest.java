/*
 * Drives a fresh game server through Host to check the moon items, blocks and rituals. Each test
 * calls start first, then acts through the host (attack, use, use on a block or entity), advances
 * ticks and reads health, effects, persistent data and the chat lines returned by Steps.last. The
 * host and level fields are set by start and read by every helper, so no helper may run before it.
 * After each test, settle ticks that server on so pending shockwaves run out.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.last;
import static com.belsatro.studios.sillieh.Steps.place;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.Blocks;
import com.belsatro.studios.sillieh.registry.Effects;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.MoonAltars;
import com.belsatro.studios.sillieh.registry.ProvisionItems;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class MoonTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * Time of day set to make it night: 18000 is three quarters into the 24000-tick day.
     */
    private static final long NIGHT = 18000L;
    /**
     * Four whole 24000-tick days plus NIGHT, that is 96000 + 18000 = 114000. Day 0 reads as a full
     * moon in the compass test; the rituals are run at this later night.
     */
    private static final long NEW_MOON_NIGHT = 4 * 24000L + NIGHT;

    /**
     * Both fields stay null until start runs, which is why settle checks host before ticking.
     */
    private Host host;
    private ServerLevel level;

    /**
     * Replaces host and level with a new server's, so a test's earlier mobs and blocks never carry
     * over. The 0 passed to login is used the same way for every player here.
     */
    private ServerPlayer start(String name) {
        host = Host.start();
        level = host.overworld();
        return host.login(name, 0);
    }

    /** Lets the mod's shockwaves run out, so none reaches into the next test's server. */
    @AfterEach
    void settle() {
        // A test that failed before start leaves host null, and the guard keeps settle from
        // throwing on top of that failure.
        if (host != null) host.tick(30);
    }

    /**
     * Every mob in these tests stands at y 64, and the .5 coordinates put it at a block's centre.
     */
    private Zombie zombie(double x, double z) { return host.spawn(EntityType.f_20501_, level, x, 64, z); }
    /**
     * The stack returned is the one the tests later read for wear (the blade) or count
     * (moonshards).
     */
    private ItemStack hold(ServerPlayer p, ItemLike item, int count) { return host.give(p, MAIN, new ItemStack(item, count)); }
    /**
     * True only when the entity has every listed effect; with no effects passed, allMatch gives
     * true.
     */
    private static boolean has(LivingEntity e, MobEffect... effects) { return Arrays.stream(effects).allMatch(e::m_21023_); }
    /**
     * Duration -1 is the infinite duration, so the curse never runs out during a test; it goes
     * only when a ritual cures it.
     */
    private static void curse(ServerPlayer p) { p.m_7292_(new MobEffectInstance(Effects.FELINE.get(), -1, 0, false, false, true)); }
    /**
     * Flags 3 make the change reach neighbours and clients, as a normal placement would.
     */
    private void stone(BlockPos pos) { level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3); }

    private Werecat stillWerecat(double x, double z) {
        Werecat cat = host.spawn(Entities.WERECAT.get(), level, x, 64, z);
        // The tests depend on this flag being set: the cat then stays where it spawned, so
        // positions and health losses can be checked exactly.
        cat.m_21557_(true);
        return cat;
    }

    private void sneak(ServerPlayer p, boolean down) {
        p.m_20260_(down);
        // One tick lets the server see the new sneak state before the next item use reads it.
        host.tick(1);
    }

    /**
     * Counts one display per active vigil: 1 after one vigil, 8 at the cap, 0 once the altar is
     * broken.
     */
    private long vigilShards() {
        return level.allEntities().stream().filter(e -> e instanceof Display.ItemDisplay
                && e.m_19880_().contains("silliehVigilDisplay")).count();
    }

    private void fall(ServerPlayer p) {
        // Lifts the player to y 74, ten blocks above the ground at 64; 40 ticks are enough to land
        // and take any fall damage.
        p.m_6034_(p.m_20185_(), 74, p.m_20189_());
        host.tick(40);
    }

    @Test
    void j16MoonbladeHitsHarderByNightAndOnWerecatsAndDashes() {
        ServerPlayer p = start("Blade");
        ItemStack blade = hold(p, FelineItems.MOONBLADE.get(), 1);
        Zombie day = zombie(2.5, 0.5);
        host.attack(p, day);
        // The day hit's damage, taken as the drop from 20, is the baseline that each later bonus
        // is added to.
        float base = 20 - day.m_21223_();
        level.m_8615_(NIGHT);
        Zombie night = zombie(-1.5, 0.5);
        host.attack(p, night);
        // The same blade at NIGHT deals exactly 2 more than base.
        assertEquals(base + 2, 20 - night.m_21223_(), 1e-4);
        Werecat cat = stillWerecat(0.5, -1.5);
        // Health is lowered to 10 so the heal from hitting a werecat shows: base + 6 on the cat,
        // the effect applied to it, and the player at 10 + 1 = 11.
        p.m_21153_(10);
        host.attack(p, cat);
        assertEquals(base + 6, cat.m_21233_() - cat.m_21223_(), 1e-4);
        assertTrue(has(cat, MobEffects.f_19613_));
        assertEquals(11, p.m_21223_(), 1e-4);

        Zombie inPath = zombie(0.5, 5.5);
        Werecat alsoInPath = stillWerecat(1.3, 5.5);
        // Wear is read before the dash because the dash adds 2 to it and puts the blade on
        // cooldown.
        int worn = blade.m_41773_();
        host.useItem(p, MAIN);
        assertTrue(p.m_36335_().m_41519_(FelineItems.MOONBLADE.get()));
        assertEquals(worn + 2, blade.m_41773_());
        // After 12 ticks the dash is over: the zombie in the path lost 7, the werecat 7 + 4, and
        // the zombie was carried from z 5.5 past z 7.
        host.tick(12);
        assertEquals(20 - 7, inPath.m_21223_(), 1e-4);
        assertEquals(alsoInPath.m_21233_() - 7 - 4, alsoInPath.m_21223_(), 1e-4);
        assertTrue(inPath.m_20189_() > 7.0, "knocked on along the dash: z=" + inPath.m_20189_());
    }

    @Test
    void j17SilverBellStrikesIgnitesThenExplodes() {
        ServerPlayer p = start("Ringer");
        hold(p, FelineItems.SILVER_BELL.get(), 1);
        Zombie near = zombie(3.5, 0.5);
        Zombie far = zombie(10.5, 0.5);
        host.useItem(p, MAIN);
        assertEquals("The silver bell begins to toll...", last(host, p));
        assertTrue(p.m_36335_().m_41519_(FelineItems.SILVER_BELL.get()));
        // The player is 60 blocks away before the first strike, yet the zombie 3 blocks from the
        // ringing spot is struck and burning while the one at 10.5 is untouched.
        p.m_6034_(60.5, 64, 0.5);
        host.tick(1);
        assertTrue(near.m_21223_() < 20 && near.m_6060_(), "struck and burning");
        assertEquals(20, far.m_21223_(), 1e-4);
        // 160 more ticks reach the closing explosion, which hurts the zombie at 10.5; afterwards
        // no item display is left in the level.
        host.tick(160);
        assertTrue(far.m_21223_() < 20, "the closing explosion reaches past the strikes");
        assertTrue(level.allEntities().stream().noneMatch(e -> e instanceof Display.ItemDisplay));
    }

    @Test
    void j18LunarCompassReadsTheMoonUnmasksHostilesAndRecalls() {
        ServerPlayer p = start("Seeker");
        hold(p, FelineItems.LUNAR_COMPASS.get(), 1);
        // Holding the compass for 10 ticks is enough for it to post its reading; at day 0 that
        // reading starts with a full moon at 100%.
        host.tick(10);
        assertTrue(last(host, p).startsWith("Full Moon | Moon power 100% | Nightfall in "), last(host, p));
        // Zombies at 20 and 40 blocks: only the nearer one gets the effect, and the message counts
        // exactly that one.
        Zombie hidden = zombie(20.5, 0.5);
        Zombie beyond = zombie(40.5, 0.5);
        host.useItem(p, MAIN);
        assertTrue(has(hidden, MobEffects.f_19619_) && !has(beyond, MobEffects.f_19619_));
        assertEquals("Moonsight. 1 hostile(s) unmasked.", last(host, p));

        ServerPlayer q = host.login("Walker", 0);
        hold(q, FelineItems.LUNAR_COMPASS.get(), 1);
        // A player with no vigil gets the refusal when sneak-using the compass.
        sneak(q, true);
        host.useItem(q, MAIN);
        assertEquals("No Moon Vigil of yours answers.", last(host, q));
        sneak(q, false);
        // The altar is six blocks south of q; a moonshard used on it starts q's vigil, and the
        // compass then reads 6 blocks.
        BlockPos altar = new BlockPos(0, 64, 6);
        place(host, q, MoonAltars.MOON_ALTAR_ITEM.get(), altar);
        hold(q, FelineItems.MOONSHARD.get(), 1);
        host.useOnBlock(q, altar, Direction.UP, MAIN);
        hold(q, FelineItems.LUNAR_COMPASS.get(), 1);
        host.tick(10);
        assertTrue(last(host, q).startsWith("↑ Moon Vigil 6 blocks"), last(host, q));
        // Sent to (30.5, 30.5), a sneaking use brings q back to x 0.5, z 6.5 at y 64.8625, that is
        // 0.8625 above the altar block's base.
        q.m_8999_(level, 30.5, 64, 30.5, 0, 0);
        sneak(q, true);
        host.useItem(q, MAIN);
        assertEquals("The moon takes you home.", last(host, q));
        assertEquals(new Vec3(0.5, 64.8625, 6.5).m_82554_(q.m_20182_()), 0, 1e-6);
    }

    @Test
    void j19ProvisionsFeedDrinkShootAndLight() {
        ServerPlayer p = start("Eater");
        // Food is lowered to 10 so the moonbread can be eaten at all.
        p.m_36324_().m_38705_(10);
        hold(p, ProvisionItems.MOONBREAD.get(), 1);
        host.useItem(p, MAIN);
        assertTrue(has(p, MobEffects.f_19606_));
        hold(p, FelineItems.MOONFISH_TREAT.get(), 1);
        host.useItem(p, MAIN);
        // The treat stores its end as the current game time plus 600 under silliehMoonfishUntil.
        assertEquals(level.m_46467_() + 600, p.getPersistentData().m_128454_("silliehMoonfishUntil"));
        assertTrue(has(p, MobEffects.f_19603_, MobEffects.f_19596_));
        // The ten-block fall leaves health at 20 while that end time is still ahead.
        fall(p);
        assertEquals(20, p.m_21223_(), 1e-4);
        hold(p, ProvisionItems.MOONLIT_TONIC.get(), 1);
        host.useItem(p, MAIN);
        // The hand afterwards holds the item the tonic leaves behind.
        assertTrue(has(p, MobEffects.f_19591_) && p.m_21205_().m_150930_(Items.f_42590_));

        ItemStack arrows = new ItemStack(ProvisionItems.MOONLIGHT_ARROW.get());
        // The arrow is made from the moonlight arrow item and shot along +z at speed 1.5 with no
        // spread, at a witch four blocks ahead.
        AbstractArrow arrow = ((ArrowItem) arrows.m_41720_()).m_6394_(level, arrows, p);
        arrow.m_6686_(0, 0, 1, 1.5F, 0);
        level.m_7967_(arrow);
        Witch target = host.spawn(EntityType.f_20495_, level, 0.5, 64, 4.5);
        // Ticks until the witch's health first drops, at most 10, so the effect checks start from
        // the tick of the hit.
        for (int i = 0; i < 10 && target.m_21223_() == target.m_21233_(); i++) host.tick(1);
        assertTrue(has(target, MobEffects.f_19619_, MobEffects.f_19597_));
        host.tick(10); // the hit's own tick and 10 more
        // The effect began at 200 ticks; the hit's tick plus 10 more leave 200 - 11 = 189.
        assertEquals(200 - 11, target.m_21124_(MobEffects.f_19619_).m_19557_());

        place(host, p, ProvisionItems.MOON_TORCH_ITEM.get(), new BlockPos(2, 64, 2));
        assertTrue(level.m_8055_(new BlockPos(2, 64, 2)).m_60713_(ProvisionItems.MOON_TORCH.get()));
        // Clicking the west face of the stone at x 4 puts a wall torch into x 3, facing west, the
        // face that was clicked.
        stone(new BlockPos(4, 64, 2));
        hold(p, ProvisionItems.MOON_TORCH_ITEM.get(), 1);
        host.useOnBlock(p, new BlockPos(4, 64, 2), Direction.WEST, MAIN);
        BlockState wall = level.m_8055_(new BlockPos(3, 64, 2));
        assertTrue(wall.m_60713_(ProvisionItems.WALL_MOON_TORCH.get()));
        assertEquals(Direction.WEST, wall.m_61143_(WallTorchBlock.f_58119_));
    }

    @Test
    void j20LunarLanternSlowsLightsAndPushesHostilesInReach() {
        ServerPlayer p = start("Lamplighter");
        // The lantern is at x 5: the near zombie stands 3.5 blocks from it and the far one 8.5.
        place(host, p, Blocks.LUNAR_LANTERN.get(), new BlockPos(5, 64, 0));
        Zombie near = zombie(8.5, 0.5);
        Zombie far = zombie(13.5, 0.5);
        // After 21 ticks the near zombie has both effects and has been pushed east past its start,
        // while the far one has no effects and has not moved.
        host.tick(21);
        assertTrue(has(near, MobEffects.f_19597_, MobEffects.f_19619_));
        assertTrue(near.m_20185_() > 8.5, "pushed away from the lantern");
        assertTrue(far.m_21220_().isEmpty());
        assertEquals(13.5, far.m_20185_(), 1e-6);
    }

    @Test
    void j21MoonAltarWhispersHoldsAVigilAndBreaksIt() {
        ServerPlayer p = start("Keeper");
        BlockPos altar = new BlockPos(3, 64, 3);
        place(host, p, MoonAltars.MOON_ALTAR_ITEM.get(), altar);
        // An empty hand on the altar gives one of eight whisper lines, looked up by key 0 to 7 in
        // the loaded language.
        host.give(p, MAIN, ItemStack.f_41583_);
        host.useOnBlock(p, altar, Direction.UP, MAIN);
        assertTrue(IntStream.range(0, 8).mapToObj(i -> Language.m_128107_().m_6834_("block.sillieh.moon_altar.whisper." + i))
                .anyMatch(last(host, p)::equals), last(host, p));
        level.m_8615_(NIGHT);
        Werecat cat = stillWerecat(6.5, 3.5);
        // Two moonshards are held; the night vigil takes one and reaches 10 blocks, twice the 5 it
        // reaches by day.
        hold(p, FelineItems.MOONSHARD.get(), 2);
        host.useOnBlock(p, altar, Direction.UP, MAIN);
        assertEquals("The altar holds the light. The moon keeps watch. [10 blocks]", last(host, p));
        assertEquals(1, p.m_21205_().m_41613_());
        // 21 ticks later the vigil has given the player its effect, taken 2 from the werecat 3
        // blocks east and shown one display.
        host.tick(21);
        assertTrue(has(p, MobEffects.f_19605_));
        assertEquals(cat.m_21233_() - 2, cat.m_21223_(), 1e-4);
        assertEquals(1, vigilShards());
        assertTrue(p.breakBlock(altar));
        assertEquals(0, vigilShards());
    }

    @Test
    void j22MoonRitualCuresAFelinePlayerOrFaltersWhenLeft() {
        ServerPlayer healer = start("Healer");
        ServerPlayer cat = host.login("Tabby", 0);
        // Both ritual tests set NEW_MOON_NIGHT, a night well past day 0.
        level.m_8615_(NEW_MOON_NIGHT);
        curse(cat);
        hold(healer, FelineItems.MOONSHARD.get(), 2);
        host.useOnEntity(healer, cat, MAIN);
        assertEquals("The moonshard begins to glow...", last(host, healer));
        // 82 ticks complete the ritual: the curse is gone, the cured player is told, and one of
        // the two shards is used.
        host.tick(82);
        assertFalse(has(cat, Effects.FELINE.get()));
        assertTrue(host.messages(cat).contains("The Feline curse lifts."), host.messages(cat).toString());
        assertEquals(1, healer.m_21205_().m_41613_());

        curse(cat);
        host.useOnEntity(healer, cat, MAIN);
        // A second ritual falters within one tick once the healer is moved 9 blocks from the
        // cursed player.
        healer.m_6034_(cat.m_20185_() + 9, 64, cat.m_20189_());
        host.tick(1);
        assertEquals("The ritual falters.", last(host, healer));
    }

    @Test
    void j23CacheLootAddsThreePoolsToTheDungeonChest() {
        start("Looter");
        LootTable table = new LootTable();
        // A vanilla dungeon chest load gets three pools, in order moonshard, treat and codex, with
        // chances 0.12, 0.18 and 0.05.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("minecraft", "chests/simple_dungeon"), table));
        assertEquals(List.of(FelineItems.MOONSHARD.get(), FelineItems.MOONFISH_TREAT.get(), FelineItems.MOON_CODEX.get()),
                table.pools().stream().map(pool -> ((LootItem) pool.entries().get(0)).item()).toList());
        assertEquals(List.of(0.12f, 0.18f, 0.05f),
                table.pools().stream().map(pool -> pool.conditions().get(0).probability()).toList());
        LootTable modded = new LootTable();
        // The same path under the sillieh namespace gets no pools, so the handler checks the
        // namespace as well as the path.
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation("sillieh", "chests/simple_dungeon"), modded));
        assertTrue(modded.pools().isEmpty());
    }

    // ---- the rules the jobs rest on ----

    @Test
    void moonbladeBonusNeedsOpenSkyOverTheWielder() {
        ServerPlayer p = start("Roofed");
        hold(p, FelineItems.MOONBLADE.get(), 1);
        level.m_8615_(NIGHT);
        // Stone three blocks over the wielder at y 67 stands in for a roof.
        BlockPos overWielder = new BlockPos(0, 67, 0);
        stone(overWielder);
        Zombie first = zombie(2.5, 0.5);
        host.attack(p, first);
        // The first zombie is removed so the second can spawn at the same spot; its health stays
        // readable for the comparison.
        first.m_146870_();
        level.m_46953_(overWielder, false, null);
        // The roof moves over the target instead, and the second hit still deals 2 more: only the
        // sky over the wielder counts.
        stone(new BlockPos(2, 67, 0));
        Zombie second = zombie(2.5, 0.5);
        host.attack(p, second);
        assertEquals(first.m_21223_() - 2, second.m_21223_(), 1e-4);
    }

    @Test
    void vigilsTellDayFromNightAndStopAtEightPerPlayer() {
        ServerPlayer p = start("Warden");
        // Nine altars two blocks apart, with the first one used twice. 20 shards end at 12, so 8
        // were taken: the repeat use and the ninth altar take none.
        hold(p, FelineItems.MOONSHARD.get(), 20);
        for (int i = 0; i < 9; i++) {
            BlockPos altar = new BlockPos(2 * i, 64, 10);
            level.m_7731_(altar, MoonAltars.MOON_ALTAR.get().m_49966_(), 3);
            host.useOnBlock(p, altar, Direction.UP, MAIN);
            if (i == 0) {
                // By day the vigil reaches only 5 blocks.
                assertEquals("Even by day, the altar remembers the moon. [5 blocks]", last(host, p));
                host.useOnBlock(p, altar, Direction.UP, MAIN);
            }
        }
        assertEquals("The moon cannot watch over more than 8 altars for you at once.", last(host, p));
        assertEquals(12, p.m_21205_().m_41613_());
        assertEquals(8, vigilShards());
    }

    @Test
    void ritualNeedsACurseAndTheNightSky() {
        ServerPlayer healer = start("Healer");
        ServerPlayer cat = host.login("Tabby", 0);
        hold(healer, FelineItems.MOONSHARD.get(), 1);
        // An uncursed target is refused, and so is a cursed one by day.
        host.useOnEntity(healer, cat, MAIN);
        assertEquals("Tabby carries no curse.", last(host, healer));
        curse(cat);
        host.useOnEntity(healer, cat, MAIN);
        assertEquals("The ritual needs open sky at night.", last(host, healer));
        level.m_8615_(NEW_MOON_NIGHT);
        // Stone three blocks above the cursed player blocks the sky even at night, and after 81
        // ticks the curse is still on.
        stone(cat.m_20183_().m_7918_(0, 3, 0));
        host.useOnEntity(healer, cat, MAIN);
        assertEquals("The ritual needs open sky at night.", last(host, healer));
        host.tick(81);
        assertTrue(has(cat, Effects.FELINE.get()));
    }

    @Test
    void moonfishSofteningEndsAfterSixHundredTicks() {
        ServerPlayer p = start("Faller");
        hold(p, FelineItems.MOONFISH_TREAT.get(), 1);
        host.useItem(p, MAIN);
        // The end time was now + 600, so after 600 ticks the same fall does hurt.
        host.tick(600);
        fall(p);
        assertTrue(p.m_21223_() < 20, "the fall hurts once the treat wears off");
    }
}
