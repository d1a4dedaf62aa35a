/*
 * Checks the mod's client side through a Host that runs a server with a logged-in client. It
 * covers key bindings and the rock crush, the Moon Codex and turret screens, HUD overlays, rain
 * particles, and the entity, block entity and player renderers. Most tests call start, then drive
 * ticks, frames, key presses and clicks through the host and read the client's state. Drawn
 * records what a screen or overlay draws, so assertions can find a text by its content and
 * position. lastRise reads a particle's vertical motion from the vertices it emits.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.last;
import static com.belsatro.studios.sillieh.Steps.place;
import static com.belsatro.studios.sillieh.Steps.tamedCat;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.carry.CatCarry;
import com.belsatro.studios.sillieh.client.*;
import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.registry.*;
import java.util.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** J39–J43: client keys, the codex and turret screens, HUD, renderers. */
class ClientTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    /**
     * The chat line the server sends when a crush finishes; tests look for it in the player's
     * messages.
     */
    private static final String CRUSHED = "Crushed the rock into 2 pebbles.";
    /**
     * Static because JUnit makes a new test instance per test method. The counter keeps rising
     * across tests, so every login name is new.
     */
    private static int players;
    private Host host;
    private ServerPlayer player;
    private Minecraft mc;

    /** A new player name each test: what the mod keeps per player (by UUID) from a test before stays out. */
    private void start() {
        host = Host.start();
        // Permission level 2 lets this player run the /sillieh commands the tests use.
        player = host.login("Client" + ++players, 2);
        // The client whose options, screen, particles and renderers the assertions read.
        mc = host.client();
    }

    /** What a screen or overlay draws: its texts (with position) and its fills' colours. */
    private static final class Drawn extends GuiGraphics {
        record Text(String text, int x, int y) {}
        final List<Text> texts = new ArrayList<>();
        final List<Integer> fills = new ArrayList<>();

        /**
         * Returns the first text equal to the argument, or null, so assertNotNull on it checks
         * that a line was drawn.
         */
        Text find(String text) { return texts.stream().filter(t -> t.text.equals(text)).findFirst().orElse(null); }

        /**
         * Joins all texts with spaces, so a substring check can span several drawn lines; it also
         * serves as a failure message.
         */
        String all() { return String.join(" ", texts.stream().map(Text::text).toList()); }

        @Override
        public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(color); }

        @Override
        public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
            texts.add(new Text(text, x, y));
            // After recording, the call still goes to the parent, so the returned width is the
            // parent's.
            return super.m_280056_(font, text, x, y, color, shadow);
        }

        @Override
        public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
            // The cast assumes every formatted sequence drawn here is a Font.Line; any other kind
            // fails the test with a ClassCastException.
            texts.add(new Text(((Font.Line) text).text, x, y));
            return super.m_280649_(font, text, x, y, color, shadow);
        }

        @Override
        public void m_280653_(Font font, Component text, int x, int y, int color) { texts.add(new Text(text.getString(), x, y)); }
    }

    private static Drawn draw(Screen screen) {
        Drawn g = new Drawn();
        // Draws with the mouse at (0, 0) and a partial tick of 1.0.
        screen.m_88315_(g, 0, 0, 1.0F);
        return g;
    }

    /** Draws one of the mod's registered GUI overlays (as the host's frame draws them) on a 640x360 GUI. */
    private Drawn overlay(String id) {
        Drawn g = new Drawn();
        // The overlay is looked up by id among those the host holds and drawn as if on a 640 x 360
        // screen.
        host.overlays().get(id).render(new ForgeGui(), g, 0.0F, 640, 360);
        return g;
    }

    private void grabPlug(BlockPos cable) {
        place(host, player, Blocks.POWER_CABLE.get(), cable);
        host.give(player, MAIN, ItemStack.f_41583_);
        // Uses the cable's north face with the given stack in the main hand. The renderer tests
        // then expect a wire from this cable to the plug in hand.
        host.useOnBlock(player, cable, Direction.NORTH, MAIN);
    }

    private void crouchWithRocks(int count) {
        host.give(player, MAIN, new ItemStack(Items.ROCK.get(), count));
        // Puts count rocks in the main hand and sets the crouch state. The following tick lets the
        // server see both before any key goes down.
        player.m_20260_(true);
        host.tick();
    }

    /** J39 */
    @Test
    void j39_keysRegisteredAndCrouchingRCrushesTheRock() {
        start();
        // Only the inventory key and the mod's six are bound in this client, so the count of 7
        // catches a missing or extra binding.
        List<KeyMapping> keys = List.of(mc.f_91066_.f_92059_);
        assertEquals(7, keys.size(), "the inventory key and the mod's 6");
        // Each mod key is looked up by its translation key, must be in the options list and must
        // match its default GLFW code with scancode 0.
        Map.of("taunt", GLFW.GLFW_KEY_B, "interact", GLFW.GLFW_KEY_R, "interact_3", GLFW.GLFW_KEY_Z, "interact_4", GLFW.GLFW_KEY_X,
                "werecat", GLFW.GLFW_KEY_V, "interact_secondary", GLFW.GLFW_KEY_Y).forEach((name, code) -> {
                    KeyMapping key = KeyMapping.get("key.sillieh." + name);
                    assertTrue(keys.contains(key) && key.m_90832_(code, 0), name);
                });
        crouchWithRocks(1);
        host.holdKey(GLFW.GLFW_KEY_R);
        // A crush takes 28 ticks of holding: after 27 there is no pebble, and one more tick brings
        // the message, 2 pebbles and no rock.
        host.tick(27);
        assertEquals(0, player.m_150109_().m_18947_(Items.PEBBLE.get()), "still crushing");
        host.tick();
        assertTrue(host.messages(player).contains(CRUSHED), host.messages(player).toString());
        assertEquals(2, player.m_150109_().m_18947_(Items.PEBBLE.get()));
        assertEquals(0, player.m_150109_().m_18947_(Items.ROCK.get()));
    }

    /** KeyActions fires on the rising edge only, and not while a screen is open or no player plays. */
    @Test
    void keyActionsFireOnceAPressAndOnlyWhileActive() {
        start();
        // Three rocks, so the stack size counts the crushes: 3 becomes 2 after one crush and 1
        // after two.
        crouchWithRocks(3);
        KeyMapping.press(GLFW.GLFW_KEY_R);
        // 60 ticks would fit two 28-tick crushes, but a held key fires only once.
        host.tick(60);
        assertEquals(2, player.m_21205_().m_41613_(), "held for 60 ticks: one crush");
        KeyMapping.release(GLFW.GLFW_KEY_R);
        host.tick();
        // R goes down while a screen is open, so no crush may start.
        mc.m_91152_(new MoonCodexScreen());
        KeyMapping.press(GLFW.GLFW_KEY_R);
        host.tick(30);
        assertEquals(2, player.m_21205_().m_41613_(), "a screen is open: nothing");
        mc.m_91152_(null);
        // After the screen closes, 30 ticks (more than the 28 a crush takes) bring the stack from
        // 2 to 1.
        host.tick(30);
        KeyMapping.release(GLFW.GLFW_KEY_R);
        assertEquals(1, player.m_21205_().m_41613_(), "the key still held as the screen closes: a fresh press");

        host.logout(player);
        // One tick with R down and no player logged in. The new player then holds it for 30 ticks,
        // long enough for one crush.
        KeyMapping.press(GLFW.GLFW_KEY_R);
        host.tick();
        player = host.login("Client" + ++players, 2);
        crouchWithRocks(1);
        host.tick(30);
        KeyMapping.release(GLFW.GLFW_KEY_R);
        assertTrue(host.messages(player).contains(CRUSHED), "held with no player: a fresh press once one plays");
    }

    /** J40 */
    @Test
    void j40_codexOpensOnUseAndTurnsPages() {
        start();
        host.give(player, MAIN, new ItemStack(FelineItems.MOON_CODEX.get()));
        host.tick();
        host.useItem(player, MAIN);
        // Using the codex on the client makes it the current screen; the cover is page 1 of 19.
        MoonCodexScreen screen = assertInstanceOf(MoonCodexScreen.class, mc.f_91080_);
        assertNotNull(draw(screen).find("1 / 19"));
        // Right arrow turns from the cover to the contents page.
        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0));
        Drawn contents = draw(screen);
        // Each page draws its title first, so index 0 is the title.
        assertEquals("Contents", contents.texts.get(0).text());
        assertNotNull(contents.find("2 / 19"));
        Drawn.Text row = contents.find("Moonblade");
        // Clicks one pixel inside the Moonblade row's drawn text, which turns to page 12.
        assertTrue(screen.m_6375_(row.x() + 1, row.y() + 1, 0));
        Drawn page = draw(screen);
        assertEquals("Moonblade", page.texts.get(0).text());
        assertNotNull(page.find("12 / 19"), page.all());
        assertTrue(page.all().contains("At night under open sky each hit deals 2 extra damage."), page.all());
    }

    /** The codex: turns stop at either end, Home and End jump; a page taller than the book scrolls under the wheel. */
    @Test
    void codexTurnsClampJumpAndTallPagesScroll() {
        start();
        MoonCodexScreen screen = new MoonCodexScreen();
        mc.m_91152_(screen);
        // Left on the cover leaves the page at 1.
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, 0);
        assertNotNull(draw(screen).find("1 / 19"), "no page before the cover");
        // End jumps to page 19, and the following Right is clamped there.
        screen.m_7933_(GLFW.GLFW_KEY_END, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0);
        Drawn last = draw(screen);
        assertEquals("A Wish", last.texts.get(0).text());
        assertNotNull(last.find("19 / 19"));
        // Home jumps back to the cover and D turns one page forward to the contents, as the "2 /
        // 19" check below confirms.
        screen.m_7933_(GLFW.GLFW_KEY_HOME, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_D, 0, 0);
        Drawn contents = draw(screen);
        assertNull(contents.find("A Wish"), "the last contents row is below the fold");
        // Two downward wheel steps of -1 each scroll the tall contents page, bringing its last row
        // into view.
        screen.m_6050_(0, 0, -1);
        screen.m_6050_(0, 0, -1);
        Drawn scrolled = draw(screen);
        assertNotNull(scrolled.find("2 / 19"), "the wheel scrolls a tall page instead of turning it");
        assertTrue(scrolled.all().contains("Click a title to turn to its page."), scrolled.all());
        Drawn.Text row = scrolled.find("A Wish");
        // The click uses the row's position after scrolling.
        screen.m_6375_(row.x() + 1, row.y() + 1, 0);
        assertNotNull(draw(screen).find("19 / 19"), "a scrolled row still leads to its page");
    }

    /** J41 */
    @Test
    void j41_turretScreenButtonsReachTheServerMenu() {
        start();
        BlockPos turret = new BlockPos(0, 64, 3);
        place(host, player, Blocks.STONE_TURRET.get(), turret);
        // The stack given here is what the turret is used with from its north face.
        host.give(player, MAIN, ItemStack.f_41583_);
        host.tick();
        host.useOnBlock(player, turret, Direction.NORTH, MAIN);
        TurretScreen screen = assertInstanceOf(TurretScreen.class, mc.f_91080_);
        // Every child is cast to Button, so any other widget fails the test, and the list below
        // pins exactly three labels.
        List<Button> buttons = screen.m_6702_().stream().map(Button.class::cast).toList();
        assertEquals(List.of("ON", "Burst", "Eject"), buttons.stream().map(b -> b.m_6035_().getString()).toList());
        // Burst and Eject each answer with a server chat line, showing the click went through the
        // menu to the server-side turret.
        click(screen, buttons.get(1));
        assertEquals("Overcharge needs 64 gunpowder and a loaded turret.", last(host, player));
        click(screen, buttons.get(2));
        assertEquals("There is no projectile loaded to eject.", last(host, player));
        click(screen, buttons.get(0));
        // The power label is checked only after a frame has been drawn.
        host.frame();
        assertEquals("OFF", buttons.get(0).m_6035_().getString(), "the power label follows the turret");
    }

    private static void click(Screen screen, Button button) {
        // Clicks one pixel inside the button's top-left corner; the screen must report the click
        // handled.
        assertTrue(screen.m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0));
    }

    /** J42 */
    @Test
    void j42_bannerVignetteAndRain() {
        start();
        host.tick();
        // Not infected, so the vignette overlay draws no fills.
        assertTrue(overlay("uncontrollable_vignette").fills.isEmpty());
        host.command(player, "/sillieh cat infect @s");
        host.tick(2);
        // Two ticks after infection the vignette draws 96 fills.
        assertEquals(96, overlay("uncontrollable_vignette").fills.size(), "newly turned: uncontrollable");
        host.command(player, "/sillieh cat cure");
        host.tick(2);
        assertTrue(overlay("uncontrollable_vignette").fills.isEmpty(), "cured");

        host.command(player, "/sillieh event werecat_invasion");
        host.tick(20);
        Drawn banner = overlay("random_event_banner");
        assertEquals(List.of("Werecat Invasion", "The werecats are coming!"), banner.texts.stream().map(Drawn.Text::text).toList());
        assertTrue(banner.fills.contains(0xFFB06BFF), "the werecat accent");
        // The banner came up within the first 20 ticks. At 20 + 98 = 118 ticks both lines still
        // show, and at 120 they are gone.
        host.tick(98);
        assertEquals(2, overlay("random_event_banner").texts.size(), "still up at 118 ticks");
        host.tick(2);
        assertTrue(overlay("random_event_banner").texts.isEmpty(), "gone at 120 ticks");

        host.command(player, "/sillieh event rain");
        // Three ticks into the rain event, every live particle must be a RainStreakParticle.
        host.tick(3);
        assertFalse(mc.particleEngine.getParticles().isEmpty());
        assertTrue(mc.particleEngine.getParticles().stream().allMatch(RainStreakParticle.class::isInstance));
        List<Float> rises = mc.particleEngine.getParticles().stream().map(ClientTest::lastRise).toList();
        // A streak may show a zero rise, but any nonzero rise must be a fall of more than 0.7
        // blocks a tick, and the lowest must pass that.
        assertTrue(rises.stream().allMatch(r -> r == 0 || r < -0.7F) && Collections.min(rises) < -0.7F,
                "streaks fall fast from their first tick: " + rises);
        // 1230 more ticks cover the rain's end and the death of its streaks, with no new event
        // spawning particles.
        host.tick(1230);
        assertTrue(mc.particleEngine.getParticles().isEmpty(), "the rain (and no event after it) has ended");
    }

    /** How far the particle rose in its last tick: its quad's centre drawn at the tick's start and end. */
    private static float lastRise(net.minecraft.client.particle.Particle particle) {
        // y[0] collects the quad's height at partial tick 0 and y[1] at partial tick 1.
        float[] y = new float[2];
        for (int end = 0; end < 2; end++) {
            int at = end;
            // Only the vertex call is overridden, and each vertex adds a quarter of its y. This
            // assumes the particle emits one quad of four vertices, whose centre height is the
            // sum.
            particle.m_5744_(new com.mojang.blaze3d.vertex.VertexConsumer() {
                @Override
                public com.mojang.blaze3d.vertex.VertexConsumer m_5483_(double x, double vy, double z) { y[at] += (float) vy / 4; return this; }
            }, new Camera(), end);
        }
        // Positive is a rise and negative a fall over the tick.
        return y[1] - y[0];
    }

    /** J43: the mod's entity and block entity renderers with their layers, and the power wire, on one frame. */
    @Test
    void j43_entityAndBlockRenderersDrawAFrame() {
        start();
        List<Entity> mobs = new ArrayList<>();
        for (EntityType<?> type : List.of(Entities.BALLOON_CAT.get(), Entities.TAME_CREEPER.get(), Entities.MEADOW_BIRD.get(),
                Entities.WERECAT.get(), Entities.THROWN_ROCK.get())) {
            // The five entities stand 3 blocks apart along x, at x -6, -3, 0, 3 and 6, with y 64
            // and z 8.
            mobs.add(host.spawn(type, host.overworld(), 3 * mobs.size() - 6, 64, 8));
        }
        ((TameCreeper) mobs.get(1)).setTame(true);
        place(host, player, Blocks.STONE_TURRET.get(), new BlockPos(2, 64, 3));
        grabPlug(new BlockPos(0, 64, 3));
        // A block shaped one sixteenth high, like a carpet, so the wire has a thin obstacle to
        // pass over.
        Block carpet = new Block(BlockBehaviour.Properties.m_284310_()) {
            @Override
            public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Block.m_49796_(0, 0, 0, 16, 1, 16); }
        };
        // The carpets fill z 0 to 2 at x 0, right next to the cable at z 3.
        for (int z = 0; z <= 2; z++) host.overworld().m_7731_(new BlockPos(0, 64, z), carpet.m_49966_(), 3);
        host.tick();
        host.frame();
        List<Class<?>> expected = List.of(BalloonCatRenderer.class, TameCreeperRenderer.class, ParrotRenderer.class,
                WerecatRenderer.class, ThrownRockRenderer.class);
        // The mobs were spawned in the same order as the expected renderer classes, so index i
        // pairs each mob with its renderer.
        for (int i = 0; i < mobs.size(); i++) assertInstanceOf(expected.get(i), mc.entityRenderDispatcher.m_114382_(mobs.get(i)));
        // given() is keyed by render type name and holds the vertices each type received during
        // the frame.
        Map<String, List<Vector3f>> drawn = mc.m_91269_().m_110104_().given();
        for (String type : List.of("entity_cutout_no_cull(sillieh:textures/entity/tame_creeper/collar.png)",
                "eyes(sillieh:textures/entity/cat/werecat_eyes.png)", "entity_cutout_no_cull(sillieh:textures/block/turret_stone.png)",
                "entity_cutout_no_cull(sillieh:textures/block/turret_metal.png)", "eyes(sillieh:textures/block/turret_glow.png)")) {
            assertTrue(drawn.containsKey(type), type + " in " + drawn.keySet());
        }
        assertFalse(drawn.get("leash").isEmpty(), "the wire from the cable to the plug in hand");
        // Vertices are relative to the camera, so adding the local player's position y gives world
        // height. The lowest point must stay above 64.3.
        double low = drawn.get("leash").stream().mapToDouble(v -> v.y + mc.f_91074_.m_20299_(1.0F).f_82480_).min().orElseThrow();
        assertTrue(low > 64.3, "the wire passes over the carpets, not pulled onto them: " + low);
    }

    /** J43: the player's drawing: held cat, carry rig, rock crush, morph and cat form, absorb, crucifix pop. */
    @Test
    void j43_playerDrawingRunsOnAFrame() {
        start();
        List<LivingEntity> drawn = new ArrayList<>();
        // Records every living entity whose rendering starts, including ones drawn by layers on
        // the player.
        MinecraftForge.EVENT_BUS.addListener((RenderLivingEvent.Pre<?, ?> e) -> drawn.add(e.getEntity()));
        // The cat stands one block off on x and is tamed to the player's UUID.
        Cat cat = tamedCat(host, host.overworld(), player.m_20185_() + 1, player.m_20189_(), player.m_20148_());
        assertTrue(CatCarry.pickUp(player, cat), "her own tame cat: no scratch roll");
        host.tick();
        host.frame();
        // Copying the key set into a list makes the check exact: these three render types in this
        // order, and none other.
        assertEquals(List.of("entity_cutout_no_cull(minecraft:textures/entity/cat/tabby.png)",
                "entity_cutout_no_cull(minecraft:textures/entity/cat/cat_collar.png)", "entity_cutout_no_cull(minecraft:textures/entity/steve.png)"),
                List.copyOf(mc.m_91269_().m_110104_().given().keySet()), "first person: the carry rig (cat_hold.geo.json) draws the cat, its collar and the arm");
        // Third person, so the player's body and the held-cat layer are drawn.
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        host.frame();
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Cat && e != cat), "the held cat layer draws a cat on the player");
        CatCarry.putDown(player);

        drawn.clear();
        host.command(player, "/sillieh morph minecraft:pig");
        host.tick(40);
        host.frame();
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Pig), "the morphed player is drawn as a pig");
        host.command(player, "/sillieh morph reset");
        host.command(player, "/sillieh cat transform");
        host.tick(60);
        drawn.clear();
        host.frame();
        // The cat form is a Werecat whose persistent data carries WerecatRenderer.PLAYER_FLAG,
        // which tells it apart from a spawned werecat.
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Werecat w && w.getPersistentData().m_128471_(WerecatRenderer.PLAYER_FLAG)),
                "the cat-form player");
        host.command(player, "/sillieh cat untransform");
        host.tick(60);

        Pig pig = host.spawn(EntityType.f_20510_, host.overworld(), player.m_20185_() + 2, 64, player.m_20189_());
        // The pig is set to 1.0 before the attack. 12 ticks later a Pig other than this one must
        // be drawn.
        pig.m_21153_(1.0F);
        host.attack(player, pig);
        host.tick(12);
        drawn.clear();
        host.frame();
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Pig && e != pig), "the absorb dummy flies to the player");

        host.give(player, MAIN, new ItemStack(Items.CRUCIFIX.get()));
        // 100 damage with the crucifix in the main hand must make the client's item activation
        // show the crucifix.
        player.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertEquals(Items.CRUCIFIX.get(), mc.f_91063_.itemActivationItem.m_41720_(), "the crucifix pops");
        host.frame();

        crouchWithRocks(1);
        host.holdKey(GLFW.GLFW_KEY_R);
        // Five ticks into a crush, a HIGHEST-priority listener reads the right arm's pitch after
        // the player has been drawn.
        host.tick(5);
        float[] armPitch = new float[1];
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, RenderPlayerEvent.Post.class,
                e -> armPitch[0] = ((net.minecraft.client.model.PlayerModel<?>) e.getRenderer().m_7200_()).f_102811_.f_104203_);
        host.frame();
        // Below -1.0 radians means the arm is raised.
        assertTrue(armPitch[0] < -1.0F, "third person: the crush raises the right arm as drawn: " + armPitch[0]);
        Matrix4f hand = new Matrix4f();
        // In first person the hand pose must differ from the identity matrix.
        MinecraftForge.EVENT_BUS.addListener((RenderHandEvent e) -> hand.set(e.getPoseStack().m_85850_().m_252922_()));
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        host.frame();
        assertNotEquals(new Matrix4f(), hand, "crush_rock.animation.json moves the hand");
    }

    /** A wall between the cable and the plug in hand: the wire is routed over it, never through it. */
    @Test
    void powerWireRoutesOverAWall() {
        start();
        // The cable sits at z 4, beyond the wall built at z 2.
        grabPlug(new BlockPos(0, 64, 4));
        // The wall is 7 blocks wide (x -3 to 3) and 2 high (y 64 to 65) at z 2.
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y <= 65; y++) {
                host.overworld().m_7731_(new BlockPos(x, y, 2), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
            }
        }
        host.tick();
        host.frame();
        Vec3 cam = mc.f_91074_.m_20299_(1.0F);
        List<Vector3f> wire = mc.m_91269_().m_110104_().given().get("leash");
        assertFalse(wire.isEmpty());
        // The leash type draws triangle strips: each quad a strip of its own, both corners at one end, then both at the other.
        assertEquals(wire.size(), 4 * mc.m_91269_().m_110104_().asked("leash"));
        // In each group of four, the step from vertex 0 to 1 must equal the step from 2 to 3: both
        // ends of a quad span the same width in the same direction.
        for (int i = 0; i < wire.size(); i += 4) {
            Vector3f near = new Vector3f(wire.get(i + 1)).sub(wire.get(i)), far = new Vector3f(wire.get(i + 3)).sub(wire.get(i + 2));
            assertTrue(near.distance(far) < 1e-4F, "quad " + i / 4 + " in strip order: " + near + " " + far);
        }
        double top = 0;
        for (Vector3f v : wire) {
            // Adds the camera position back to get world coordinates.
            double x = v.x + cam.f_82479_, y = v.y + cam.f_82480_, z = v.z + cam.f_82481_;
            top = Math.max(top, y);
            // The wall spans x -3 to 4, y 64 to 66 and z 2 to 3. Each bound is pulled in by 0.01,
            // so a vertex lying on a face does not count as inside.
            assertFalse(x > -2.99 && x < 3.99 && y > 64.01 && y < 65.99 && z > 2.01 && z < 2.99, "a wire vertex in the wall: " + v);
        }
        // Above 66, the top of the 2-high wall that starts at 64.
        assertTrue(top > 66.0, "over the wall: " + top);
    }
}
