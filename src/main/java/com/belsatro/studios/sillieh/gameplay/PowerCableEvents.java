package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.block.OutletBlock;
import com.belsatro.studios.sillieh.block.PowerCableBlock;
import com.belsatro.studios.sillieh.entity.OutletBlockEntity;
import com.belsatro.studios.sillieh.registry.Items;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Power-cable/plug mechanics, all driven by simple per-tick checks instead of
 * entity tethers:
 * <p>
 * - A dropped plug can't be picked up and is pulled straight back to the point
 * in front of its cable, fizzling out when it arrives (or vanishing if the
 * cable's gone).
 * <p>
 * - A held plug snaps off when the player's hand is more than
 * {@link #MAX_RANGE} from the point in front of its cable, when the cable is
 * no longer grabbed, or when it's a second plug in the same inventory.
 * <p>
 * - Powered outlets, fork shocks and the ash they leave behind are also
 * ticked here.
 */
@Mod.EventBusSubscriber(modid = "sillieh")
public final class PowerCableEvents {
    /**
     * How far the player's hand may drift from the point directly in front of
     * the cable before the held plug snaps off.
     */
    public static final double MAX_RANGE = 14.0;
    /**
     * Damage dealt per step to a shocked player.
     */
    private static final float SHOCK_DAMAGE = 1.0F;
    /**
     * How often (ticks) {@link #SHOCK_DAMAGE} is applied to a shocked player.
     */
    private static final int SHOCK_INTERVAL = 4;
    /**
     * Outlets ticked on the server. Thread-safe.
     */
    public static final Set<OutletBlockEntity> OUTLETS = ConcurrentHashMap.newKeySet();
    /**
     * Plugs flying back to their cable, scanned once per tick.
     */
    public static final Set<ItemEntity> RETURNING = ConcurrentHashMap.newKeySet();
    /**
     * Client-side counterpart of {@link #OUTLETS}.
     */
    public static final Set<OutletBlockEntity> CLIENT_OUTLETS = ConcurrentHashMap.newKeySet();
    /**
     * {@code [level, position, ticksLeft[]]} for each ash cloud left by a
     * player who burned up.
     */
    public static final List<Object[]> ASH = new CopyOnWriteArrayList<>();
    /**
     * {@code [player, outletFace, age[], forkCount]} for each outlet shock in
     * progress.
     */
    public static final List<Object[]> SHOCKS = new CopyOnWriteArrayList<>();
    /**
     * UUIDs of the players currently being shocked.
     */
    public static final Set<UUID> SHOCKED = ConcurrentHashMap.newKeySet();

    private PowerCableEvents() {}

    /**
     * A dropped plug can't be picked up, ignores gravity and starts flying back
     * to its cable.
     */
    @SubscribeEvent
    public static void onItemJoin(EntityJoinLevelEvent event) {
        // Only entities passing both the level flag test and the plug item test are tracked; from
        // here on onServerTick owns the entry and removes it once the item is gone, has no cable,
        // arrives or times out.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof ItemEntity item) {
            if (item.m_32055_().m_150930_(Items.POWER_PLUG.get())) {
                item.m_32010_(32767);
                item.m_20242_(true);
                item.m_20331_(true);
                // RETURNING is a concurrent key set, so adding while the server tick is iterating
                // it never throws; the new plug is picked up this tick or the next.
                RETURNING.add(item);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Ticks fire in both START and END phases, so handling only END keeps every counter here
        // at one step per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // Cable releases are only collected here and applied in step 6, after plugs, shocks and
        // ash have all been processed.
        List<Object[]> resets = new ArrayList<>();
        // 1. Held plugs: drop the ones with no cable link, that drifted out of range,
        // or that's a duplicate of one of the same player's other plugs.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Inventory inv = player.m_150109_();
            // Rebuilt per player. Because the test below only asks whether anything was seen yet,
            // at most one plug survives per inventory: the one in the lowest slot.
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack stack = inv.m_8020_(i);
                if (!stack.m_150930_(Items.POWER_PLUG.get())) continue;
                CompoundTag tag = stack.m_41783_();
                // A plug without a CableX tag has nothing to return to, so it is cleared without
                // queuing a reset.
                if (tag == null || !tag.m_128441_("CableX")) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                    continue;
                }
                BlockPos cable = new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ"));
                String dim = tag.m_128461_("CableDim");
                ServerLevel level = player.m_284548_();
                boolean sameDim = dim.equals(level.m_46472_().m_135782_().toString());
                // The cable is looked up only in the plug's own dimension and when the position
                // check passes; otherwise state stays null and the plug falls through to the range
                // check.
                BlockState state = sameDim && level.m_46749_(cable) ? level.m_8055_(cable) : null;
                // A cable that was replaced or is no longer GRABBED gets no reset, since there is
                // nothing left to release.
                if (state != null && (!(state.m_60734_() instanceof PowerCableBlock) || !state.m_61143_(PowerCableBlock.GRABBED))) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                    continue;
                }
                Vec3 cablePoint = null;
                if (state != null && state.m_60734_() instanceof PowerCableBlock) {
                    Direction facing = state.m_61143_(PowerCableBlock.FACING);
                    cablePoint = Vec3.m_82512_(cable).m_82520_(facing.m_122429_() * 0.55, 0.0, facing.m_122431_() * 0.55);
                }
                Vec3 plug = player.m_146892_().m_82520_(0.0, -0.55, 0.0).m_82549_(player.m_20154_().m_82490_(0.45));
                // Checked before the add below, so the first plug registers itself and every later
                // one is cleared.
                if (!seen.isEmpty()) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                    // The cable is released only when it differs from the kept plug's cable, so a
                    // second plug on the same cable never frees the cable still in use.
                    if (!seen.contains(cable.m_121878_() + dim)) resets.add(new Object[] { dim, cable});
                    continue;
                }
                seen.add(cable.m_121878_() + dim);
                // A null cablePoint (other dimension or failed position check) counts as too far;
                // the snapped message is sent only when the cable point was actually known.
                boolean tooFar = cablePoint == null || cablePoint.m_82554_(plug) > MAX_RANGE;
                if (tooFar) {
                    inv.m_6836_(i, ItemStack.f_41583_);
                    resets.add(new Object[] { dim, cable});
                    if (cablePoint != null)
                        player.m_5661_(Component.m_237115_("item.sillieh.power_plug.snapped"), true);
                }
            }
        }
        // 2. Returning plugs: pull each toward its cable's front point, fizzle at the
        // end, vanish if the cable is gone for good.
        for (ItemEntity item : RETURNING) {
            CompoundTag tag = item.m_32055_().m_41783_();
            boolean hasCable = tag != null && tag.m_128441_("CableX");
            BlockPos cable = hasCable ? new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ")) : null;
            String dim = hasCable ? tag.m_128461_("CableDim") : "";
            // Already-removed items are only untracked, though their cable is still released when
            // known.
            if (item.m_213877_()) {
                if (hasCable) resets.add(new Object[] { dim, cable});
                RETURNING.remove(item);
                continue;
            }
            // With no tag or no ServerLevel there is no cable position to release, so the item is
            // discarded without a reset.
            if (!(item.m_9236_() instanceof ServerLevel level) || !hasCable) {
                item.m_146870_();
                RETURNING.remove(item);
                continue;
            }
            BlockState cableState = dim.equals(level.m_46472_().m_135782_().toString()) && level.m_46749_(cable) ? level.m_8055_(cable) : null;
            // A missing cable still queues a reset; step 6 skips it if the level or position no
            // longer resolves.
            if (!(cableState != null && cableState.m_60734_() instanceof PowerCableBlock)) {
                resets.add(new Object[] { dim, cable});
                item.m_146870_();
                RETURNING.remove(item);
                continue;
            }
            Direction fwd = cableState.m_61143_(PowerCableBlock.FACING);
            Vec3 target = Vec3.m_82512_(cable).m_82520_(fwd.m_122429_() * 0.55, 0.0, fwd.m_122431_() * 0.55);
            Vec3 toCable = target.m_82546_(item.m_20182_());
            double dist = toCable.m_82553_();
            // The counter is incremented before the test, so the first tick sees 1 and the plug
            // gives up on its 101st tick, fizzling at the target even if it never arrived.
            int age = item.getPersistentData().m_128451_("silliehReturnAge") + 1;
            item.getPersistentData().m_128405_("silliehReturnAge", age);
            // The 0.6 cutoff also keeps dist well above zero for the division below.
            if (dist < 0.6 || age > 100) {
                resets.add(new Object[] { dim, cable});
                level.m_8767_(ParticleTypes.f_175830_, target.f_82479_, target.f_82480_, target.f_82481_, 10, 0.1, 0.1, 0.1, 0.15);
                item.m_146870_();
                RETURNING.remove(item);
                continue;
            }
            // Re-applied every tick rather than trusting the values set in onItemJoin.
            item.m_32010_(32767);
            item.m_20242_(true);
            // Unit direction times a speed that grows with distance: dist 5 gives 0.3 + 0.3 = 0.6;
            // from about 11.67 blocks on it is capped at 1.0.
            item.m_20256_(toCable.m_82490_(1.0 / dist).m_82490_(Math.min(1.0, 0.3 + dist * 0.06)));
            item.f_19864_ = true;
        }
        // 3. Powered outlets: lose power when the cable block is gone, otherwise
        // sparkle now and then.
        for (OutletBlockEntity outlet : OUTLETS) {
            // Skipped outlets stay in OUTLETS; this loop never removes entries, it only changes
            // outlets whose cable block is gone.
            if (!(outlet.m_58904_() instanceof ServerLevel level) || outlet.m_58901_() || outlet.cable == null || !level.m_46749_(outlet.cable))
                continue;
            BlockPos outletPos = outlet.m_58899_();
            BlockState outletState = level.m_8055_(outletPos);
            BlockState cableState = level.m_8055_(outlet.cable);
            if (!(outletState.m_60734_() instanceof OutletBlock)) {
                continue;
            }
            if (!(cableState.m_60734_() instanceof PowerCableBlock)) {
                // Clearing the link first makes later ticks skip this outlet at the first check
                // instead of repeating the sound and block update.
                outlet.cable = null;
                outlet.m_6596_();
                level.m_7731_(outletPos, outletState.m_61124_(OutletBlock.POWERED, false), 3);
                level.m_5594_(null, outletPos, SoundEvents.f_12012_, SoundSource.BLOCKS, 1.0F, 1.2F);
                continue;
            }
            Direction outFacing = outletState.m_61143_(OutletBlock.FACING);
            Vec3 plugPoint = Vec3.m_82512_(outletPos).m_82520_(outFacing.m_122429_() * 0.55, 0.0, outFacing.m_122431_() * 0.55);
            // Sparks are possible only on every 20th tick, and then only when the random roll also
            // comes up 0.
            if (server.m_129921_() % 20 == 0 && level.f_46441_.m_188503_(3) == 0) {
                level.m_8767_(ParticleTypes.f_175830_, plugPoint.f_82479_, plugPoint.f_82480_, plugPoint.f_82481_, 2, 0.1, 0.1, 0.1, 0.1);
            }

        }
        // 4. Fork-in-socket shocks: hold the victim in place, draw the arcs and deal
        // damage. Losing a fork from the inventory ends the shock early.
        for (Object[] shock : SHOCKS) {
            ServerPlayer victim = (ServerPlayer) shock[0];
            Vec3 face = (Vec3) shock[1];
            int[] age = (int[]) shock[2];
            // Death or removal only drops the bookkeeping; the effects applied below last 4 ticks
            // and lapse by themselves.
            if (!victim.m_6084_() || victim.m_213877_()) {
                SHOCKED.remove(victim.m_20148_());
                // SHOCKS iterates a copy-on-write snapshot, so removing the current entry mid-loop
                // is allowed.
                SHOCKS.remove(shock);
                continue;
            }
            ServerLevel level = victim.m_284548_();
            // The shock ends as soon as the inventory holds fewer forks than the count stored in
            // the entry.
            if (victim.m_150109_().m_18947_(Items.FORK.get()) < (int) shock[3]) {
                SHOCKED.remove(victim.m_20148_());
                SHOCKS.remove(shock);
                victim.m_21195_(MobEffects.f_19597_);
                victim.m_21195_(MobEffects.f_19619_);
                victim.m_5661_(Component.m_237115_("block.sillieh.outlet.dropped_fork"), true);
                level.m_8767_(ParticleTypes.f_175830_, face.f_82479_, face.f_82480_, face.f_82481_, 20, 0.2, 0.2, 0.2, 0.3);
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.8F, 1.4F);
                continue;
            }
            // Incremented before the limits: the shock ends on tick 40 when safe, otherwise on
            // tick 1201, which allows at most 300 damage steps (ticks 4 to 1200).
            age[0]++;
            boolean safe = victim.m_7500_() || victim.m_5833_();
            if (safe ? age[0] >= 40 : age[0] > 1200) {
                SHOCKED.remove(victim.m_20148_());
                SHOCKS.remove(shock);
                victim.m_21195_(MobEffects.f_19597_);
                victim.m_21195_(MobEffects.f_19619_);
                continue;
            }
            Vec3 body = victim.m_20182_().m_82520_(0, victim.m_20206_() * 0.5, 0);
            // Pin the victim in place.
            victim.m_20334_(0, 0, 0);
            victim.f_19864_ = true;
            // The 4-tick duration is renewed every tick, so the effects fade within 4 ticks even
            // on exit paths that don't remove them.
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 4, 9, false, false, false));
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 4, 0, false, false, false));
            // Ragged lightning: every frame jittered arcs from the socket to the chest.
            for (int bolt = 0; bolt < 3; bolt++) {
                Vec3 prev = face;
                for (int s = 1; s <= 7; s++) {
                    double f = s / 7.0;
                    // The sine factor pins both ends (0 at the socket, about 0 at s = 7) and peaks
                    // mid-arc; amplitude grows from 0.3 to 0.78 at age 40, then stays there.
                    double jit = Math.sin(f * Math.PI) * (0.3 + Math.min(age[0], 40) * 0.012);
                    Vec3 arc = face.m_165921_(body, f).m_82520_((level.f_46441_.m_188500_() - 0.5) * jit, (level.f_46441_.m_188500_() - 0.5) * jit, (level.f_46441_.m_188500_() - 0.5) * jit);
                    int sub = 4;
                    for (int k = 0; k < sub; k++) {
                        Vec3 p = prev.m_165921_(arc, k / (double) sub);
                        level.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
                    }
                    prev = arc;
                }
            }
            level.m_8767_(ParticleTypes.f_175830_, body.f_82479_, body.f_82480_, body.f_82481_, 8, 0.4, 0.7, 0.4, 0.4);
            level.m_8767_(ParticleTypes.f_175827_, body.f_82479_, body.f_82480_, body.f_82481_, 3, 0.3, 0.6, 0.3, 0);
            if (age[0] % 2 == 0)
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.35F, 1.6F + level.f_46441_.m_188501_() * 0.6F);
            if (age[0] % 8 == 0)
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.4F, 1.8F);
            // After a while the body starts to char: ash, smoke and flames.
            if (age[0] >= 16) {
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50513_.m_49966_()), body.f_82479_, body.f_82480_ + 0.3, body.f_82481_, 12, 0.3, 0.7, 0.3, 0);
                level.m_8767_(ParticleTypes.f_123783_, body.f_82479_, body.f_82480_ + 0.3, body.f_82481_, 10, 0.3, 0.7, 0.3, 0.03);
                level.m_8767_(ParticleTypes.f_123762_, body.f_82479_, body.f_82480_ + 0.5, body.f_82481_, 4, 0.25, 0.6, 0.25, 0.02);
            }
            if (!safe && age[0] % SHOCK_INTERVAL == 0) {
                victim.f_19802_ = 0;
                victim.m_6469_(SillyDamage.outletShock(level), SHOCK_DAMAGE);
                victim.f_19802_ = 0;
            }
            // Checked right after the hit, so a lethal step triggers the burn-up in the same tick,
            // and removing the entry keeps it from running twice.
            if (!victim.m_6084_()) {
                SHOCKED.remove(victim.m_20148_());
                SHOCKS.remove(shock);
                victim.m_6842_(true);
                level.m_8767_(ParticleTypes.f_123747_, body.f_82479_, body.f_82480_, body.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                level.m_8767_(ParticleTypes.f_123783_, body.f_82479_, body.f_82480_, body.f_82481_, 400, 0.4, 0.9, 0.4, 0.15);
                level.m_8767_(ParticleTypes.f_123790_, body.f_82479_, body.f_82480_, body.f_82481_, 150, 0.4, 0.9, 0.4, 0.1);
                level.m_8767_(ParticleTypes.f_123755_, body.f_82479_, body.f_82480_, body.f_82481_, 40, 0.4, 0.8, 0.4, 0.05);
                level.m_8767_(ParticleTypes.f_123759_, body.f_82479_, body.f_82480_, body.f_82481_, 30, 0.4, 0.8, 0.4, 0.08);
                level.m_8767_(ParticleTypes.f_175830_, body.f_82479_, body.f_82480_, body.f_82481_, 100, 0.5, 0.9, 0.5, 0.8);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50513_.m_49966_()), body.f_82479_, body.f_82480_ + 0.4, body.f_82481_, 150, 0.4, 0.9, 0.4, 0);
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.5F, 1.9F);
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0F, 0.6F);
                // ASH is ticked later in this same method, so the new cloud already gets its first
                // of 70 passes this tick.
                ASH.add(new Object[] { level, victim.m_20182_(), new int[] { 70 } });
            }
        }
        // 5. Ash clouds left where a player burned up, fading out over their
        // remaining ticks.
        for (Object[] ash : ASH) {
            ServerLevel level = (ServerLevel) ash[0];
            Vec3 p = (Vec3) ash[1];
            int[] left = (int[]) ash[2];
            level.m_8767_(ParticleTypes.f_123783_, p.f_82479_, p.f_82480_ + 0.6, p.f_82481_, 25, 0.35, 0.6, 0.35, 0.01);
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_50513_.m_49966_()), p.f_82479_, p.f_82480_ + 0.9, p.f_82481_, 6, 0.3, 0.5, 0.3, 0);
            if (left[0] % 4 == 0)
                level.m_8767_(ParticleTypes.f_123762_, p.f_82479_, p.f_82480_ + 0.1, p.f_82481_, 2, 0.25, 0.05, 0.25, 0.01);
            // Pre-decrement: a cloud starting at 70 runs 70 passes; smoke falls on the passes with
            // left at 68, 64 … 4, which is 17 times.
            if (--left[0] <= 0) ASH.remove(ash);
        }
        // 6. Release the cables whose plugs were dropped, snapped or returned.
        for (Object[] reset : resets) {
            // The dimension string is parsed back from the same form compared in steps 1 and 2; an
            // unknown level gives null and the reset is skipped.
            ServerLevel cableLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation((String) reset[0])));
            BlockPos cablePos = (BlockPos) reset[1];
            if (cableLevel != null && cableLevel.m_46749_(cablePos)) {
                BlockState grabState = cableLevel.m_8055_(cablePos);
                // Only a still-GRABBED cable is changed, so repeated resets for one cable in the
                // same tick release it and play the sounds only once.
                if (grabState.m_60734_() instanceof PowerCableBlock && grabState.m_61143_(PowerCableBlock.GRABBED)) {
                    cableLevel.m_7731_(cablePos, grabState.m_61124_(PowerCableBlock.GRABBED, false), 3);
                    cableLevel.m_5594_(null, cablePos, SoundEvents.f_12011_, SoundSource.BLOCKS, 0.9F, 1.5F);
                    cableLevel.m_5594_(null, cablePos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.8F, 1.2F);
                }
            }
        }
    }
}
