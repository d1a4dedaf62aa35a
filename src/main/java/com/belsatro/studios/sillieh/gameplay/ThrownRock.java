/*
 * Implements a thrown rock whose synced size drives its behaviour. Rocks of size 0.5 or less act
 * as pebbles: they make noise and draw idle Monster mobs to the landing spot. Larger rocks splash
 * damage and knockback around the impact, and at size 12 or more, when the owner is a
 * ServerPlayer, they also carve a crater. On the server, a block hit always ends in one of the two
 * impact paths and discards the rock; an entity hit does so only when its damage lands. Mossy
 * stacks scale all damage by 0.75 and apply an effect. Two UUID sets collect bird and parrot
 * victims for an advancement and are kept across save and load.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.entity.MeadowBird;
import com.belsatro.studios.sillieh.entity.TurretProjectileDamage;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.Items;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Thrown stone/pebble; damage scales with the rock size and mossy variants hit softer, poison
 * and throw mossy debris on impact.
 */
public class ThrownRock extends ThrowableItemProjectile {
    /**
     * Synced so client-side ticks and the event handler read the same size the server uses; it is
     * defined with default 1.0 in m_8097_, and every constructor that takes a size overwrites it
     * after super returns.
     */
    private static final EntityDataAccessor<Float> ROCK_SIZE =
            SynchedEntityData.m_135353_(ThrownRock.class, EntityDataSerializers.f_135029_);
    /** Rocks at or above this size carve a crater. */
    private static final float CRATER_MIN_SIZE = 12.0F;

    /** Distinct birds this rock has hit — drives the two_birds_one_stone advancement. */
    private final Set<UUID> birdTargets = new HashSet<>();
    /**
     * Kept apart from birdTargets so one MeadowBird and one parrot never add up to two; each set
     * must reach two distinct UUIDs by itself.
     */
    private final Set<UUID> parrotTargets = new HashSet<>();

    /** Turret shots bypass the target's damage cooldown. */
    private boolean bypassTurretDamageCooldown;

    /**
     * Takes no size or stack, so ROCK_SIZE keeps the 1.0 default from m_8097_ and
     * bypassTurretDamageCooldown stays false.
     */
    public ThrownRock(EntityType<? extends ThrownRock> type, Level level) {
        super(type, level);
    }

    public ThrownRock(Level level, float rockSize) {
        // Delegates with false, so only callers of the three-argument form can skip the target's
        // damage cooldown.
        this(level, rockSize, false);
    }

    public ThrownRock(Level level, float rockSize, boolean bypassTurretDamageCooldown) {
        super(Entities.THROWN_ROCK.get(), level);
        // Written after super so it replaces the default registered during construction.
        this.f_19804_.m_135381_(ROCK_SIZE, rockSize);
        this.bypassTurretDamageCooldown = bypassTurretDamageCooldown;
    }

    public ThrownRock(Level level, LivingEntity shooter, float rockSize) {
        super(Entities.THROWN_ROCK.get(), shooter, level);
        // This path never sets bypassTurretDamageCooldown, so shooter-owned rocks always respect
        // the damage cooldown.
        this.f_19804_.m_135381_(ROCK_SIZE, rockSize);
    }

    /** Thrown stack matches the size (pebble for tiny, rock for bigger) and mossiness. */
    public ThrownRock(Level level, LivingEntity shooter, float rockSize, boolean mossy) {
        // The stack is set after delegation; isMossy reads it, so this is the only constructor
        // shown that can make a rock mossy.
        this(level, shooter, rockSize);
        this.m_37446_(new ItemStack(itemFor(rockSize, mossy)));
    }

    private static Item itemFor(float rockSize, boolean mossy) {
        // Uses the same 0.5 cut-off as the pebble checks elsewhere: size 0.5 gives a pebble item,
        // 0.51 gives a rock item.
        if (rockSize <= 0.5F) {
            return mossy ? Items.MOSSY_PEBBLE.get() : Items.PEBBLE.get();
        }
        return mossy ? Items.MOSSY_ROCK.get() : Items.ROCK.get();
    }

