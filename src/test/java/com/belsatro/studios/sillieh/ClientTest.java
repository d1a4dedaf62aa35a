package com.belsatro.studios.sillieh;

import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.client.MoonCodexScreen;
import com.belsatro.studios.sillieh.client.TurretScreen;
import com.belsatro.studios.sillieh.registry.Blocks;
import com.belsatro.studios.sillieh.registry.FelineItems;
import com.belsatro.studios.sillieh.registry.Items;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import com.belsatro.studios.sillieh.client.BalloonCatRenderer;
import com.belsatro.studios.sillieh.client.TameCreeperRenderer;
import com.belsatro.studios.sillieh.client.ThrownRockRenderer;
import com.belsatro.studios.sillieh.client.WerecatRenderer;
import com.belsatro.studios.sillieh.entity.BalloonCat;
import com.belsatro.studios.sillieh.entity.MeadowBird;
import com.belsatro.studios.sillieh.entity.TameCreeper;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.gameplay.ThrownRock;
import com.belsatro.studios.sillieh.registry.Entities;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import com.belsatro.studios.sillieh.carry.CatCarry;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.CameraType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Pig;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** J39–J43: client keys, the codex and turret screens, HUD, renderers. */
class ClientTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static int players;

    /** A new name each test: what the mod keeps per player (by UUID) from a test before stays out. */
    private static ServerPlayer login(Host host) {
        return host.login("Client" + ++players, 2);
    }

    /** What a screen or overlay draws: each text with its position and colour, and the fills. */
    private static final class Drawn extends GuiGraphics {
        record Text(String text, int x, int y, int color) {}
        final List<Text> texts = new ArrayList<>();
        final List<Integer> fills = new ArrayList<>();

        Text find(String text) {
            return texts.stream().filter(t -> t.text.equals(text)).findFirst().orElse(null);
        }

        String all() {
            return String.join(" ", texts.stream().map(Text::text).toList());
        }

        @Override
        public void m_280509_(int x1, int y1, int x2, int y2, int color) {
            fills.add(color);
        }

        @Override
        public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
            texts.add(new Text(text, x, y, color));
            return super.m_280056_(font, text, x, y, color, shadow);
        }

        @Override
        public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
            texts.add(new Text(((Font.Line) text).text, x, y, color));
            return super.m_280649_(font, text, x, y, color, shadow);
        }

        @Override
        public void m_280653_(Font font, Component text, int x, int y, int color) {
            texts.add(new Text(text.getString(), x, y, color));
        }
    }

    private static Drawn draw(net.minecraft.client.gui.screens.Screen screen) {
        Drawn g = new Drawn();
        screen.m_88315_(g, 0, 0, 1.0F);
        return g;
    }

    /** The mod's GUI overlays, as its registration handlers give them. */
    private static Map<String, IGuiOverlay> overlays() {
        RegisterGuiOverlaysEvent event = new RegisterGuiOverlaysEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        return event.getOverlays();
    }

    private static Drawn drawOverlay(IGuiOverlay overlay) {
        Drawn g = new Drawn();
        overlay.render(new ForgeGui(), g, 0.0F, 640, 360);
        return g;
    }

    /** J39 */
    @Test
    void j39_keysRegisteredAndCrouchingRCrushesTheRock() {
        Host host = Host.start();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(keys);
        Map<String, Integer> expected = Map.of("key.sillieh.taunt", GLFW.GLFW_KEY_B, "key.sillieh.interact", GLFW.GLFW_KEY_R,
                "key.sillieh.interact_3", GLFW.GLFW_KEY_Z, "key.sillieh.interact_4", GLFW.GLFW_KEY_X,
                "key.sillieh.werecat", GLFW.GLFW_KEY_V, "key.sillieh.interact_secondary", GLFW.GLFW_KEY_Y);
        assertEquals(6, keys.getKeyMappings().size());
        expected.forEach((name, code) -> {
            assertTrue(keys.getKeyMappings().contains(KeyMapping.get(name)), name);
            assertTrue(KeyMapping.get(name).m_90832_(code, 0), name);
        });

        ServerPlayer player = login(host);
        host.give(player, MAIN, new ItemStack(Items.ROCK.get()));
        player.m_20260_(true);
        host.tick();
        host.holdKey(GLFW.GLFW_KEY_R);
        host.tick(28);
        assertTrue(host.messages(player).contains("Crushed the rock into 2 pebbles."), host.messages(player).toString());
        assertEquals(2, player.m_150109_().m_18947_(Items.PEBBLE.get()));
    }

    /** KeyActions fires on the rising edge only, and not while a screen is open or no player plays. */
    @Test
    void keyActionsFireOnceAPressAndOnlyWhileActive() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        host.give(player, MAIN, new ItemStack(Items.ROCK.get(), 3));
        player.m_20260_(true);
        host.tick();
        KeyMapping.press(GLFW.GLFW_KEY_R);
        host.tick(40);
        KeyMapping.release(GLFW.GLFW_KEY_R);
        host.tick(20);
        assertEquals(2, player.m_21205_().m_41613_(), "held for 40 ticks: one crush");

        Minecraft mc = host.client();
        mc.m_91152_(new MoonCodexScreen());
        KeyMapping.press(GLFW.GLFW_KEY_R);
        host.tick(30);
        assertEquals(2, player.m_21205_().m_41613_(), "a screen is open: nothing");
        mc.m_91152_(null);
        host.tick(30);
        KeyMapping.release(GLFW.GLFW_KEY_R);
        assertEquals(1, player.m_21205_().m_41613_(), "the key still held as the screen closes: a fresh press");

        host.logout(player);
        KeyMapping.press(GLFW.GLFW_KEY_R);
        host.tick();
        player = login(host);
        host.give(player, MAIN, new ItemStack(Items.ROCK.get()));
        player.m_20260_(true);
        host.tick(30);
        KeyMapping.release(GLFW.GLFW_KEY_R);
        assertTrue(host.messages(player).contains("Crushed the rock into 2 pebbles."), "held with no player: a fresh press once one plays");
    }

    /** J40 */
    @Test
    void j40_codexOpensOnUseAndTurnsPages() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        host.give(player, MAIN, new ItemStack(FelineItems.MOON_CODEX.get()));
        host.tick();
        host.useItem(player, MAIN);
        MoonCodexScreen screen = assertInstanceOf(MoonCodexScreen.class, host.client().f_91080_);
        Drawn cover = draw(screen);
        assertNotNull(cover.find("Moon Codex"), cover.all());
        assertNotNull(cover.find("1 / 19"));

        assertTrue(screen.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0));
        Drawn contents = draw(screen);
        assertNotNull(contents.find("Contents"));
        assertNotNull(contents.find("2 / 19"));
        Drawn.Text row = contents.find("Moonblade");
        screen.m_6375_(row.x() + 1, row.y() + 1, 0);
        Drawn page = draw(screen);
        assertNotNull(page.find("12 / 19"), page.all());
        assertEquals("Moonblade", page.texts.get(0).text());
        assertTrue(page.all().contains("At night under open sky each hit deals 2 extra damage."), page.all());
    }

    /** J41 */
    @Test
    void j41_turretScreenButtonsReachTheServerMenu() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        BlockPos turret = new BlockPos(0, 64, 3);
        host.give(player, MAIN, new ItemStack(Blocks.STONE_TURRET.get().m_5456_()));
        host.useOnBlock(player, turret.m_7495_(), Direction.UP, MAIN);
        host.give(player, MAIN, ItemStack.f_41583_);
        host.tick();
        host.useOnBlock(player, turret, Direction.NORTH, MAIN);
        TurretScreen screen = assertInstanceOf(TurretScreen.class, host.client().f_91080_);
        draw(screen);
        assertEquals("ON", button(screen, 0).m_6035_().getString());
        click(screen, button(screen, 1));
        assertEquals("Overcharge needs 64 gunpowder and a loaded turret.", last(host, player));
        click(screen, button(screen, 2));
        assertEquals("There is no projectile loaded to eject.", last(host, player));
        click(screen, button(screen, 0));
        draw(screen);
        assertEquals("OFF", button(screen, 0).m_6035_().getString());
    }

    private static Button button(TurretScreen screen, int index) {
        return (Button) screen.m_6702_().get(index);
    }

    private static void click(TurretScreen screen, Button b) {
        assertTrue(screen.m_6375_(b.m_252754_() + 1, b.m_252907_() + 1, 0));
    }

    private static String last(Host host, ServerPlayer player) {
        List<String> m = host.messages(player);
        return m.isEmpty() ? null : m.get(m.size() - 1);
    }

    /** J42 */
    @Test
    void j42_bannerVignetteAndRain() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        host.tick();
        Map<String, IGuiOverlay> overlays = overlays();
        IGuiOverlay vignette = overlays.get("uncontrollable_vignette");
        assertTrue(drawOverlay(vignette).fills.isEmpty());
        host.command(player, "/sillieh cat infect @s");
        host.tick(2);
        assertEquals(96, drawOverlay(vignette).fills.size(), "newly turned: uncontrollable");
        host.command(player, "/sillieh cat cure");
        host.tick(2);
        assertTrue(drawOverlay(vignette).fills.isEmpty(), "cured");

        host.command(player, "/sillieh event rain");
        host.tick(3);
        assertFalse(host.client().particleEngine.getParticles().isEmpty());
        host.frame();

        IGuiOverlay banner = overlays.get("random_event_banner");
        host.command(player, "/sillieh event werecat_invasion");
        host.tick(20);
        Drawn shown = drawOverlay(banner);
        assertEquals(List.of("Werecat Invasion", "The werecats are coming!"), shown.texts.stream().map(Drawn.Text::text).toList());
        assertTrue(shown.fills.contains(0xFFB06BFF), "the werecat accent");
        host.tick(98);
        assertEquals(2, drawOverlay(banner).texts.size(), "at 118 ticks");
        host.tick(2);
        assertTrue(drawOverlay(banner).texts.isEmpty(), "gone at 120 ticks");
    }

    /** J43: the renderers of the mod's entities and block entity, their layers, and the power wire. */
    @Test
    void j43_entityAndBlockRenderersDrawAFrame() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        ServerLevel level = host.overworld();
        BalloonCat balloon = host.spawn(Entities.BALLOON_CAT.get(), level, 4, 64, 6);
        TameCreeper creeper = host.spawn(Entities.TAME_CREEPER.get(), level, -4, 64, 6);
        creeper.setTame(true);
        MeadowBird bird = host.spawn(Entities.MEADOW_BIRD.get(), level, 4, 64, -6);
        Werecat werecat = host.spawn(Entities.WERECAT.get(), level, -4, 64, -6);
        ThrownRock rock = host.spawn(Entities.THROWN_ROCK.get(), level, 0, 70, 8);
        place(host, player, Blocks.STONE_TURRET.get(), new BlockPos(2, 64, 3));
        place(host, player, Blocks.POWER_CABLE.get(), new BlockPos(0, 64, 3));
        host.give(player, MAIN, ItemStack.f_41583_);
        host.useOnBlock(player, new BlockPos(0, 64, 3), Direction.NORTH, MAIN);
        host.tick();
        host.frame();

        EntityRenderDispatcher renderers = host.client().entityRenderDispatcher;
        assertInstanceOf(BalloonCatRenderer.class, renderers.m_114382_(balloon));
        assertInstanceOf(TameCreeperRenderer.class, renderers.m_114382_(creeper));
        assertInstanceOf(ParrotRenderer.class, renderers.m_114382_(bird));
        assertInstanceOf(WerecatRenderer.class, renderers.m_114382_(werecat));
        assertInstanceOf(ThrownRockRenderer.class, renderers.m_114382_(rock));
        Map<String, List<Vector3f>> drawn = host.client().m_91269_().m_110104_().given();
        for (String type : List.of("entity_cutout_no_cull(sillieh:textures/entity/tame_creeper/collar.png)",
                "eyes(sillieh:textures/entity/cat/werecat_eyes.png)", "entity_cutout_no_cull(sillieh:textures/block/turret_stone.png)",
                "entity_cutout_no_cull(sillieh:textures/block/turret_metal.png)", "eyes(sillieh:textures/block/turret_glow.png)")) {
            assertTrue(drawn.containsKey(type), type + " in " + drawn.keySet());
        }
        assertFalse(drawn.get("leash").isEmpty(), "the wire from the cable to the plug in hand");
    }

    /** J43: the player's drawing: held cat, carry rig, rock crush, morph and cat form, absorb, crucifix pop. */
    @Test
    void j43_playerDrawingRunsOnAFrame() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        ServerLevel level = host.overworld();
        Minecraft mc = host.client();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        List<LivingEntity> drawn = new ArrayList<>();
        MinecraftForge.EVENT_BUS.addListener((RenderLivingEvent.Pre<?, ?> e) -> drawn.add(e.getEntity()));
        Map<String, List<Vector3f>> buffers = mc.m_91269_().m_110104_().given();

        Cat cat = host.spawn(EntityType.f_20553_, level, player.m_20185_() + 1, 64, player.m_20189_());
        cat.m_7105_(true);
        cat.m_21816_(player.m_20148_());
        assertTrue(CatCarry.pickUp(player, cat), "her own tame cat: no scratch roll");
        host.tick();
        host.frame();
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Cat && e != cat), "the held cat layer draws a cat on the player");
        PoseStack hand = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(MAIN, hand, mc.m_91269_().m_110104_(), 0xF000F0, 1.0F, ItemStack.f_41583_));
        assertTrue(buffers.containsKey("entity_cutout_no_cull(minecraft:textures/entity/cat/cat_collar.png)")
                || buffers.keySet().stream().anyMatch(k -> k.contains("textures/entity/cat/")), "the carry rig draws the cat: " + buffers.keySet());
        CatCarry.putDown(player);

        host.give(player, MAIN, new ItemStack(Items.ROCK.get()));
        player.m_20260_(true);
        host.tick();
        host.holdKey(GLFW.GLFW_KEY_R);
        host.tick(5);
        hand = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderHandEvent(MAIN, hand, mc.m_91269_().m_110104_(), 0xF000F0, 1.0F, player.m_21205_()));
        assertNotEquals(new Matrix4f(), hand.m_85850_().m_252922_(), "the crush animation moves the hand");
        host.frame();
        player.m_20260_(false);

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
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Werecat w && w.getPersistentData().m_128471_(WerecatRenderer.PLAYER_FLAG)), "the cat-form player");
        host.command(player, "/sillieh cat untransform");
        host.tick(60);

        Pig pig = host.spawn(EntityType.f_20510_, level, player.m_20185_() + 2, 64, player.m_20189_());
        pig.m_21153_(1.0F);
        host.attack(player, pig);
        host.tick(12);
        drawn.clear();
        host.frame();
        assertTrue(drawn.stream().anyMatch(e -> e instanceof Pig && e != pig), "the absorb dummy flies to the player");

        host.give(player, MAIN, new ItemStack(Items.CRUCIFIX.get()));
        player.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertEquals(Items.CRUCIFIX.get(), mc.f_91063_.itemActivationItem.m_41720_(), "the crucifix pops");
        host.frame();
    }

    /** A wall between the cable and the plug in hand: the wire is routed over it, never through it. */
    @Test
    void powerWireRoutesOverAWall() {
        Host host = Host.start();
        ServerPlayer player = login(host);
        BlockPos cable = new BlockPos(0, 64, 4);
        place(host, player, Blocks.POWER_CABLE.get(), cable);
        host.give(player, MAIN, ItemStack.f_41583_);
        host.useOnBlock(player, cable, Direction.NORTH, MAIN);
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y <= 65; y++) {
                host.overworld().m_7731_(new BlockPos(x, y, 2), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
            }
        }
        host.tick();
        host.frame();
        Vec3 cam = host.client().f_91074_.m_20299_(1.0F);
        List<Vector3f> wire = host.client().m_91269_().m_110104_().given().get("leash");
        assertFalse(wire.isEmpty());
        double top = 0;
        for (Vector3f v : wire) {
            double x = v.x + cam.f_82479_, y = v.y + cam.f_82480_, z = v.z + cam.f_82481_;
            top = Math.max(top, y);
            boolean inWall = x > -2.99 && x < 3.99 && y > 64.01 && y < 65.99 && z > 2.01 && z < 2.99;
            assertFalse(inWall, "a wire vertex inside the wall at " + x + ", " + y + ", " + z);
        }
        assertTrue(top > 66.0, "over the wall: " + top);
    }

    private static void place(Host host, ServerPlayer player, net.minecraft.world.level.block.Block block, BlockPos pos) {
        host.give(player, MAIN, new ItemStack(block.m_5456_()));
        host.useOnBlock(player, pos.m_7495_(), Direction.UP, MAIN);
    }
}
