// Stand-in for Minecraft's LivingEntity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health, attributes, effects, hands, hurt and death. Its tick runs the base tick (effects count
 * down, hurt and death timers) and then {@link #m_8107_()}: the AI step of mobs and a plain travel
 * (delta movement with gravity and drag).
 */
public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    public int f_20916_;
    public int f_20917_;
    public int f_20919_;
    public float f_20920_;
    public float f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private int lastHurtByPlayerTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = new AttributeMap(supplier != null ? supplier : Mob.m_21552_().m_22265_());
        this.health = m_21233_();
        this.f_20883_ = m_146908_();
        this.f_20885_ = m_146908_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22279_);
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (!m_213877_()) {
            m_8107_();
        }
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) {
            f_20916_--;
        }
        if (lastHurtByPlayerTime > 0) {
            lastHurtByPlayerTime--;
        }
        tickEffects();
        if (health <= 0.0F) {
            f_20919_++;
            if (f_20919_ >= 20 && !(this instanceof Player) && !m_213877_()) {
                m_146870_();
            }
        }
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tickDown()) {
                it.remove();
            }
        }
    }

    /** The AI step: a mob's goals and controls (on the server), then travel. */
    public void m_8107_() {
        if (health <= 0.0F) {
            return;
        }
        if (m_9236_() != null && !m_9236_().f_46443_) {
            m_6140_();
        }
        if (!m_20159_()) {
            travel();
        }
        updateSwing();
    }

    /** serverAiStep: nothing for a plain living entity. */
    protected void m_6140_() {
    }

    protected boolean hasGravity() {
        return !m_20068_();
    }

    private void travel() {
        Vec3 v = m_20184_();
        double x0 = m_20185_();
        double z0 = m_20189_();
        m_6478_(MoverType.SELF, v);
        double vy = v.f_82480_;
        if (m_20096_()) {
            vy = Math.max(0.0, vy);
            v = new Vec3(v.f_82479_ * 0.546, vy, v.f_82481_ * 0.546);
        } else {
            v = new Vec3(v.f_82479_ * 0.91, hasGravity() ? (vy - 0.08) * 0.98 : vy * 0.91, v.f_82481_ * 0.91);
        }
        m_20256_(new Vec3(Math.abs(v.f_82479_) < 0.003 ? 0 : v.f_82479_, Math.abs(v.f_82480_) < 0.003 ? 0 : v.f_82480_,
                Math.abs(v.f_82481_) < 0.003 ? 0 : v.f_82481_));
        double dx = m_20185_() - x0;
        double dz = m_20189_() - z0;
        f_267362_.m_267566_(Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F), 0.4F);
    }

    private void updateSwing() {
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20920_ = f_20921_;
        f_20921_ = f_20913_ / 6.0F;
    }

    // ---- rotation ----

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_146922_(float yRot) {
        super.m_146922_(yRot);
        this.f_20883_ = yRot;
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.m_22087_());
        }
        return instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    public boolean m_6162_() {
        return false;
    }

    public float m_6100_() {
        return 1.0F;
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        // No check is made whether this entity can take the effect, and no attribute modifiers of
        // the effect are applied, both of which Minecraft does when an effect is added.
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return current.m_19558_(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    // ---- equipment ----

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public void m_6674_(InteractionHand hand) {
        m_21011_(hand, false);
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    public void m_21190_(InteractionHand hand) {
    }

    // ---- combat ----

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public int m_21215_() {
        return lastHurtMobTimestamp;
    }

    public void m_21335_(Entity target) {
        this.lastHurtMob = target instanceof LivingEntity living ? living : null;
        this.lastHurtMobTimestamp = f_19797_;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_142066_();
    }

    /** canBeSeenAsEnemy */
    public boolean m_142066_() {
        return !m_20147_() && m_6084_() && !m_5833_();
    }

    /** hasLineOfSight: same level (a client level sees its server level's entities) and within 128 blocks. */
    public boolean m_142582_(Entity other) {
        boolean seen = other.m_9236_() == m_9236_()
                || m_9236_() instanceof ClientLevel client && client.source() == other.m_9236_();
        // Only the shared level and the 128-block distance are checked; no ray is cast against
        // blocks, so walls never block sight here, unlike Minecraft.
        return seen && m_20280_(other) < 128.0 * 128.0;
    }

    /**
     * hurt: LivingAttackEvent may cancel it; invulnerability frames (within 10 ticks of a hit only
     * the part above the last hit lands); LivingHurtEvent may cancel it; at no health, die.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if ((m_20147_() && !source.m_269533_(DamageTypeTags.f_268738_)) || m_213877_() || health <= 0.0F || m_9236_() == null || m_9236_().f_46443_
                || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20917_ = 10;
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            m_6703_(living);
            living.m_21335_(this);
            if (living instanceof Player) {
                lastHurtByPlayerTime = 100;
            }
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, dealt);
        if (!MinecraftForge.EVENT_BUS.post(hurt) && hurt.getAmount() > 0.0F) {
            // Health drops by the raw amount left after the event: no armor, protection,
            // resistance or absorption reduces it here, unlike Minecraft, where these cut the
            // damage before health is lowered.
            m_21153_(health - hurt.getAmount());
        }
        if (health <= 0.0F) {
            m_6667_(source);
        }
        return true;
    }

    /** causeFallDamage: LivingFallEvent may cancel or change it; each block beyond 3 costs 1 (rounded up). */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && m_6469_(source, damage);
    }

    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0.0) {
            return;
        }
        f_19864_ = true;
        double len = Math.sqrt(x * x + z * z);
        double kx = len < 1.0E-4 ? 0 : x / len * strength;
        double kz = len < 1.0E-4 ? 0 : z / len * strength;
        Vec3 v = m_20184_();
        // No knockback-resistance scaling and no knockback event apply here, unlike Minecraft with
        // Forge, where resistance shrinks the push and the event can change or cancel it.
        m_20334_(v.f_82479_ / 2.0 - kx, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_,
                v.f_82481_ / 2.0 - kz);
    }

    /** die: unless LivingDeathEvent is canceled, marks the death; a mob drops its loot. The body goes 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        m_20124_(Pose.DYING);
        if (m_9236_() != null && !m_9236_().f_46443_) {
            m_7472_(source, 0, lastHurtByPlayerTime > 0);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only health is written, so effects, attributes and equipment are lost on save and load,
        // whereas Minecraft saves all of them.
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
    }

    @Override
    public void m_6074_() {
        // Health is zeroed and death runs directly, so the attack and hurt events never fire,
        // unlike Minecraft, where kill goes through a hurt with the generic kill damage source.
        m_21153_(0.0F);
        m_6667_(m_269291_().m_269264_());
    }
}
