/*
 * Defines the mod's network channel, registers its nine payload types and handles each one on
 * arrival. Server-to-client payloads (state, pose and conversion animation) pass their fields
 * straight to FelineState's client-side maps. Client-to-server payloads first check the sending
 * player, then mostly read and write flags in the tag stored under FelineState.KEY in players'
 * persistent data. That tag holds the Werecat and Thrall flags, the Sire link, Form and Override
 * requests, game-tick cooldown stamps and attack orders, while infection progress is kept
 * separately in CHARGE. Handlers do their work inside enqueueWork, and init must run before
 * anything is sent.
 */
package com.belsatro.studios.sillieh.feline;

import com.belsatro.studios.sillieh.registry.Effects;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Infection, transformation, pack and command payloads both ways. */
public final class FelineNetwork {

    /**
     * Both accept checks on the channel compare against this exact string, so a peer with a
     * different value is refused instead of misreading payloads whose layout changed.
     */
    private static final String VERSION = "4";

    /**
     * A single channel, sillieh:feline, carries every payload in both directions, with the same
     * version test for client and server.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("sillieh", "feline"),
            () -> VERSION, VERSION::equals, VERSION::equals);

    /** Infect charge state per hunter: {target entity id, ticks accumulated,
     *  last tick charged}. A gap of more than six ticks starts it over. */
    public static final Map<UUID, int[]> CHARGE = new ConcurrentHashMap<>();

    /**
     * Set by the first init call so later calls return without registering the same payload
     * classes a second time.
     */
    private static boolean initialised;

    private FelineNetwork() {
    }

    /** Players, villagers, illagers and witches. */
    public static boolean isHumanlike(LivingEntity target) {
        return target instanceof Player
                || target instanceof AbstractVillager
                || target instanceof AbstractIllager
                || target instanceof Witch;
    }

    /** Humanlike targets that are not werecats already. */
    public static boolean isInfectable(LivingEntity target) {
        // Both werecat entities and non-humanlike mobs are rejected here; player werecats are
        // filtered out by InfectPacket's own effect check instead.
        return target != null && !(target instanceof Werecat) && isHumanlike(target);
    }

    /**
     * Pack membership means either a Werecat entity owned by the sender or a player thrall whose
     * stored Sire equals the sender's id; only CommandPacket uses it, to refuse attacking the
     * sender's own pack.
     */
    private static boolean isPackMember(ServerPlayer sender, LivingEntity target) {
        if (target instanceof Werecat cat) {
            return sender.m_20148_().equals(cat.getOwnerId());
        }
        if (target instanceof ServerPlayer player) {
            CompoundTag d = player.getPersistentData().m_128469_(FelineState.KEY);
            return d.m_128471_("Thrall") && d.m_128403_("Sire") && d.m_128342_("Sire").equals(sender.m_20148_());
        }
        return false;
    }

    public static void init() {
        if (initialised) {
            return;
        }
        initialised = true;
        // Discriminators are handed out in call order, 0 for StatePacket up to 8 for ShiftPacket,
        // so both sides must register in this same order and new payloads belong at the end to
        // keep existing ids stable.
        int i = 0;
        CHANNEL.registerMessage(i++, StatePacket.class,
                StatePacket::encode, StatePacket::decode, StatePacket::handle);
        CHANNEL.registerMessage(i++, InfectPacket.class,
                InfectPacket::encode, InfectPacket::decode, InfectPacket::handle);
        CHANNEL.registerMessage(i++, TogglePacket.class,
                TogglePacket::encode, TogglePacket::decode, TogglePacket::handle);
        CHANNEL.registerMessage(i++, MeowPacket.class,
                MeowPacket::encode, MeowPacket::decode, MeowPacket::handle);
        CHANNEL.registerMessage(i++, ConvertPacket.class,
                ConvertPacket::encode, ConvertPacket::decode, ConvertPacket::handle);
        CHANNEL.registerMessage(i++, CommandPacket.class,
                CommandPacket::encode, CommandPacket::decode, CommandPacket::handle);
        CHANNEL.registerMessage(i++, BrainPacket.class,
                BrainPacket::encode, BrainPacket::decode, BrainPacket::handle);
        CHANNEL.registerMessage(i++, MeowTogglePacket.class,
                MeowTogglePacket::encode, MeowTogglePacket::decode, MeowTogglePacket::handle);
        CHANNEL.registerMessage(i++, ShiftPacket.class,
                ShiftPacket::encode, ShiftPacket::decode, ShiftPacket::handle);
    }

