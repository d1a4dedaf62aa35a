/*
 * Drives the /sillieh command tree through Host as op and non-op players. It checks return counts,
 * the last chat line and the tags the commands write into player persistent data. Random events
 * are judged by the entities they spawn and by private static client fields read through
 * reflection. clearHud resets the banner's title key, so a test can tell when a new event reaches
 * the client.
 */
package com.belsatro.studios.sillieh;

import static com.belsatro.studios.sillieh.Steps.last;
import static org.junit.jupiter.api.Assertions.*;

import com.belsatro.studios.sillieh.client.RainVisuals;
import com.belsatro.studios.sillieh.client.RandomEventHud;
import com.belsatro.studios.sillieh.feline.Werecat;
import com.belsatro.studios.sillieh.gameplay.ThrownRock;
import com.belsatro.studios.sillieh.skin.SkinState;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownEgg;
import org.junit.jupiter.api.Test;
import standin.Host;

class CommandsTest {

    /**
     * Reads a private static field; get(null) works only for static fields.
     */
    private static Object clientField(Class<?> owner, String name) throws Exception {
        var f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void clearHud() throws Exception {
        var f = RandomEventHud.class.getDeclaredField("currentTitleKey");
        f.setAccessible(true);
        // Nulling the title lets a later non-null value show that a new event reached the client.
        f.set(null, null);
    }

    private static <T extends Entity> List<T> near(Host host, ServerPlayer p, Class<T> type, double r) {
        // Entities of the type in the overworld within r of the player's bounding box.
        return host.overworld().m_45976_(type, p.m_20191_().m_82400_(r));
    }

    private static CompoundTag data(ServerPlayer p, String key) {
        return p.getPersistentData().m_128469_(key);
    }

    @Test
    void j7_eventCommandRunsEachEvent() throws Exception {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        clearHud();

        assertEquals(1, host.command(op, "/sillieh event egg_rain"));
        assertEquals("Triggered random event: egg_rain.", last(host, op));
        host.tick();
        // One tick later the client HUD holds the egg rain's title key.
        assertEquals("random_event.sillieh.egg_rain.title", clientField(RandomEventHud.class, "currentTitleKey"));
        // 40 ticks in all: later waves have dropped eggs within 20 blocks.
        host.tick(39);
        assertFalse(near(host, op, ThrownEgg.class, 20).isEmpty(), "a later wave of eggs near the player");

        host.command(op, "/sillieh event rock_rain");
        host.tick(20);
        assertFalse(near(host, op, ThrownRock.class, 22).isEmpty(), "thrown rocks near the player");

        host.command(op, "/sillieh event werecat_invasion");
        // The werecat invasion spawns its two werecats as the command runs, before any tick.
        List<Werecat> cats = near(host, op, Werecat.class, 40);
        assertEquals(2, cats.size());
        for (Werecat cat : cats) {
            double d = Math.hypot(cat.m_20185_() - op.m_20185_(), cat.m_20189_() - op.m_20189_());
            // Horizontal distance only, with a block of slack on each side of the 16 to 34 range.
            assertTrue(d >= 15 && d <= 35, "werecat 16-34 blocks away, was " + d);
        }

        assertEquals(1, host.command(op, "/sillieh event rain"));
        assertEquals("Triggered random event: rain.", last(host, op));
        host.tick();
        assertTrue(host.overworld().m_46471_());
        // One tick puts the rain on the server level, the client level and RainVisuals.
        assertTrue(host.client().f_91073_.m_46471_(), "the client level rains too");
        assertEquals(true, clientField(RainVisuals.class, "active"));
        // 1200 ticks later the weather and RainVisuals are both off.
        host.tick(1200);
        assertFalse(host.overworld().m_46471_());
        assertEquals(false, clientField(RainVisuals.class, "active"));
    }

    @Test
    void j7_unknownEventAndNonOpAreRefused() {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        ServerPlayer guest = host.login("Guest", 0);
        assertEquals(0, host.command(op, "/sillieh event nosuch"));
        // An unknown name returns 0 and lists the four event names.
        assertEquals("Unknown event. Choose egg_rain, rock_rain, werecat_invasion, or rain.", last(host, op));
        assertEquals(0, host.command(guest, "/sillieh event egg_rain"));
        assertEquals("You need permission level 2 to trigger random events.", last(host, guest));
        // The refused guest command spawns no eggs within 30 blocks.
        assertTrue(near(host, guest, ThrownEgg.class, 30).isEmpty());
    }

    @Test
    void j7_schedulerStartsAnEventWithin14400Ticks() throws Exception {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        // End whatever event is running, so the wait is drawn from a known moment.
        host.command(op, "/sillieh event rain");
        // The forced rain ends after 1200 ticks, so the scheduler's wait starts from there.
        host.tick(1200);
        clearHud();
        int waited = 0;
        // Counts ticks until a title key appears, stopping just past 14400.
        while (clientField(RandomEventHud.class, "currentTitleKey") == null && waited <= 14401) {
            host.tick();
            waited++;
        }
        // The next event must start between 7200 and 14401 ticks.
        assertTrue(waited >= 7200 && waited <= 14401, "event started after " + waited + " ticks");
    }

    @Test
    void j8_catFormsSetFelineKeys() {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        ServerPlayer steve = host.login("Steve", 0);
        assertEquals(1, host.command(op, "/sillieh cat infect Steve"));
        assertEquals("Infected 1 player(s) with Feline", last(host, op));
        host.command(op, "/sillieh cat cure Steve");
        host.command(op, "/sillieh cat transform Steve");
        CompoundTag sil = data(steve, "silliehFeline");
        // infect, cure and transform do not undo each other: they leave PendingInfect and
        // PendingCure set, with Override 1 and Cmd true.
        assertTrue(sil.m_128471_("PendingInfect") && sil.m_128471_("PendingCure"));
        assertEquals(1, sil.m_128451_("Override"));
        assertTrue(sil.m_128471_("Cmd"));
        assertEquals(1, host.command(op, "/sillieh cat untransform Steve"));
        assertEquals("Untransformed 1 player(s)", last(host, op));
        sil = data(steve, "silliehFeline");
        // untransform sets Override to 2 and clears Cmd.
        assertEquals(2, sil.m_128451_("Override"));
        assertFalse(sil.m_128471_("Cmd"));
        assertEquals(1, host.command(op, "/sillieh cat variant minecraft:black Steve"));
        assertEquals("Set cat variant to minecraft:black for 1 player(s)", last(host, op));
        assertEquals("minecraft:black", data(steve, "silliehFeline").m_128461_("Variant"));

        // An unknown variant returns 0 and leaves the stored Variant unchanged.
        assertEquals(0, host.command(op, "/sillieh cat variant minecraft:nosuch Steve"));
        assertEquals("Unknown cat variant: minecraft:nosuch", last(host, op));
        assertEquals("minecraft:black", data(steve, "silliehFeline").m_128461_("Variant"));
    }

    @Test
    void j9_morphSetsAndClearsType() {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        ServerPlayer steve = host.login("Steve", 0);
        assertEquals(1, host.command(op, "/sillieh morph minecraft:pig Steve"));
        assertEquals("Morphed 1 player(s) into minecraft:pig", last(host, op));
        assertEquals("minecraft:pig", data(steve, "silliehMorph").m_128461_("Type"));
        // Without an nbt argument no Nbt tag is stored.
        assertFalse(data(steve, "silliehMorph").m_128441_("Nbt"));

        host.command(op, "/sillieh morph minecraft:pig Steve {Age:-24000}");
        // The nbt argument is stored under Nbt, here Age -24000.
        assertEquals(-24000, data(steve, "silliehMorph").m_128469_("Nbt").m_128451_("Age"));
        host.command(op, "/sillieh morph minecraft:cow Steve");
        assertFalse(data(steve, "silliehMorph").m_128441_("Nbt"), "a morph without nbt drops the old Nbt");

        assertEquals(0, host.command(op, "/sillieh morph minecraft:arrow Steve"));
        assertEquals("Can only morph into living entities: minecraft:arrow", last(host, op));
        assertEquals(0, host.command(op, "/sillieh morph minecraft:nosuch Steve"));
        assertEquals("Unknown entity type: minecraft:nosuch", last(host, op));
        // Non-living and unknown types both fail and leave Type at cow.
        assertEquals("minecraft:cow", data(steve, "silliehMorph").m_128461_("Type"));

        ListTag unlocks = new ListTag();
        unlocks.add(StringTag.m_129297_("minecraft:pig"));
        // The unlock list is written by hand, so reset and clear can be told apart: reset drops
        // Type, clear also drops silliehMorphUnlocks.
        steve.getPersistentData().m_128365_("silliehMorphUnlocks", unlocks);
        assertEquals(1, host.command(op, "/sillieh morph reset Steve"));
        assertFalse(data(steve, "silliehMorph").m_128441_("Type"));
        assertTrue(steve.getPersistentData().m_128441_("silliehMorphUnlocks"), "reset keeps the unlocks");
        host.command(op, "/sillieh morph minecraft:pig Steve");
        assertEquals(1, host.command(op, "/sillieh morph clear Steve"));
        assertEquals("Cleared all morphs for 1 player(s)", last(host, op));
        assertFalse(data(steve, "silliehMorph").m_128441_("Type"));
        assertFalse(steve.getPersistentData().m_128441_("silliehMorphUnlocks"));
    }

    @Test
    void j10_playerSkinReachesTheClient() {
        Host host = Host.start();
        ServerPlayer steve = host.login("Steve", 2);
        host.login("Alex", 0);
        assertEquals(1, host.command(steve, "/sillieh player Steve Alex"));
        // Two ticks for the skin to be synced into SkinState.MAP.
        host.tick(2);
        assertEquals("Alex", data(steve, SkinState.KEY).m_128461_("Name"));
        assertEquals("Skin set to Alex (server could not fetch it, clients will try themselves)", last(host, steve));
        assertEquals("Alex", SkinState.MAP.get(steve.m_19879_()).name);

        assertEquals(1, host.command(steve, "/sillieh player reset Steve"));
        host.tick(2);
        assertFalse(data(steve, SkinState.KEY).m_128441_("Name"));
        // reset removes both the Name key and the map entry.
        assertNull(SkinState.MAP.get(steve.m_19879_()));
    }

    @Test
    void j11_crucifixFailStartsAFailingRitual() {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        ServerPlayer steve = host.login("Sten", 0);
        assertEquals(1, host.command(op, "/sillieh crucifix fail Sten"));
        assertEquals("Crucifix sequence started (fail) on 1 target(s).", last(host, op));
        assertTrue(steve.m_20147_(), "held invulnerable by the ritual");
        // A second fail on a target already in a ritual finds no valid target.
        assertEquals(0, host.command(op, "/sillieh crucifix fail Sten"));
        assertEquals("No valid target for a Crucifix sequence.", last(host, op));
        // 111 ticks let the ritual run to its end.
        host.tick(111);
        assertTrue(steve.m_6084_(), "a failing ritual does not banish");
        assertFalse(steve.m_20147_(), "restored when the ritual ends");
    }

    @Test
    void omittedTargetsFallBackToTheSource() {
        Host host = Host.start();
        ServerPlayer op = host.login("Oona", 2);
        // With no target, cat cure, morph and crucifix fail each apply to the player who runs
        // them.
        assertEquals(1, host.command(op, "/sillieh cat cure"));
        assertTrue(data(op, "silliehFeline").m_128471_("PendingCure"));
        assertEquals(1, host.command(op, "/sillieh morph minecraft:pig {Age:-24000}"));
        assertEquals(-24000, data(op, "silliehMorph").m_128469_("Nbt").m_128451_("Age"));
        assertEquals(1, host.command(op, "/sillieh crucifix fail"));
        assertEquals("Crucifix sequence started (fail) on 1 target(s).", last(host, op));
        assertTrue(op.m_20147_());
        // Lets the ritual end before the console checks.
        host.tick(111);
        // The console has no player or entity to fall back to.
        assertEquals(List.of("A player is required to run this command here"), host.consoleCommand("sillieh cat transform"));
        assertEquals(List.of("An entity is required to run this command here"), host.consoleCommand("sillieh crucifix fail"));
    }

    @Test
    void selectorsAndPermissions() {
        Host host = Host.start();
        ServerPlayer op = host.login("Opal", 2);
        ServerPlayer guest = host.login("Guest", 0);
        // @a covers both players, so the count is 2.
        assertEquals(2, host.command(op, "/sillieh cat transform @a"));
        assertEquals(1, data(guest, "silliehFeline").m_128451_("Override"));
        assertEquals(0, host.command(op, "/sillieh cat infect Nobody"));
        assertEquals("No player was found", last(host, op));
        assertEquals(0, host.command(op, "/sillieh cat infect @e"));
        assertTrue(host.messages(op).contains("Only players may be affected by this command, but the provided selector includes entities"));
        // infect with no target returns 0 and writes nothing.
        assertEquals(0, host.command(op, "/sillieh cat infect"));
        assertFalse(data(op, "silliehFeline").m_128441_("PendingInfect"));
        // Below level 2 the subtrees are not there at all.
        assertEquals(0, host.command(guest, "/sillieh morph minecraft:pig"));
        assertFalse(data(guest, "silliehMorph").m_128441_("Type"));
    }
}