    /** The mossy variants hit a bit softer and poison on impact. */
    public boolean isMossy() {
        ItemStack stack = this.m_7846_();
        // Mossiness comes from the current stack, not from a field, so it follows whatever item
        // the rock carries at the time of the check.
        return stack.m_150930_(Items.MOSSY_ROCK.get()) || stack.m_150930_(Items.MOSSY_PEBBLE.get());
    }

    private float damageScale() {
        // Applied to both the direct-hit and the splash damage, e.g. a size-1 direct hit deals 5.0
        // plain or 3.75 mossy.
        return this.isMossy() ? 0.75F : 1.0F;
    }

    private void poison(Entity target) {
        if (!this.isMossy() || !(target instanceof LivingEntity living)) {
            return;
        }
        // Only the min result is cast to int before the multiply, so size 4.7 gives 100 + 4 * 10 =
        // 140, and any size of 20 or more caps at 300.
        living.m_147207_(new MobEffectInstance(MobEffects.f_19614_,
                100 + (int) Math.min(this.getRockSize(), 20.0F) * 10), this.m_19749_());
    }

    protected Item m_7881_() {
        // Returns the plain ROCK item, so isMossy is false whenever this value is the stack
        // m_7846_ reports.
        return Items.ROCK.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Trail particles run only where f_46443_ is set, and only on every second tick.
        if (this.m_9236_().f_46443_ && this.f_19797_ % 2 == 0) {
            // Size 2 gives a ratio of 0.4 and a 0.25 + 0.18 = 0.43 chance for the second particle;
            // size 5 or more caps the ratio at 1.0 and the chance at 0.7.
            double sizeRatio = Math.min(1.0, this.getRockSize() / 5.0);
            this.m_9236_().m_7106_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    (this.f_19796_.m_188500_() - 0.5) * 0.08,
                    (this.f_19796_.m_188500_() - 0.5) * 0.08,
                    (this.f_19796_.m_188500_() - 0.5) * 0.08);
            // Pebbles always get this one particle with fixed arguments and skip the size-scaled
            // branch.
            if (this.getRockSize() <= 0.5F) {
                this.m_9236_().m_7106_(ParticleTypes.f_123758_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        0.12, 0.85, 0.2);
            } else if (this.f_19796_.m_188501_() < 0.25 + sizeRatio * 0.45F) {
                this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        (this.f_19796_.m_188500_() - 0.5) * 0.12,
                        (this.f_19796_.m_188500_() - 0.5) * 0.12,
                        (this.f_19796_.m_188500_() - 0.5) * 0.12);
                // Only sizes above 3.5 pass the ratio test; because this runs only on even ticks,
                // the % 4 check adds the extra particle every fourth tick.
                if (sizeRatio > 0.7 && this.f_19797_ % 4 == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            0.0, 0.02, 0.0);
                }
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        // Super runs first; the rest is server-only because only there do damage results decide
        // whether the rock survives.
        super.m_5790_(hit);
        Entity entity = hit.m_82443_();
        if (!this.m_9236_().f_46443_) {
            // An array holds the result because the lambda cannot assign a local, and the lambda
            // form lets the same call run inside TurretProjectileDamage.withoutCooldown.
            boolean[] damaged = {false};
            Runnable applyDamage = () -> damaged[0] = entity.m_6469_(this.m_269291_().m_269390_(this, this.m_19749_()),
                    (2.0F + this.getRockSize() * 3.0F) * damageScale());
            if (bypassTurretDamageCooldown) {
                TurretProjectileDamage.withoutCooldown(entity, applyDamage);
            } else {
                applyDamage.run();
            }
            // If the damage is refused, no impact runs and the rock is not discarded, so it stays
            // in the world.
            if (damaged[0]) {
                registerBirdHit(entity);
                poison(entity);
                if (this.getRockSize() > 0.5F) {
                    // Passing the hit entity excludes it from the splash loop, so it is not
                    // damaged a second time by the same impact.
                    rockImpact(entity, entity.m_20183_());
                } else {
                    this.pebbleImpact();
                }
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hit) {
        // Unlike an entity hit, a block hit on the server always triggers an impact and discards
        // the rock.
        super.m_8060_(hit);
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.getRockSize() <= 0.5F) {
            this.pebbleImpact();
        } else {
            // There is no direct victim here, so the splash loop's directHit comparison never
            // excludes anyone.
            rockImpact(null, hit.m_82425_());
        }
        this.m_146870_();
    }