    /** S -> C: transformation state of a player. */
    public record StatePacket(int playerId, boolean transformed, String variant, boolean werecat) {

        /**
         * Fields are written in the order decode reads them back; changing the order on either
         * side shifts every following field.
         */
        static void encode(StatePacket p, FriendlyByteBuf buf) {
            buf.m_130130_(p.playerId);
            buf.writeBoolean(p.transformed);
            buf.m_130070_(p.variant);
            buf.writeBoolean(p.werecat);
        }

        static StatePacket decode(FriendlyByteBuf buf) {
            return new StatePacket(buf.m_130242_(), buf.readBoolean(), buf.m_130277_(), buf.readBoolean());
        }

        static void handle(StatePacket p, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork moves apply off the network thread onto the main thread, and
            // setPacketHandled marks the message as consumed; every handler below follows the same
            // pattern.
            ctx.get().enqueueWork(() -> FelineState.apply(p.playerId, p.transformed, p.variant, p.werecat));
            ctx.get().setPacketHandled(true);
        }
    }

    /** S -> C: pose and movement of a transformed player. */
    public record BrainPacket(float bodyYaw, float headYaw, float pitch,
                              boolean moving, boolean jump, boolean sprint) {

        static void encode(BrainPacket p, FriendlyByteBuf buf) {
            buf.writeFloat(p.bodyYaw);
            buf.writeFloat(p.headYaw);
            buf.writeFloat(p.pitch);
            buf.writeBoolean(p.moving);
            buf.writeBoolean(p.jump);
            buf.writeBoolean(p.sprint);
        }

        static BrainPacket decode(FriendlyByteBuf buf) {
            return new BrainPacket(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
        }

        static void handle(BrainPacket p, Supplier<NetworkEvent.Context> ctx) {
            // FelineState.brain keeps bodyYaw as its single yaw only while moving and headYaw
            // otherwise, so both angles travel even though one is dropped.
            ctx.get().enqueueWork(() -> FelineState.brain(
                    p.bodyYaw, p.headYaw, p.pitch, p.moving, p.jump, p.sprint));
            ctx.get().setPacketHandled(true);
        }
    }

    /** C -> S: one tick of charging an infection on the given target. */
    public record InfectPacket(int targetId) {

        static void encode(InfectPacket p, FriendlyByteBuf buf) {
            buf.m_130130_(p.targetId);
        }

        static InfectPacket decode(FriendlyByteBuf buf) {
            return new InfectPacket(buf.m_130242_());
        }

        /**
         * Each packet adds one tick of charge, so INFECT_TICKS (15) packets at the same target,
         * with no gap over six ticks between them, complete an infection.
         */
        static void handle(InfectPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                // A sender failing these checks is ignored but its running charge is left in
                // CHARGE, unlike a bad target below.
                if (sender == null || !sender.m_6084_() || sender.m_5833_()
                        || !sender.m_21023_(Effects.FELINE.get())
                        || sender.m_21023_(Effects.UNCONTROLLABLE.get())) {
                    return;
                }

                Entity target = sender.m_9236_().m_6815_(p.targetId());
                // Any invalid target, including one already carrying FELINE or one beyond six
                // blocks or out of sight, discards the whole charge, so the next valid packet
                // starts again from one.
                if (!(target instanceof LivingEntity living) || !isInfectable(living) || living == sender
                        || !living.m_6084_() || living.m_5833_()
                        || living.m_21023_(Effects.FELINE.get())
                        // must be within six blocks and in sight
                        || sender.m_20280_(living) > 36.0 || !sender.m_142582_(living)) {
                    CHARGE.remove(sender.m_20148_());
                    return;
                }

                long now = sender.m_9236_().m_46467_();
                int[] charge = CHARGE.get(sender.m_20148_());
                // A new charge starts when none exists, the stored target id differs, or the last
                // charged tick is more than six ticks ago; with a last tick of 100, a packet at
                // 106 continues and one at 107 restarts.
                if (charge == null || charge[0] != living.m_19879_() || now - charge[2] > 6) {
                    // The stored tick of zero is overwritten right after the increment, so a fresh
                    // charge always begins at count one.
                    charge = new int[]{living.m_19879_(), 0, 0};
                }
                charge[1]++;
                // The game time is narrowed to int for storage and compared against the long now
                // on the next packet.
                charge[2] = (int) now;
                CHARGE.put(sender.m_20148_(), charge);

                // Charging feedback
                int t = charge[1];
                ServerLevel level = sender.m_284548_();
                // With t counting from 1, these particles appear at ticks 1, 5, 9 and 13 of a full
                // charge.
                if (t % 4 == 1) {
                    level.m_8767_(ParticleTypes.f_123745_, sender.m_20185_(), sender.m_20188_() - 0.3,
                            sender.m_20189_(), 3, 0.35, 0.2, 0.35, 0.01);
                }
                // The sound and the midpoint particle fire at t = 1 and t = 11; volume 0.6 + t/80
                // gives 0.6125 then 0.7375, and pitch 0.7 + t/100 gives 0.71 then 0.81, so the
                // second cue is louder and higher.
                if (t % 10 == 1) {
                    level.m_6263_(null, sender.m_20185_(), sender.m_20186_(), sender.m_20189_(),
                            SoundEvents.f_11789_, SoundSource.PLAYERS, 0.6f + t / 80f, 0.7f + t / 100f);
                    level.m_8767_(ParticleTypes.f_123766_,
                            (sender.m_20185_() + living.m_20185_()) / 2, (sender.m_20188_() + living.m_20188_()) / 2,
                            (sender.m_20189_() + living.m_20189_()) / 2, 1, 0, 0, 0, 0);
                }
                // Because a charge never passes 15, only t = 10 meets both tests, so a player
                // victim sees the warning once per full charge.
                if (t >= 8 && t % 10 == 0 && living instanceof ServerPlayer victim) {
                    victim.m_5661_(Component.m_237113_("Something is growling at you...")
                            .m_130940_(ChatFormatting.RED), true);
                }

                // Integer division maps the count onto ten marks: t = 8 gives 80/15 = 5 bars and 5
                // dots, and t = 15 gives 10 bars and no dots.
                int bar = charge[1] * 10 / FelineState.INFECT_TICKS;
                sender.m_5661_(Component.m_237113_("Infecting  " + "|".repeat(bar)
                        + ".".repeat(10 - bar)).m_130940_(ChatFormatting.GOLD), true);

                if (charge[1] >= FelineState.INFECT_TICKS) {
                    // Removing the entry first means a further packet starts a new charge instead
                    // of completing again.
                    CHARGE.remove(sender.m_20148_());
                    if (living instanceof ServerPlayer victim) {
                        CompoundTag d = victim.getPersistentData();
                        CompoundTag f = d.m_128469_(FelineState.KEY);
                        // A player victim is only flagged with PendingInfect and PendingSire here;
                        // nothing in this handler changes the victim any further.
                        f.m_128379_("PendingInfect", true);
                        // Packs don't nest: a sire who is someone's thrall
                        // passes on that someone's claim instead.
                        CompoundTag sf = sender.getPersistentData().m_128469_(FelineState.KEY);
                        f.m_128362_("PendingSire", sf.m_128471_("Thrall") && sf.m_128403_("Sire")
                                ? sf.m_128342_("Sire") : sender.m_20148_());
                        // The nested tag is put back under KEY because the one fetched may be a
                        // fresh empty tag that is not yet attached when the key was missing.
                        d.m_128365_(FelineState.KEY, f);
                    } else {
                        // non-players convert right away
                        Werecat.convert(living, sender.m_20148_());
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** C -> S: a werecat toggles between human and cat form. */
    public record TogglePacket() {

        static void encode(TogglePacket p, FriendlyByteBuf buf) {
        }

        static TogglePacket decode(FriendlyByteBuf buf) {
            return new TogglePacket();
        }

        /**
         * Only a sender with FELINE and the Werecat flag may toggle, at most once per 60 ticks;
         * any other sender gets a message and nothing changes.
         */
        static void handle(TogglePacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) {
                return;
            }
            CompoundTag d = sender.getPersistentData();
            CompoundTag f = d.m_128469_(FelineState.KEY);
            long now = sender.m_9236_().m_46467_();
            // Three-second cooldown between toggles.
                if (sender.m_21023_(Effects.FELINE.get()) && f.m_128471_("Werecat")){
                    if(now - f.m_128454_("ToggleAt") < 60) return;
                    f.m_128356_("ToggleAt", now);
                    // Override 2 is written when Form is currently set and 1 otherwise, the same
                    // values ShiftPacket uses for its to-human and to-cat requests; this handler
                    // only records the request.
                    f.m_128405_("Override", f.m_128471_("Form") ? 2 : 1);
                    d.m_128365_(FelineState.KEY, f);
                    return;
                }

                sender.m_5661_(Component.m_237113_("Only a werecat can change at will."), true);
        });
            ctx.get().setPacketHandled(true);
        }
    }

    /** C -> S: a meow while in cat form. */
    public record MeowPacket() {

        static void encode(MeowPacket p, FriendlyByteBuf buf) {
        }

        static MeowPacket decode(FriendlyByteBuf buf) {
            return new MeowPacket();
        }

        /**
         * A meow needs the Form flag and at least 10 ticks since MeowAt; with MeowAt at 100, a
         * meow at tick 109 is dropped and one at 110 plays.
         */
        static void handle(MeowPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender == null) {
                    return;
                }
                CompoundTag d = sender.getPersistentData();
                CompoundTag f = d.m_128469_(FelineState.KEY);
                long now = sender.m_9236_().m_46467_();
                // Half-second cooldown between meows.
                if (!f.m_128471_("Form") || now - f.m_128454_("MeowAt") < 10) {
                    return;
                }
                f.m_128356_("MeowAt", now);
                d.m_128365_(FelineState.KEY, f);
                // The sound plays at the sender's position with full volume and a pitch raised
                // randomly above 0.9.
                sender.m_9236_().m_6263_(null, sender.m_20185_(), sender.m_20186_(), sender.m_20189_(),
                        SoundEvents.f_11785_, SoundSource.PLAYERS,
                        1.0f, 0.9f + sender.m_217043_().m_188501_() * 0.5f);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** C -> S: meow toggle (true werecats only). */
    public record MeowTogglePacket(boolean enabled) {

        static void encode(MeowTogglePacket p, FriendlyByteBuf buf) {
            buf.writeBoolean(p.enabled);
        }

        static MeowTogglePacket decode(FriendlyByteBuf buf) {
            return new MeowTogglePacket(buf.readBoolean());
        }

        /**
         * Only a true werecat, meaning FELINE plus the Werecat flag and no Thrall flag, may store
         * MeowOn; everyone else gets a red message and the flag stays as it was.
         */
        static void handle(MeowTogglePacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender == null) {
                    return;
                }
                CompoundTag d = sender.getPersistentData();
                CompoundTag f = d.m_128469_(FelineState.KEY);
                boolean trueWerecat = sender.m_21023_(Effects.FELINE.get())
                        && f.m_128471_("Werecat") && !f.m_128471_("Thrall");
                if(!trueWerecat){
                    // The message chosen depends on being infected at all: a thrall without the
                    // effect, or a carrier of FELINE who is not a true werecat, gets the True
                    // Werecat wording.
                    boolean infected = sender.m_21023_(Effects.FELINE.get()) || f.m_128471_("Thrall");

                    sender.m_5661_(Component.m_237113_(
                            infected
                                    ? "Only a True Werecat can choose whether to meow."
                                    : "You're not even a werecat."
                            ).m_130940_(ChatFormatting.RED),
                            false
                    );
                    return;
                }

                f.m_128379_("MeowOn", p.enabled);
                d.m_128365_(FelineState.KEY, f);
                sender.m_5661_(Component.m_237113_(p.enabled
                        ? "Your meows are on."
                        : "Your meows are off.").m_130940_(ChatFormatting.GOLD), false);
            });
            ctx.get().setPacketHandled(true);
        }
    }



/**
 * C -> S: the sire commands one of its thralls, within six blocks and in
 * line of sight, to shift into cat form, or releases it from the shift.
 * One-second cooldown per thrall.
 */
public record ShiftPacket(int targetId) {
    static void encode(ShiftPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.targetId);
    }
    static ShiftPacket decode(FriendlyByteBuf buf) {
        return new ShiftPacket(buf.m_130242_());
    }
    /**
     * The sender must have FELINE and must not be a thrall itself, so only a pack's top sire can
     * shift members; the target must be a player thrall with FELINE whose Sire is the sender.
     */
    static void handle(ShiftPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null || !sender.m_6084_() || sender.m_5833_()
                    || !sender.m_21023_(Effects.FELINE.get())) {
                return;
            }
            CompoundTag sf = sender.getPersistentData().m_128469_(FelineState.KEY);
            if (sf.m_128471_("Thrall")) {
                return;
            }
            Entity target = sender.m_9236_().m_6815_(p.targetId());
            if (!(target instanceof ServerPlayer victim) || victim == sender || !victim.m_6084_()
                    || sender.m_20280_(victim) > 36.0 || !sender.m_142582_(victim)) {
                return;
            }
            CompoundTag df = victim.getPersistentData().m_128469_(FelineState.KEY);
            if (!df.m_128471_("Thrall") || !df.m_128403_("Sire")
                    || !df.m_128342_("Sire").equals(sender.m_20148_())
                    || !victim.m_21023_(Effects.FELINE.get())) {
                return;
            }
            // UNCONTROLLABLE on the thrall blocks the command and tells the sender why, before the
            // cooldown stamp is touched.
            if (victim.m_21023_(Effects.UNCONTROLLABLE.get())) {
                sender.m_5661_(Component.m_237113_("The curse still has them.")
                        .m_130940_(ChatFormatting.RED), true);
                return;
            }
            long now = sender.m_9236_().m_46467_();
            // ShiftAt is read from and written to the thrall's tag, so the 20-tick wait applies
            // per thrall, not per sender.
            if (now - df.m_128454_("ShiftAt") < 20) {
                return;
            }
            df.m_128356_("ShiftAt", now);
            // The direction comes from the thrall's current Form flag: to cat sets Override 1 and
            // Cmd, while a release sets Override 2, clears Cmd and zeroes ForceUntil.
            boolean toCat = !df.m_128471_("Form");
            if (toCat) {
                df.m_128405_("Override", 1);
                df.m_128379_("Cmd", true);
            } else {
                df.m_128405_("Override", 2);
                df.m_128379_("Cmd", false);
                df.m_128356_("ForceUntil", 0);
            }
            // The changed tag is put back under KEY so the edits persist even if it was freshly
            // created by the lookup.
            victim.getPersistentData().m_128365_(FelineState.KEY, df);
            sender.m_5661_(Component.m_237113_(
                    toCat ? "You command " + victim.m_7755_().getString() + " to shift."
                            : "You release " + victim.m_7755_().getString() + " from the shift.")
                    .m_130940_(ChatFormatting.GOLD), true);
            victim.m_5661_(Component.m_237113_(
                    toCat ? "Your pack leader commands you to shift."
                            : "Your pack leader releases you.")
                    .m_130940_(ChatFormatting.GOLD), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
    /** S -> C: starts the conversion animation between two entities. */
    public record ConvertPacket(int fromId, int toId, int ticks) {

        static void encode(ConvertPacket p, FriendlyByteBuf buf) {
            buf.m_130130_(p.fromId);
            buf.m_130130_(p.toId);
            buf.m_130130_(p.ticks);
        }

        static ConvertPacket decode(FriendlyByteBuf buf) {
            return new ConvertPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
        }

        static void handle(ConvertPacket p, Supplier<NetworkEvent.Context> ctx) {
            // FelineState.convert clamps ticks to at least one and gives fromId a shrinking and
            // toId a growing animation of that length.
            ctx.get().enqueueWork(() -> FelineState.convert(p.fromId, p.toId, p.ticks));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * C -> S: a sire orders its whole pack to attack an entity, or to fall back when targetId is
     * negative. The id is sent as a fixed-width int, so -1 survives the round trip.
     */
    public record CommandPacket(int targetId) {
        static void encode(CommandPacket p, FriendlyByteBuf b) { b.writeInt(p.targetId); }
        static CommandPacket decode(FriendlyByteBuf b) { return new CommandPacket(b.readInt()); }
        static void handle(CommandPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer pl = ctx.get().getSender();
                if (pl == null || !pl.m_6084_() || !pl.m_21023_(Effects.FELINE.get())) return;
                // thralls cannot command a pack
                if (pl.getPersistentData().m_128469_(FelineState.KEY).m_128471_("Thrall")) return;
                ServerLevel lvl = pl.m_284548_();
                long now = lvl.m_46467_();
                LivingEntity t = null;
                // A negative id, a dead or unknown entity, the sender itself or anything over 48
                // blocks away (squared distance 2304) leaves t null, which turns the packet into a
                // fall-back order rather than rejecting it.
                if (p.targetId >= 0) {
                    Entity e = lvl.m_6815_(p.targetId);
                    if (e instanceof LivingEntity le && le.m_6084_() && le != pl
                            && pl.m_20280_(le) <= 48 * 48) {
                        t = le;
                    }
                }
                // a pack member is never an attack target
                if (t != null && isPackMember(pl, t)) {
                    pl.m_5661_(Component.m_237113_("That one already runs with you.")
                            .m_130940_(ChatFormatting.RED), true);
                    return;
                }
                // n counts every thrall and werecat that received the order; when it stays zero
                // the sender gets no message at all.
                int n = 0;
                // all my thralls
                for (ServerPlayer sp : lvl.m_6907_()) {
                    if (sp == pl) continue;
                    CompoundTag df = sp.getPersistentData().m_128469_(FelineState.KEY);
                    if (!df.m_128471_("Thrall") || !df.m_128403_("Sire")
                            || !df.m_128342_("Sire").equals(pl.m_20148_())) continue;
                    if (t == sp) continue;  // a thrall is never told to attack itself
                    // A fall-back writes CmdTarget -1 and CmdUntil 0, while an attack writes the
                    // target's entity id and an expiry 400 ticks from now.
                    df.m_128405_("CmdTarget", t == null ? -1 : t.m_19879_());
                    df.m_128356_("CmdUntil", t == null ? 0 : now + 400);
                    sp.getPersistentData().m_128365_(FelineState.KEY, df);
                    n++;
                }
                // my werecats within 64 blocks
                for (Werecat w : lvl.m_6443_(Werecat.class, pl.m_20191_().m_82400_(64),
                        w -> pl.m_20148_().equals(w.getOwnerId()))) {
                    w.commandAttack(t);
                    n++;
                }
                if (n == 0) return;
                // The pack-size count is not shown to the sender; the message only says whether
                // the pack falls back or which target it attacks.
                if (t == null) {
                    pl.m_5661_(Component.m_237113_("Your pack falls back.")
                            .m_130940_(ChatFormatting.GOLD), true);
                } else {
                    pl.m_5661_(Component.m_237113_("Your pack attacks " + t.m_7755_().getString() + ".")
                            .m_130940_(ChatFormatting.GOLD), true);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

}
