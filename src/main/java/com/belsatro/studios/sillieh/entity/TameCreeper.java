/*
 * A creeper subclass that can be owned by a living entity. It keeps its tame, defused, owner,
 * charge, collar colour, hunger and anger-stage state in synced entity data, and its explosion
 * cooldown in a plain field. m_8099_ adds two movement goals and three targeting goals. The
 * explode goal raises the charge through setCharge and then calls triggerTamedExplosion, which
 * sets the cooldown and marks the creeper hungry; m_8119_ counts the cooldown down and
 * reduceCooldownFromFeeding shortens it. The target filter, the overridden m_6710_ and m_6469_
 * together keep players and the owner from becoming targets, while m_7380_ and m_7378_ save and
 * load the same state under fixed tag keys.
 */
package com.belsatro.studios.sillieh.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class TameCreeper extends Creeper implements OwnableEntity {

    /**
     * Each accessor is registered against TameCreeper.class and gets its starting value in
     * m_8097_; the getters and setters below read and write the creeper's state only through these
     * accessors.
     */
    private static final EntityDataAccessor<Boolean> DATA_TAMED =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Boolean> DATA_DEFUSED =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135041_);

    /**
     * Always within 0..CHARGE_DURATION_TICKS because setCharge clamps it; the explode goal steps
     * it by one per tick and m_32320_ divides it by CHARGE_DURATION_TICKS.
     */
    private static final EntityDataAccessor<Integer> DATA_CHARGE =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135028_);

    /**
     * Stored as the colour's m_41060_ integer and turned back with DyeColor.m_41053_; it starts as
     * RED.
     */
    private static final EntityDataAccessor<Integer> DATA_COLLAR_COLOR =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> DATA_HUNGRY =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135035_);

    /**
     * Never negative because setAngerStage clamps at 0; any value above 0 makes isAngry true,
     * which picks the grumpy name and keeps the follow goal from starting.
     */
    private static final EntityDataAccessor<Integer> DATA_ANGER_STAGE =
            SynchedEntityData.m_135353_(TameCreeper.class, EntityDataSerializers.f_135028_);

    /**
     * 12 * 50 = 600 ticks; triggerTamedExplosion sets the cooldown to this value, and m_8119_
     * lowers it by one per call.
     */
    public static final int EXPLOSION_COOLDOWN_TICKS = 12 * 50;
    /**
     * 10 * 20 = 200 ticks removed per feeding, so a full 600-tick cooldown drops to 400, then 200,
     * then 0 after three feedings.
     */
    public static final int FEED_COOLDOWN_REDUCTION_TICKS = 10 * 20;
    /**
     * Upper bound for setCharge and the charge at which the explode goal fires: the charge climbs
     * from 0 to 10 over ten in-range ticks, and the tick after that triggers the explosion.
     */
    public static final int CHARGE_DURATION_TICKS = 10;
    public static final float EXPLOSION_RADIUS = 3.0F;
    /**
     * The explode goal compares this squared (16): when the target is farther than 4 blocks the
     * creeper walks closer instead of charging.
     */
    public static final double EXPLODE_RANGE = 4.0;
    public static final float TAME_CHANCE = 0.75F;
    public static final int REFUSE_ANGER_STAGES = 3;

    /**
     * Not synced, and changed only while f_46443_ is false. It is saved under ExplosionCooldown,
     * and 0 means the creeper may explode again.
     */
    private int explosionCooldown;

    public TameCreeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /**
     * Runs after the parent's setup and gives every accessor of this class its starting state:
     * untamed, not defused, no owner, zero charge, red collar, not hungry and anger stage 0.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TAMED, false);
        this.f_19804_.m_135372_(DATA_DEFUSED, false);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_CHARGE, 0);
        this.f_19804_.m_135372_(DATA_COLLAR_COLOR, DyeColor.RED.m_41060_());
        this.f_19804_.m_135372_(DATA_HUNGRY, false);
        this.f_19804_.m_135372_(DATA_ANGER_STAGE, 0);
    }

    /**
     * Keeps the parent's goals; the explode and follow goals go into f_21345_ at priorities 1 and
     * 2, and the three targeting goals go into f_21346_ at priorities 1 to 3.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();

        this.f_21345_.m_25352_(1, new TameCreeperExplodeGoal(this));
        this.f_21345_.m_25352_(2, new TameCreeperFollowOwnerGoal(this, 1.0D, 4.0F, 2.0F));

        this.f_21346_.m_25352_(1, new TameCreeperOwnerHurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new TameCreeperOwnerHurtTargetGoal(this));
        // Monsters are chosen only when isValidExplodeTarget passes, so this goal never picks
        // other creepers or the owner.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                this, Monster.class, 10, true, false, this::isValidExplodeTarget));
    }

    /**
     * Rejects the resolved owner, any Creeper and any Player. When m_269323_ returns null, only
     * the two type checks apply.
     */
    private boolean isValidExplodeTarget(LivingEntity target) {
        return target != this.m_269323_()
                && !(target instanceof Creeper)
                && !(target instanceof Player);
    }

    /**
     * Any Player is refused before the parent is asked, so the parent's answer never matters for
     * players.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        if (target instanceof Player) {
            return false;
        }
        return super.m_6779_(target);
    }

    /**
     * Requests to target itself, its owner or any player are dropped and leave the current target
     * unchanged; null still reaches the parent, so a target can be cleared.
     */
    @Override
    public void m_6710_(LivingEntity target) {
        if (target == this
                || (target != null
                && (target == this.m_269323_() || target instanceof Player))) {
            return;
        }
        super.m_6710_(target);
    }

    public boolean isTame() {
        return this.f_19804_.m_135370_(DATA_TAMED);
    }

    public void setTame(boolean tamed) {
        this.f_19804_.m_135381_(DATA_TAMED, tamed);
    }

    public boolean isDefused() {
        return this.f_19804_.m_135370_(DATA_DEFUSED);
    }

    public void setDefused(boolean defused) {
        this.f_19804_.m_135381_(DATA_DEFUSED, defused);
    }

    /**
     * Returns null rather than an empty Optional when there is no owner, and the callers in this
     * class test for null.
     */
    public UUID m_21805_() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(null);
    }

    public void setOwnerUUID(UUID uuid) {
        this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.ofNullable(uuid));
    }

    /**
     * Resolves the owner only on a ServerLevel, by looking up the UUID in that level. With no
     * UUID, on any other level, or when the entity found is missing or not living, it returns
     * null, so every caller must handle null.
     */
    @Override
    public LivingEntity m_269323_() {
        UUID ownerUUID = this.m_21805_();
        if (ownerUUID != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.m_8791_(ownerUUID);
            return entity instanceof LivingEntity living ? living : null;
        }
        return null;
    }

    public int getExplosionCooldown() {
        return this.explosionCooldown;
    }

    /**
     * Clamps at zero: feeding with 150 ticks left gives 0, not -50.
     */
    public void reduceCooldownFromFeeding() {
        this.explosionCooldown = Math.max(0, this.explosionCooldown - FEED_COOLDOWN_REDUCTION_TICKS);
    }

    public int getCharge() {
        return this.f_19804_.m_135370_(DATA_CHARGE);
    }

    /**
     * The clamp keeps the explode goal's charge - 1, applied while the creeper walks, from going
     * below 0, and keeps its charge + 1 from going above CHARGE_DURATION_TICKS.
     */
    public void setCharge(int charge) {
        this.f_19804_.m_135381_(DATA_CHARGE, Mth.m_14045_(charge, 0, CHARGE_DURATION_TICKS));
    }

    public DyeColor getCollarColor() {
        return DyeColor.m_41053_(this.f_19804_.m_135370_(DATA_COLLAR_COLOR));
    }

    public void setCollarColor(DyeColor color) {
        this.f_19804_.m_135381_(DATA_COLLAR_COLOR, color.m_41060_());
    }

    public boolean isHungry() {
        return this.f_19804_.m_135370_(DATA_HUNGRY);
    }

    public void setHungry(boolean hungry) {
        this.f_19804_.m_135381_(DATA_HUNGRY, hungry);
    }

    public boolean isAngry() {
        return this.getAngerStage() > 0;
    }

    public int getAngerStage() {
        return this.f_19804_.m_135370_(DATA_ANGER_STAGE);
    }

    /**
     * A negative stage, including one loaded from a tag, is stored as 0.
     */
    public void setAngerStage(int stage) {
        this.f_19804_.m_135381_(DATA_ANGER_STAGE, Math.max(0, stage));
    }

    /**
     * Tame creepers report charge / CHARGE_DURATION_TICKS and ignore partialTick, so a charge of 5
     * gives 0.5; untamed ones use the parent's value.
     */
    @Override
    public float m_32320_(float partialTick) {
        if (this.isTame()) {
            return (float) this.getCharge() / (float) CHARGE_DURATION_TICKS;
        }
        return super.m_32320_(partialTick);
    }

    // Vanilla swelling is always forced to shrink; charging is driven by DATA_CHARGE instead.
    @Override
    public void m_32283_(int direction) {
        super.m_32283_(-1);
    }

    // Ignition is ignored.
    @Override
    public void m_32312_() {
    }

    // Only creepers that are neither tamed nor defused may despawn when far away.
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return !this.isTame() && !this.isDefused();
    }

    /**
     * The parent runs first. Only when it returns true, the creeper is tame and f_46443_ is false
     * does a living attacker that is neither a player nor the owner become the target through
     * m_6710_.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean result = super.m_6469_(source, amount);
        if (result && this.isTame() && !this.m_9236_().f_46443_) {
            Entity attacker = source.m_7639_();
            if (attacker instanceof LivingEntity living
                    && !(living instanceof Player)
                    && living != this.m_269323_()) {
                this.m_6710_(living);
            }
        }
        return result;
    }

    /**
     * The name is chosen in this order: the parent's when m_8077_ is true, then grumpy for a tame
     * angry creeper, plain for a tame one, defused for a defused one, and otherwise the parent's.
     * Because the tame checks come first, a creeper that is both tame and defused shows a tame
     * name.
     */
    @Override
    public Component m_7755_() {
        if (this.m_8077_()) {
            return super.m_7755_();
        }
        if (this.isTame() && this.isAngry()) {
            return Component.m_237115_("entity.sillieh.tame_creeper.grumpy");
        }
        if (this.isTame()) {
            return Component.m_237115_("entity.sillieh.tame_creeper");
        }
        if (this.isDefused()) {
            return Component.m_237115_("entity.sillieh.tame_creeper.defused");
        }
        return super.m_7755_();
    }

    /**
     * Event ids 6 and 7 are handled here and never reach the parent. Id 7 uses f_123750_ and id 6
     * uses f_123762_, and each spawns seven particles half a block above m_20187_, with random
     * speeds scaled by 0.02.
     */
    @Override
    public void m_7822_(byte id) {
        if (id == 6 || id == 7) {
            ParticleOptions particle = id == 7 ? ParticleTypes.f_123750_ : ParticleTypes.f_123762_;
            for (int i = 0; i < 7; i++) {
                double xSpeed = this.f_19796_.m_188583_() * 0.02D;
                double ySpeed = this.f_19796_.m_188583_() * 0.02D;
                double zSpeed = this.f_19796_.m_188583_() * 0.02D;
                this.m_9236_().m_7106_(particle, this.m_20208_(1.0D), this.m_20187_() + 0.5D, this.m_20262_(1.0D), xSpeed, ySpeed, zSpeed);
            }
            return;
        }
        super.m_7822_(id);
    }

    /**
     * After the parent's tick, the cooldown drops by one per call while f_46443_ is false, and it
     * stops at 0.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.explosionCooldown > 0) {
            this.explosionCooldown--;
        }
    }

    /**
     * Does nothing when f_46443_ is true, while the cooldown is running or while the creeper is
     * hungry. Both gates are closed before m_255391_ runs, so any call made during the explosion
     * is refused. The sound plays at volume 4 with pitch 1 plus a random offset between -0.2 and
     * 0.2.
     */
    public void triggerTamedExplosion() {
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.explosionCooldown > 0 || this.isHungry()) {
            return;
        }
        this.explosionCooldown = EXPLOSION_COOLDOWN_TICKS;
        this.setHungry(true);
        this.m_9236_().m_255391_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                EXPLOSION_RADIUS, false, Level.ExplosionInteraction.MOB);
        this.m_5496_(SoundEvents.f_11913_, 4.0F,
                (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F);
    }

    /**
     * The collar colour is narrowed to a byte, and Owner is written only when one is set; m_7378_
     * mirrors this by checking for those keys.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Tamed", this.isTame());
        tag.m_128379_("Defused", this.isDefused());
        tag.m_128405_("ExplosionCooldown", this.explosionCooldown);
        tag.m_128344_("CollarColor", (byte) this.getCollarColor().m_41060_());
        tag.m_128379_("Hungry", this.isHungry());
        tag.m_128405_("AngerStage", this.getAngerStage());
        UUID ownerUUID = this.m_21805_();
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    /**
     * CollarColor and Owner are applied only when the tag holds them, so otherwise the red default
     * and the empty owner from m_8097_ remain. The anger stage passes through setAngerStage, so a
     * negative saved value loads as 0.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.setTame(tag.m_128471_("Tamed"));
        this.setDefused(tag.m_128471_("Defused"));
        this.explosionCooldown = tag.m_128451_("ExplosionCooldown");
        if (tag.m_128441_("CollarColor")) {
            this.setCollarColor(DyeColor.m_41053_(tag.m_128445_("CollarColor")));
        }
        this.setHungry(tag.m_128471_("Hungry"));
        this.setAngerStage(tag.m_128451_("AngerStage"));
        if (tag.m_128403_("Owner")) {
            this.setOwnerUUID(tag.m_128342_("Owner"));
        }
    }
}