    /** Big-rock impact: AoE damage+knockback, debris particles and, for huge rocks, a crater. */
    private void rockImpact(Entity directHit, BlockPos impactPos) {
        // Both impact paths need a ServerLevel for broadcast sounds, particles and the entity
        // event.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        float size = this.getRockSize();
        // Size 2 gives 0.99 and size 12 gives 2.69; the 24.0 cap is only reached above size 137.
        float radius = Math.min(0.65F + size * 0.17F, 24.0F);
        // The 1.0 floor covers small rocks: size 2 gives 1.0, while size 12 gives 9 * 1.15 = 10.35
        // (7.76 when mossy).
        float splashDamage = Math.max(1.0F, (size - 3.0F) * 1.15F) * this.damageScale();
        // Truncated and capped at 25, so particle counts stop growing past size 25 even though the
        // radius keeps growing.
        int debrisTier = Math.min((int) size, 25);
        BlockState debrisState = (this.isMossy() ? Blocks.f_50079_ : Blocks.f_50069_).m_49966_();

        // At size 12 the volume is 0.72 + 0.42 = 1.14 and the pitch is max(0.5, 0.61) = 0.61, so
        // bigger rocks sound louder and lower.
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.NEUTRAL,
                Math.min(0.72F + size * 0.035F, 4.0F), Math.max(0.5F, 1.15F - size * 0.045F));
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_144108_, SoundSource.NEUTRAL, 0.9F, 0.65F);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL,
                0.65F, Math.min(0.5F + size * 0.07F, 2.0F));

        // At size 12 the knockback is 0.87 and the lift is 0.436; both are capped so huge rocks
        // cannot launch victims without limit.
        double knockback = Math.min(0.45 + size * 0.035, 4.0);
        double lift = Math.min(0.22 + size * 0.018, 1.5);
        for (LivingEntity victim : serverLevel.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                e -> e.m_6084_() && e != this.m_19749_() && e != directHit)) {
            boolean[] damaged = {false};
            Runnable applyDamage = () -> damaged[0] = victim.m_6469_(
                    this.m_269291_().m_269390_(this, this.m_19749_()), splashDamage);
            if (bypassTurretDamageCooldown) {
                TurretProjectileDamage.withoutCooldown(victim, applyDamage);
            } else {
                applyDamage.run();
            }
            // Victims whose damage is refused get no bird credit, effect or knockback.
            if (!damaged[0]) {
                continue;
            }
            // Splash victims count for the advancement, so one impact can fill a set to two.
            registerBirdHit(victim);
            poison(victim);
            double kx = victim.m_20185_() - this.m_20185_();
            double kz = victim.m_20189_() - this.m_20189_();
            // The 0.1 floor avoids dividing by zero when a victim stands right over the rock;
            // below that distance the horizontal push shrinks instead of growing.
            double horizontal = Math.max(0.1, Math.sqrt(kx * kx + kz * kz));
            victim.m_5997_((kx / horizontal) * knockback, lift, (kz / horizontal) * knockback);
            // Flags the velocity change so the new motion reaches clients.
            victim.f_19864_ = true;
        }

        serverLevel.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, debrisState),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                18 + debrisTier * 4, radius * 0.45, 0.22, radius * 0.45, 0.12);
        serverLevel.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() - 0.1, this.m_20189_(),
                12 + debrisTier * 3, radius * 0.4, 0.12, radius * 0.4, 0.04);
        serverLevel.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                20 + debrisTier * 6, radius * 0.5, radius * 0.3, radius * 0.5, 0.22);

        // Places 24 particles evenly on a circle at the splash radius, each drifting outward at
        // 0.08.
        for (int ring = 0; ring < 24; ring++) {
            double angle = (Math.PI * 2.0) * ring / 24.0;
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_() + Math.cos(angle) * radius, this.m_20186_() + 0.08,
                    this.m_20189_() + Math.sin(angle) * radius,
                    1, Math.cos(angle) * 0.08, 0.025, Math.sin(angle) * 0.08, 0.02);
        }

        // Received by clients in m_7822_ as id 3, which draws the 28-step burst.
        serverLevel.m_7605_(this, (byte) 3);
        // The crater is carved after the splash, and carveCrater also requires a ServerPlayer
        // owner.
        if (size >= CRATER_MIN_SIZE) {
            carveCrater(serverLevel, impactPos, size, debrisState);
        }
    }

    /**
     * Huge rocks (size >= {@link #CRATER_MIN_SIZE}) thrown by a player excavate a bowl-shaped crater.
     * Air, fluids, block-entity blocks and unbreakable blocks are left in place.
     */
    private void carveCrater(ServerLevel serverLevel, BlockPos impactPos, float size, BlockState debrisState) {
        if (!(this.m_19749_() instanceof ServerPlayer)) {
            return;
        }
        // Size 12 gives 1.5 and size 20 gives 4.3; the 14.0 clamp is reached at about size 47.7.
        double radius = Mth.m_14008_(1.5 + (size - CRATER_MIN_SIZE) * 0.35, 1.5, 14.0);
        double radiusSq = radius * radius;
        double maxDepth = radius * 0.75;
        int reach = (int) Math.ceil(radius);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dz = -reach; dz <= reach; dz++) {
                double horizontalSq = dx * dx + dz * dz;
                if (horizontalSq > radiusSq) {
                    continue;
                }
                // Falloff is 1 at the centre and 0 at the edge, giving a bowl. For radius 4.3 the
                // centre column has depth round(3.225) = 3 and rim 2, so y +2 down to -3 is
                // cleared; at dx = dz = 3, falloff is 0.163, giving depth 1 and rim 0.
                double falloff = Math.sqrt(1.0 - horizontalSq / radiusSq);
                int depth = (int) Math.round(maxDepth * falloff);
                int rim = (int) Math.round(2.0 * falloff);
                // Counts down from the rim height above the impact block to the full depth below
                // it, so blocks above the impact point near the centre are cleared too.
                for (int dy = rim; dy >= -depth; dy--) {
                    cursor.m_122178_(impactPos.m_123341_() + dx, impactPos.m_123342_() + dy,
                            impactPos.m_123343_() + dz);
                    BlockState state = serverLevel.m_8055_(cursor);
                    // Blocks that pass the m_60795_ or m_155947_ checks, LiquidBlock instances and
                    // those with a negative m_60800_ value are left alone.
                    if (state.m_60795_() || state.m_60734_() instanceof LiquidBlock
                            || state.m_155947_() || state.m_60800_(serverLevel, cursor) < 0.0F) {
                        continue;
                    }
                    // Flag 3 both notifies neighbours and sends the change to clients.
                    serverLevel.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
        serverLevel.m_5594_(null, impactPos, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0F, 0.5F);
        serverLevel.m_8767_(ParticleTypes.f_123812_, impactPos.m_123341_() + 0.5,
                impactPos.m_123342_() + 1.0, impactPos.m_123343_() + 0.5, 1, 0.0, 0.0, 0.0, 0.0);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, debrisState),
                impactPos.m_123341_() + 0.5, impactPos.m_123342_() + 1.0, impactPos.m_123343_() + 0.5,
                200, radius * 0.5, 0.5, radius * 0.5, 0.25);
        serverLevel.m_8767_(ParticleTypes.f_123796_, impactPos.m_123341_() + 0.5,
                impactPos.m_123342_() + 1.0, impactPos.m_123343_() + 0.5, 80, radius * 0.5, 0.3,
                radius * 0.5, 0.08);
    }

    private void registerBirdHit(Entity target) {
        // A MeadowBird never counts as a parrot, so each hit lands in at most one set.
        boolean bird = target instanceof MeadowBird;
        boolean parrot = !bird && target.m_6095_() == EntityType.f_20508_;
        if (!bird && !parrot) {
            return;
        }
        Set<UUID> seen = bird ? this.birdTargets : this.parrotTargets;
        seen.add(target.m_20148_());
        // Repeat hits on the same UUID don't grow the set; once a set holds two, every later hit
        // on a bird of that kind tries the award again.
        if (seen.size() < 2 || !(this.m_19749_() instanceof ServerPlayer player)) {
            return;
        }
        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(new ResourceLocation("sillieh", "husbandry/two_birds_one_stone"));
        // The lookup can return null, so the award is skipped when no such advancement exists.
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, "two_birds");
        }
    }

    private void pebbleImpact() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_12215_.m_203334_(), SoundSource.NEUTRAL,
                0.85F, 1.65F);
        serverLevel.m_5594_(null, this.m_20183_(), SoundEvents.f_144243_, SoundSource.NEUTRAL,
                0.7F, 1.55F);
        // Only Monster mobs with no current target within 12 of the impact block react, so mobs
        // already fighting are not drawn away.
        for (Mob mob : serverLevel.m_6443_(Mob.class, new AABB(this.m_20183_()).m_82400_(12.0),
                e -> e instanceof Monster && e.m_5448_() == null)) {
            // Both calls take the rock's position; the path call also passes a 1.25 factor.
            mob.m_21573_().m_26519_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 1.25);
            mob.m_21563_().m_24946_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        }
        serverLevel.m_8767_(ParticleTypes.f_123758_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                8, 0.18, 0.12, 0.18, 0.12);
        serverLevel.m_8767_(ParticleTypes.f_175828_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                12, 0.15, 0.12, 0.15, 0.08);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers the accessor with a 1.0 default before any constructor body runs.
        this.f_19804_.m_135372_(ROCK_SIZE, 1.0F);
    }

    public float getRockSize() {
        return this.f_19804_.m_135370_(ROCK_SIZE);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("RockSize", this.getRockSize());
        ListTag birds = new ListTag();
        // Each UUID is written with NbtUtils, which produces int-array tags; this is why loading
        // filters by TAG_INT_ARRAY.
        this.birdTargets.forEach(uuid -> birds.add(NbtUtils.m_129226_(uuid)));
        tag.m_128365_("BirdTargets", birds);
        ListTag parrots = new ListTag();
        this.parrotTargets.forEach(uuid -> parrots.add(NbtUtils.m_129226_(uuid)));
        tag.m_128365_("ParrotTargets", parrots);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Restores the size into the synced data, so the restored value reaches clients through
        // the same accessor.
        this.f_19804_.m_135381_(ROCK_SIZE, tag.m_128457_("RockSize"));
        // Cleared before reading so loading replaces earlier entries instead of merging with them.
        this.birdTargets.clear();
        ListTag birds = tag.m_128437_("BirdTargets", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < birds.size(); i++) {
            this.birdTargets.add(NbtUtils.m_129233_(birds.get(i)));
        }
        this.parrotTargets.clear();
        ListTag parrots = tag.m_128437_("ParrotTargets", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < parrots.size(); i++) {
            this.parrotTargets.add(NbtUtils.m_129233_(parrots.get(i)));
        }
    }

    @Override
    public void m_7822_(byte id) {
        // Handles only the impact burst; every other id falls through to super.
        if (id == 3) {
            // In 28 steps, the i % 3 branch adds 10 smaller particles and the i % 4 branch adds 7
            // slower ones, all sharing the step's random velocity.
            for (int i = 0; i < 28; i++) {
                double mx = (this.f_19796_.m_188500_() - 0.5) * 0.42;
                double my = this.f_19796_.m_188500_() * 0.36;
                double mz = (this.f_19796_.m_188500_() - 0.5) * 0.42;
                this.m_9236_().m_7106_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_(),
                        this.m_20189_(), mx, my, mz);
                if (i % 3 == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(),
                            this.m_20189_(), mx * 0.7, my * 0.7, mz * 0.7);
                }
                if (i % 4 == 0) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_(),
                            this.m_20189_(), mx * 0.35, my * 0.35, mz * 0.35);
                }
            }
            return;
        }
        super.m_7822_(id);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's NetworkHooks builds the spawn packet for this modded entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
