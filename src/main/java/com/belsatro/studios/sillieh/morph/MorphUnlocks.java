/*
 * Tracks which entity types each player has unlocked by killing them, stored as a string list and
 * a per-id variant compound in the player's persistent data, and pushes both to the client with
 * UnlocksPacket. A qualifying kill records the unlock; if anything new was added, it queues an
 * Absorb effect that the server tick handler animates with particles and sounds for ABSORB_TICKS
 * ticks, and it also sends an AbsorbPacket to the killer. Clone, login and respawn handlers carry
 * the data over and resync it.
 */
package com.belsatro.studios.sillieh.morph;

import com.belsatro.studios.sillieh.registry.Entities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "sillieh")
public final class MorphUnlocks {
    public static final String KEY = "silliehMorphUnlocks";
    public static final String VARIANT_KEY = "silliehMorphVariants";

    /**
     * Length of the absorb effect in server ticks; the same value is sent to the client as the
     * animation length.
     */
    private static final int ABSORB_TICKS = 34;

    /**
     * One running absorb effect: where it starts, in which dimension, which player it flies to and
     * the name shown when it ends; age counts the ticks elapsed.
     */
    private static final class Absorb {
        final ResourceKey<Level> dimension;
        final Vec3 from;
        final UUID player;
        final Component name;
        int age;

        Absorb(ResourceKey<Level> dimension, Vec3 from, UUID player, Component name) {
            this.dimension = dimension;
            this.from = from;
            this.player = player;
            this.name = name;
        }
    }

    /**
     * A CopyOnWriteArrayList lets onServerTick remove entries while iterating, because the loop
     * walks a snapshot.
     */
    private static final List<Absorb> ACTIVE = new CopyOnWriteArrayList<>();

    private MorphUnlocks() {
    }

    /**
     * The werecat id is always left out of the returned list, even if it is stored, so it can
     * never be selected or synced.
     */
    public static List<String> unlocked(ServerPlayer player) {
        ListTag list = player.getPersistentData().m_128437_(KEY, Tag.TAG_STRING);
        List<String> out = new ArrayList<>();
        String werecat = String.valueOf(BuiltInRegistries.f_256780_.m_7981_(Entities.WERECAT.get()));
        for (int i = 0; i < list.size(); i++) {
            if (!list.m_128778_(i).equals(werecat)) out.add(list.m_128778_(i));
        }
        return out;
    }

