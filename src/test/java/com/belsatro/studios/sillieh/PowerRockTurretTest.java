/*
 * Exercises the power cable and outlet, the fork shock, thrown rocks and the stone turret with its
 * menu. Before each test, start builds a new server and logs in the player, whom the place helper
 * treats as facing south. Helpers place blocks and then empty the hand, click blocks on their
 * north face, count inventory items and record projectile spawns through the Forge event bus.
 * CABLE, OUTLET and TURRET are fixed positions, so the distances in the assertions (plug reach,
 * sight lines, zombie ranges) can be worked out from them.
 */
package com.belsatro.studios.sillieh;

import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.block.*;
import com.belsatro.studios.sillieh.client.TurretScreen;
import com.belsatro.studios.sillieh.entity.*;
import com.belsatro.studios.sillieh.gameplay.*;
import com.belsatro.studios.sillieh.menu.TurretMenu;
import com.belsatro.studios.sillieh.registry.*;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

class PowerRockTurretTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * OUTLET is two blocks east of the cable, and TURRET one block south of it.
     */
    private static final BlockPos CABLE = new BlockPos(0, 64, 3), OUTLET = new BlockPos(2, 64, 3), TURRET = new BlockPos(0, 64, 4);
    private static final Item GUNPOWDER = net.minecraft.world.item.Items.f_42403_, ARROW = net.minecraft.world.item.Items.f_42412_;
    private Host host;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        host = Host.start();
        level = host.overworld();
        player = host.login("Dev", 2);
    }

    /** The player (facing south) places the block's item on the ground under pos, then holds nothing. */
    private BlockState place(Block block, BlockPos pos) {
        Steps.place(host, player, block, pos);
        // The empty hand matters: with nothing held, clicking the outlet unplugs it.
        host.give(player, MAIN, ItemStack.f_41583_);
        return level.m_8055_(pos);
    }

    /**
     * Every click hits the north face with the main hand.
     */
    private void click(BlockPos pos) { host.useOnBlock(player, pos, Direction.NORTH, MAIN); }
    private int count(Item item) { return player.m_150109_().m_18947_(item); }
    private boolean grabbed() { return level.m_8055_(CABLE).m_61143_(PowerCableBlock.GRABBED); }
    /**
     * The shock is tracked by the player's UUID in a static set.
     */
    private boolean shocked() { return PowerCableEvents.SHOCKED.contains(player.m_20148_()); }

    /** The held stack thrown out (Q). */
    private void drop() {
        // Like a Q press: the hand is emptied first, then the stack is thrown from the player.
        ItemStack stack = player.m_21205_();
        player.m_21008_(MAIN, ItemStack.f_41583_);
        player.m_36176_(stack, false);
    }

    /** J31; the plug holds within 14 blocks of the cable's front and snaps beyond. */
    @Test
    void cablePlugPowersOutletSnapsAndReturns() {
        assertEquals(Direction.NORTH, place(Blocks.POWER_CABLE.get(), CABLE).m_61143_(PowerCableBlock.FACING), "faces the player");
        place(Blocks.OUTLET.get(), OUTLET);
        click(CABLE);
        // The plug item remembers the cable's z, 3.
        assertEquals(3, player.m_21205_().m_41783_().m_128451_("CableZ"));
        assertTrue(grabbed());
        // The outlet (facing north) on a wall; the block past the wall hears of each change.
        List<BlockPos> told = new ArrayList<>();
        level.m_7731_(OUTLET.m_122020_(1), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        // The block past the wall records the position of every change it is told about.
        level.m_7731_(OUTLET.m_122020_(2), new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override
            public void m_6861_(BlockState state, Level at, BlockPos pos, Block from, BlockPos fromPos, boolean moved) { told.add(fromPos); }
        }.m_49966_(), 3);
        click(OUTLET);
        BlockState outlet = level.m_8055_(OUTLET);
        assertTrue(outlet.m_61143_(OutletBlock.POWERED));
        // The powered outlet gives a signal of 15 when asked from the west side.
        assertEquals(15, outlet.m_60734_().m_6378_(outlet, level, OUTLET, Direction.WEST));
        // Exactly one notice per change: plugging in gives the first, unplugging the second.
        assertEquals(List.of(OUTLET.m_122020_(1)), told, "the powered wall tells the block past it");
        click(OUTLET);
        assertFalse(level.m_8055_(OUTLET).m_61143_(OutletBlock.POWERED), "an empty hand unplugs");
        assertEquals(2, told.size());
        // z 15 still holds the plug and z 18 snaps it, with a message and the cable released.
        player.m_6034_(0.5, 64, 15);
        host.tick();
        assertEquals(1, count(Items.POWER_PLUG.get()), "13 blocks off: still held");
        player.m_6034_(0.5, 64, 18);
        host.tick();
        assertEquals(0, count(Items.POWER_PLUG.get()));
        assertTrue(host.messages(player).contains("The cable snapped!"));
        assertFalse(grabbed());

        player.m_6034_(0.5, 64, 0.5);
        click(CABLE);
        // A thrown plug becomes an item entity that flies back and is gone within 12 ticks.
        drop();
        host.tick(2);
        assertTrue(level.allEntities().stream().anyMatch(e -> e instanceof ItemEntity), "flying back");
        host.tick(10);
        assertTrue(level.allEntities().stream().noneMatch(e -> e instanceof ItemEntity), "back at the cable");
        assertFalse(grabbed(), "the cable is released");
    }

    /**
     * J32: a creative player is held 40 ticks unharmed; letting go of the fork ends a shock; otherwise 1 damage
     * every 4 ticks until death, whose message is the lang text of the mod's damage type.
     */
    @Test
    void forkShockInOutlet() {
        List<DamageSource> deaths = new ArrayList<>();
        // Collects each death's source so the shock's damage type can be read afterwards.
        MinecraftForge.EVENT_BUS.addListener((LivingDeathEvent e) -> deaths.add(e.getSource()));
        place(Blocks.POWER_CABLE.get(), CABLE);
        place(Blocks.OUTLET.get(), OUTLET);
        click(CABLE);
        click(OUTLET);
        player.setGameMode(true, false);
        host.give(player, MAIN, new ItemStack(Items.FORK.get()));
        // In creative the player is held for 40 ticks: still shocked after 39, free after 40, with
        // no health lost.
        click(OUTLET);
        host.tick(39);
        assertTrue(shocked());
        host.tick(1);
        assertFalse(shocked(), "creative: freed");
        assertEquals(20.0F, player.m_21223_());

        player.setGameMode(false, false);
        click(OUTLET);
        // In survival the first point of damage comes after 4 ticks (20 to 19), and the player is
        // slowed.
        host.tick(4);
        assertEquals(19.0F, player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19597_), "pinned");
        // Throwing the fork ends the shock: no more damage over 8 ticks, and the let-go message is
        // sent.
        drop();
        host.tick(8);
        assertEquals(19.0F, player.m_21223_(), "let go");
        assertTrue(host.messages(player).contains("You let go of the fork."));

        host.give(player, MAIN, new ItemStack(Items.FORK.get()));
        click(OUTLET);
        // Left in, the player is alive after 75 ticks and dead on the 76th.
        host.tick(75);
        assertTrue(player.m_6084_());
        host.tick(1);
        assertFalse(player.m_6084_());
        String msgId = deaths.get(0).m_19385_();
        assertTrue(msgId.startsWith("sillieh.outlet_shock_"), msgId);
        // The death line is the lang text for death.attack plus the message id, with the player's
        // name put in for %1$s.
        String text = Language.m_128107_().m_118919_("death.attack." + msgId, "").replace("%1$s", "Dev");
        assertTrue(host.messages(player).contains(text), text);
    }

    private ItemStack rock(Item item, float size) {
        ItemStack rock = new ItemStack(item);
        // The size is stored as the RockSize float on the stack.
        rock.m_41784_().m_128350_("RockSize", size);
        return host.give(player, MAIN, rock);
    }

    private Zombie zombie(double z) {
        Zombie zombie = host.spawn(EntityType.f_20501_, level, 0.5, 64, z);
        // The flag set here keeps the zombie at its spot so every throw lands at the same range.
        zombie.m_21557_(true);
        return zombie;
    }

    /** Throws the held stack at a new zombie 6 blocks ahead; its health after the hit. */
    private Zombie throwAtZombie() {
        Zombie zombie = zombie(6.5);
        host.useItem(player, MAIN);
        // Six ticks let the throw land. The zombie is then removed so the next throw meets a fresh
        // one, and its health stays readable.
        host.tick(6);
        zombie.m_146870_();
        return zombie;
    }

    /** J33: R picks up a rock, it chips stone and grows; thrown at size 2 it hits for 8; mossy poisons; pebbles throw. */
    @Test
    void rockPickUpGrowAndThrow() {
        BlockPos stone = new BlockPos(0, 63, 1), next = new BlockPos(1, 63, 1);
        // The client aims at the top of the stone under the player; holding R takes the block and
        // gives a rock of size 1.
        host.client().f_91077_ = new BlockHitResult(Vec3.m_82512_(stone), Direction.UP, stone, false);
        host.holdKey(GLFW.GLFW_KEY_R);
        assertTrue(level.m_8055_(stone).m_60795_(), "the stone is taken");
        ItemStack rock = player.m_21205_();
        assertEquals(Items.ROCK.get(), rock.m_41720_());
        assertEquals(1.0F, rock.m_41783_().m_128457_("RockSize"));
        // Using the rock on the next stone chips it to stage 0 and grows the rock to size 2.
        host.useOnBlock(player, next, Direction.UP, MAIN);
        assertEquals(0, level.m_8055_(next).m_61143_(ChippedStoneBlock.STAGE));
        assertEquals(2.0F, rock.m_41783_().m_128457_("RockSize"));
        // 20 - 12 = 8 damage from a size-2 rock.
        assertEquals(12.0F, throwAtZombie().m_21223_());
        rock(Items.MOSSY_ROCK.get(), 1.0F);
        Zombie poisoned = throwAtZombie();
        // The mossy rock of size 1 deals 20 - 16.25 = 3.75 and poisons.
        assertEquals(16.25F, poisoned.m_21223_(), "(2 + 3) x 0.75");
        assertTrue(poisoned.m_21023_(MobEffects.f_19614_));
        host.give(player, MAIN, new ItemStack(Items.PEBBLE.get(), 5));
        // A pebble deals 3.5 and uses one of the five.
        assertEquals(16.5F, throwAtZombie().m_21223_());
        assertEquals(4, count(Items.PEBBLE.get()));
    }

    /** One thrown rock hitting two meadow birds awards the advancement loaded from the mod's data. */
    @Test
    void twoBirdsOneStone() {
        // Two birds at x 0.5 and 1.1 stand side by side, four blocks ahead.
        for (double x : new double[] {0.5, 1.1}) host.spawn(Entities.MEADOW_BIRD.get(), level, x, 64, 4).m_21557_(true);
        // A pitch of 20 tilts the view down so the rock's arc crosses both birds.
        player.m_146926_(20.0F);
        rock(Items.ROCK.get(), 1.0F);
        host.useItem(player, MAIN);
        host.tick(4);
        // The advancement is read from the server's loaded advancements, and two_birds must be
        // among its awarded criteria.
        var advancement = host.server().m_129889_().m_136041_(new ResourceLocation("sillieh", "husbandry/two_birds_one_stone"));
        assertTrue(player.m_8960_().awardedCriteria(advancement).contains("two_birds"));
    }

    /** The turret placed with that fuel and ammo, its menu opened by a right-click. */
    private TurretScreen turret(int gunpowder, ItemStack ammo) {
        place(Blocks.STONE_TURRET.get(), TURRET);
        TurretBlockEntity turret = (TurretBlockEntity) level.m_7702_(TURRET);
        // Slot 0 holds the gunpowder fuel and slot 1 the ammo, set directly on the server block
        // entity.
        turret.m_6836_(0, new ItemStack(GUNPOWDER, gunpowder));
        turret.m_6836_(1, ammo);
        click(TURRET);
        // The click opens the menu on the client, whose current screen is returned.
        return (TurretScreen) host.client().f_91080_;
    }

    /** The game time of each spawn of that projectile type, from now on. */
    private List<Long> shots(Class<? extends Entity> type) {
        List<Long> ticks = new ArrayList<>();
        // The listener stays on the bus, so every later spawn of that type is appended.
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent e) -> {
            if (type.isInstance(e.getEntity())) ticks.add(e.getLevel().m_46467_());
        });
        return ticks;
    }

    /** Issue #4: a right-click opens TurretScreen on the client for that turret; both sides tick it; Overcharge takes 64 gunpowder. */
    @Test
    void turretScreenOpensAndBothSidesTick() {
        TurretScreen screen = turret(64, ItemStack.f_41583_);
        TurretBlockEntity server = (TurretBlockEntity) level.m_7702_(TURRET);
        TurretBlockEntity client = (TurretBlockEntity) host.client().f_91073_.m_7702_(TURRET);
        // The client's level has its own turret at the same position, and the screen's first slot
        // reads from that one.
        assertNotSame(server, client);
        assertSame(client, screen.m_6262_().m_38853_(0).f_40218_, "the menu shows the client's turret at that position");
        host.tick();
        // One server tick sweeps the yaw to 1.8.
        assertEquals(1.8F, server.getTurretYaw(1.0F), 1e-4, "the server ticker sweeps");
        // Overcharge uses the whole 64 gunpowder.
        screen.m_6375_(250, 150, 0); // Overcharge
        assertTrue(server.m_8020_(0).m_41619_());
        // With the power off the server stops sending updates, so the burst can only end through
        // the client's own ticking over 80 ticks.
        screen.m_6375_(250, 125, 0); // Power off: no more updates from the server
        assertTrue(client.isSpecialActive());
        host.tick(80);
        assertFalse(client.isSpecialActive(), "the client ticker counted the burst down");
    }

    /** J34: arrows at a zombie in clear sight, one gunpowder a salvo; none behind a wall or when off; Eject. */
    @Test
    void turretFiresOnlyInClearSightWhileOn() {
        List<Long> arrows = shots(TurretArrow.class);
        TurretScreen screen = turret(10, new ItemStack(ARROW, 16));
        TurretBlockEntity turret = (TurretBlockEntity) level.m_7702_(TURRET);
        // The zombie is 10 blocks south of the turret; 12 ticks give one salvo of 4 arrows for one
        // gunpowder (10 to 9).
        Zombie zombie = zombie(14.5);
        host.tick(12);
        assertEquals(4, arrows.size(), "one salvo");
        assertEquals(9, turret.m_8020_(0).m_41613_());
        assertTrue(zombie.m_21223_() < 20.0F);
        zombie.m_146870_();
        // The five-block wall at z 9 stands between the turret and a zombie at 14.5: no shots in
        // 60 ticks.
        for (int x = -2; x <= 2; x++) level.m_7731_(new BlockPos(x, 64, 9), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        zombie(14.5);
        host.tick(60);
        assertEquals(4, arrows.size(), "behind a wall");
        // The zombie at 7.5 is in front of the wall, but with the power off there are still no
        // shots.
        zombie(7.5);
        screen.m_6375_(250, 125, 0); // Power off
        host.tick(60);
        assertEquals(4, arrows.size(), "off");
        // Eject empties the ammo slot and returns all 16 arrows to the player.
        screen.m_6375_(350, 140, 0); // Eject
        assertTrue(turret.m_8020_(1).m_41619_());
        assertEquals(16, count(ARROW));
    }

    /**
     * Shift-clicks put ammo only into slot 1 and gunpowder only into slot 0 (a fork nowhere); saved and
     * loaded with an empty fuel slot, the arrows stay in slot 1 and the refuelled turret fires.
     */
    @Test
    void turretSlotsFilterAndSurviveSaveAndLoad() {
        List<Long> arrows = shots(TurretArrow.class);
        turret(0, ItemStack.f_41583_);
        TurretBlockEntity saved = (TurretBlockEntity) level.m_7702_(TURRET);
        player.m_150109_().m_6836_(9, new ItemStack(ARROW, 16));
        player.m_150109_().m_6836_(10, new ItemStack(Items.FORK.get()));
        player.m_150109_().m_6836_(11, new ItemStack(GUNPOWDER, 8));
        TurretMenu menu = (TurretMenu) saved.m_7208_(1, player.m_150109_(), player);
        // Menu indices 2, 3 and 4 move the arrows, fork and gunpowder placed in inventory slots 9,
        // 10 and 11, as the results below show.
        menu.m_7648_(player, 2);
        assertTrue(menu.m_7648_(player, 3).m_41619_(), "the fork has no slot");
        assertEquals(16, saved.m_8020_(1).m_41613_());
        // The fuel slot refuses arrows.
        assertFalse(menu.m_38853_(0).m_5857_(new ItemStack(ARROW)));
        // A new turret is loaded from the saved one's data and takes its place in the level, with
        // the fuel empty and the 16 arrows kept.
        TurretBlockEntity loaded = new TurretBlockEntity(TURRET, level.m_8055_(TURRET));
        loaded.m_142466_(saved.m_187482_());
        level.setBlockEntity(loaded);
        assertTrue(loaded.m_8020_(0).m_41619_());
        assertEquals(16, loaded.m_8020_(1).m_41613_());
        ((TurretMenu) loaded.m_7208_(2, player.m_150109_(), player)).m_7648_(player, 4);
        assertEquals(8, loaded.m_8020_(0).m_41613_());
        zombie(14.5);
        // After refuelling with 8, one arrow is fired within 2 ticks.
        host.tick(2);
        assertEquals(1, arrows.size());
    }

    /** Rocks of size 9 fire one shot a salvo and rest 40 ticks; size 7 fire three and rest 20. */
    @Test
    void turretSalvoSizeByRockSize() {
        List<Long> rocks = shots(ThrownRock.class);
        turret(10, rock(Items.ROCK.get(), 9.0F).m_41777_());
        // The flag set here keeps the target alive for the whole count.
        zombie(14.5).m_20331_(true);
        host.tick(45);
        long t = rocks.get(0);
        // Size 9 gives one shot, then 40 ticks of rest: shots at t and t + 40.
        assertEquals(List.of(t, t + 40), rocks);
        rocks.clear();
        ((TurretBlockEntity) level.m_7702_(TURRET)).m_6836_(1, rock(Items.ROCK.get(), 7.0F).m_41777_());
        host.tick(80);
        t = rocks.get(0);
        // Size 7 fires three shots 3 ticks apart, then rests 20: t, t+3, t+6, then t+6+20 = t+26,
        // t+29, t+32.
        assertEquals(List.of(t, t + 3, t + 6, t + 26, t + 29, t + 32), rocks.subList(0, 6));
    }
}