    /**
     * Returns the stored looks for one id, or an empty list when the id has none.
     */
    public static List<CompoundTag> variants(ServerPlayer player, String id) {
        ListTag list = player.getPersistentData().m_128469_(VARIANT_KEY).m_128437_(id, Tag.TAG_COMPOUND);
        List<CompoundTag> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.m_128728_(i));
        return out;
    }

    /**
     * Removes both persistent entries, then syncs so the client lists empty as well.
     */
    public static void clear(ServerPlayer player) {
        player.getPersistentData().m_128473_(KEY);
        player.getPersistentData().m_128473_(VARIANT_KEY);
        sync(player);
    }

    /**
     * Builds one group for every key in the variant compound and sends the grouped variants
     * together with the filtered unlock list only to this player.
     */
    public static void sync(ServerPlayer player) {
        CompoundTag all = player.getPersistentData().m_128469_(VARIANT_KEY);
        Map<String, List<CompoundTag>> grouped = new LinkedHashMap<>();
        for (String key : all.m_128431_()) grouped.put(key, variants(player, key));
        MorphNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MorphNetwork.UnlocksPacket(unlocked(player), grouped));
    }

    /**
     * Returns true only if the id or the variant was new; duplicates are found by equals against
     * the stored entries.
     */
    private static boolean add(ServerPlayer player, String id, CompoundTag variant) {
        CompoundTag data = player.getPersistentData();
        boolean changed = false;
        ListTag list = data.m_128437_(KEY, Tag.TAG_STRING);
        boolean known = false;
        for (int i = 0; i < list.size(); i++) if (list.m_128778_(i).equals(id)) { known = true; break; }
        if (!known) {
            list.add(StringTag.m_129297_(id));
            data.m_128365_(KEY, list);
            changed = true;
        }
        // An empty variant means the default look and is never stored, so selecting it needs only
        // the id.
        if (!variant.m_128456_()) {
            CompoundTag all = data.m_128469_(VARIANT_KEY);
            ListTag forId = all.m_128437_(id, Tag.TAG_COMPOUND);
            boolean seen = false;
            for (int i = 0; i < forId.size(); i++) if (forId.m_128728_(i).equals(variant)) { seen = true; break; }
            if (!seen) {
                forId.add(variant.m_6426_());
                all.m_128365_(id, forId);
                data.m_128365_(VARIANT_KEY, all);
                changed = true;
            }
        }
        // A sync is sent only when something changed, so repeat kills of a known look cause no
        // traffic.
        if (changed) sync(player);
        return changed;
    }

    /**
     * Unlocks a mob's type and look for the player credited by the damage source, then starts the
     * absorb effect.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        if (dead.m_9236_().f_46443_) return;
        // Players, armor stands and werecats never unlock anything.
        if (dead instanceof Player || dead instanceof ArmorStand) return;
        if (dead.m_6095_() == Entities.WERECAT.get()) return;
        // Only a ServerPlayer credited by the damage source gets the unlock; other killers are
        // ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(dead.m_6095_());
        // A kill that adds nothing new ends here, so the effect and message play only for new
        // unlocks.
        if (!add(killer, id.toString(), MorphVariants.of(dead))) return;
        // The effect starts at the body's centre: its position raised by half of m_20206_().
        Vec3 from = dead.m_20182_().m_82520_(0, dead.m_20206_() * 0.5, 0);
        ACTIVE.add(new Absorb(dead.m_9236_().m_46472_(), from, killer.m_20148_(), dead.m_6095_().m_20676_()));
        dead.m_9236_().m_6263_(null, from.f_82479_, from.f_82480_, from.f_82481_, SoundEvents.f_12404_, SoundSource.PLAYERS, 1.0f, 0.9f);
        // Any RuntimeException while saving or sending is swallowed; the unlock and the
        // server-side effect remain, and only the client animation is skipped.
        try {
            CompoundTag saved = dead.m_20240_(new CompoundTag());
            // Strip per-instance state so only the look of the entity is sent
            String[] drop = {"Pos", "Motion", "Rotation", "UUID", "Passengers", "Brain",
                    "Leash", "Health", "DeathTime", "HurtTime", "Fire", "ActiveEffects"};
            for (String tag : drop) saved.m_128473_(tag);
            // Sends the stripped save data, the start point, the entity's yaw and ABSORB_TICKS to
            // the killer alone.
            MorphNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> killer),
                    new MorphNetwork.AbsorbPacket(dead.m_19879_(), id.toString(), saved,
                            from.f_82479_, from.f_82480_, from.f_82481_, dead.m_146908_(), ABSORB_TICKS));
        } catch (RuntimeException ignored) {
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, at the END phase, and only while effects are queued.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        MinecraftServer server = event.getServer();
        for (Absorb absorb : ACTIVE) {
            ServerPlayer player = server.m_6846_().m_11259_(absorb.player);
            ServerLevel level = server.m_129880_(absorb.dimension);
            // An effect is dropped without a message if the player has logged out, the dimension
            // is missing or the player is in another level.
            if (player == null || level == null || player.m_9236_() != level) { ACTIVE.remove(absorb); continue; }
            absorb.age++;
            // Example: at age 17 of 34, t is 0.5, the smoothstep gives eased 0.5, the arc lift
            // sin(pi*0.5)*1.2 is 1.2 and the spiral radius is 0.25.
            double t = Math.min(absorb.age / (double) ABSORB_TICKS, 1.0);
            double eased = t * t * (3.0 - 2.0 * t);
            Vec3 target = player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
            // Interpolates from the start point toward a target 0.6 of the player's m_20206_()
            // above their position, which is re-read each tick, so the effect follows a moving
            // player.
            Vec3 point = absorb.from.m_165921_(target, eased).m_82520_(0, Math.sin(Math.PI * t) * 1.2, 0);
            double angle = absorb.age * 0.9;
            // The two particle types sit on opposite sides of a circle that shrinks to nothing as
            // t reaches 1.
            double radius = (1.0 - t) * 0.5;
            level.m_8767_(ParticleTypes.f_123810_,
                    point.f_82479_ + Math.cos(angle) * radius, point.f_82480_,
                    point.f_82481_ + Math.sin(angle) * radius, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123745_,
                    point.f_82479_ - Math.cos(angle) * radius, point.f_82480_,
                    point.f_82481_ - Math.sin(angle) * radius, 1, 0.05, 0.05, 0.05, 0);
            // A sound plays every 6 ticks, rising in pitch from 0.6 toward 1.6 as t grows.
            if (absorb.age % 6 == 0) {
                level.m_6263_(null, point.f_82479_, point.f_82480_, point.f_82481_,
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5f, 0.6f + (float) t);
            }
            // On the final tick the effect is removed, a burst and sound play at the target and
            // the player gets the "Absorbed ..." message.
            if (absorb.age >= ABSORB_TICKS) {
                ACTIVE.remove(absorb);
                level.m_8767_(ParticleTypes.f_123767_, target.f_82479_, target.f_82480_, target.f_82481_,
                        24, 0.4, 0.5, 0.4, 0.25);
                level.m_6263_(null, target.f_82479_, target.f_82480_, target.f_82481_,
                        SoundEvents.f_12275_, SoundSource.PLAYERS, 0.6f, 1.4f);
                player.m_5661_(Component.m_237113_("Absorbed ").m_7220_(absorb.name)
                        .m_7220_(Component.m_237113_(". Press V to open the morph menu."))
                        .m_130940_(ChatFormatting.AQUA), true);
            }
        }
    }

    /**
     * Carries both unlock entries from the old player object to the new one.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag original = event.getOriginal().getPersistentData();
        event.getEntity().getPersistentData().m_128365_(KEY, original.m_128437_(KEY, Tag.TAG_STRING).m_6426_());
        event.getEntity().getPersistentData().m_128365_(VARIANT_KEY, original.m_128469_(VARIANT_KEY).m_6426_());
    }

    /**
     * Login and respawn both resend the full unlock state so the client lists match the server.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) sync(player);
    }
}
