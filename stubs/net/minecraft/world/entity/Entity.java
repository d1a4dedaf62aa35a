// Stand-in for Minecraft's Entity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Plain entity state. The host calls {@link #m_8119_()} once per tick: it counts tickCount, keeps
 * the old position and rotation, and subclasses add their own work.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_;
    public int f_19797_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public float f_19789_;
    public boolean f_19794_;
    public boolean f_19864_;
    public boolean f_19862_;
    public int f_19802_;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean invisible;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean inWater;
    private int remainingFireTicks;
    private boolean removed;
    private Component customName;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = level != null ? level.f_46441_ : null;
        this.dimensions = type.m_20680_();
        this.eyeHeight = standingEyeHeight(pose, dimensions);
        this.bb = makeBoundingBox();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    // ---- ticking ----

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        f_19797_++;
        m_146867_();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        // Burning only counts down in this stub; Minecraft also hurts a burning entity with
        // on-fire damage every 20 ticks unless its type is fire immune.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        // Any fluid at the entity's block counts as water in this stub, lava included, unlike
        // Minecraft, which checks for water fluid against the bounding box.
        inWater = level != null && !level.m_6425_(m_20183_()).m_76178_();
        if (vehicle != null) {
            positionOn(vehicle);
        }
    }

    /** A passenger sits three quarters up its vehicle and moves with it. */
    private void positionOn(Entity vehicle) {
        m_6034_(vehicle.x, vehicle.y + vehicle.m_20206_() * 0.75, vehicle.z);
        deltaMovement = Vec3.f_82478_;
    }

    public void m_146867_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /**
     * Moves by the vector; with gravity it stops on top of a solid block below (no other collision).
     * Falling adds to the fall distance; landing hands it to m_142535_ and resets it.
     */
    public void m_6478_(MoverType type, Vec3 by) {
        double nx = x + by.f_82479_;
        double ny = y + by.f_82480_;
        double nz = z + by.f_82481_;
        boolean landed = false;
        if (!f_19794_ && !noGravity && level != null && by.f_82480_ <= 0) {
            BlockPos below = BlockPos.m_274561_(nx, ny - 1.0E-3, nz);
            if (!level.m_8055_(below).m_60795_()) {
                ny = Math.max(ny, below.m_123342_() + 1.0);
                landed = true;
            }
        }
        onGround = landed;
        m_6034_(nx, ny, nz);
        if (landed) {
            float fell = f_19789_;
            f_19789_ = 0.0F;
            if (fell > 0.0F) m_142535_(fell, 1.0F, m_269291_().fall());
        } else if (by.f_82480_ < 0) {
            f_19789_ -= (float) by.f_82480_;
        }
    }

    // ---- level and identity ----

    public Level m_9236_() {
        return level;
    }

    /** Stand-in: the host moves an entity into another level with this. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    /** setId: the host gives the client's player its server player's id. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    // ---- position and rotation ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    public double m_20208_(double scale) {
        return x + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    public double m_20187_() {
        return m_20227_(f_19796_.m_188500_());
    }

    public double m_20262_(double scale) {
        return z + m_20205_() * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_20318_(float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, f_19854_, x), Mth.m_14139_(partialTick, f_19855_, y),
                Mth.m_14139_(partialTick, f_19856_, z));
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public int m_146904_() {
        return Mth.m_14107_(y);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146926_(float xRot) {
        // The pitch is clamped to -90..90 on every set in this stub, unlike Minecraft, where
        // setXRot stores the value as given and clamping happens in moveTo and turn.
        this.xRot = Mth.m_14036_(xRot, -90.0F, 90.0F);
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : Mth.m_14179_(partialTick, f_19859_, yRot);
    }

    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    // ---- motion ----

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20334_(deltaMovement.f_82479_ + x, deltaMovement.f_82480_ + y, deltaMovement.f_82481_ + z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_20069_() {
        return inWater;
    }

    // ---- size ----

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    protected float standingEyeHeight(Pose pose, EntityDimensions dims) {
        return dims.f_20378_ * 0.85F;
    }

    /** refreshDimensions: the size and eye height for the pose, as EntityEvent.Size leaves them. */
    public void m_6210_() {
        EntityDimensions size = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, size, standingEyeHeight(pose, size));
        MinecraftForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
        eyeHeight = event.getNewEyeHeight();
        bb = makeBoundingBox();
    }

    private AABB makeBoundingBox() {
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    public AABB m_20191_() {
        return bb;
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public float m_20192_() {
        return eyeHeight;
    }

    public double m_20188_() {
        return y + eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0, eyeHeight, 0.0);
    }

    public Pose m_20089_() {
        return pose;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    // ---- flags ----

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6069_() {
        // Always false in this stub, unlike Minecraft, where it reports the entity's swimming
        // flag.
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_20254_(int seconds) {
        // This stub skips fire protection, unlike Minecraft, which shortens the burn for a living
        // entity by its fire protection enchantment.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** isOnFire */
    public boolean m_6060_() {
        // This stub ignores fire immunity, unlike Minecraft, where a fire-immune entity is never
        // reported as on fire.
        return remainingFireTicks > 0;
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    // ---- names ----

    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    /** Chat from commands run as this entity; kept only by players. */
    public void m_213846_(Component message) {
    }

    // ---- life ----

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
        m_20153_();
        m_8127_();
    }

    public void m_6074_() {
        m_146870_();
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    public void m_7822_(byte id) {
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.f_46443_) {
            return null;
        }
        // No pickup delay is set in this stub, unlike Minecraft, which gives the dropped item its
        // default delay before it can be picked up.
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- riding ----

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        // This stub ignores force and checks neither riding rules nor loops, unlike Minecraft,
        // which refuses a vehicle that is already riding this entity and, without force, one that
        // cannot take it as a passenger.
        if (vehicle == this || vehicle == this.vehicle) {
            return false;
        }
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        positionOn(vehicle);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void m_20153_() {
        for (Entity passenger : new ArrayList<>(passengers)) {
            passenger.m_8127_();
        }
    }

    // ---- save and load ----

    public CompoundTag m_20240_(CompoundTag tag) {
        // Position, motion, rotation, fall distance, fire and air are not saved in this stub,
        // unlike Minecraft, which writes them all.
        tag.m_128362_("UUID", uuid);
        if (customName != null) {
            // The custom name is saved as a plain string here, unlike Minecraft, which stores it
            // as JSON text; loading reads it back as a literal in the same way.
            tag.m_128359_("CustomName", customName.getString());
        }
        tag.m_128379_("Invulnerable", invulnerable);
        if (noGravity) {
            tag.m_128379_("NoGravity", true);
        }
        if (silent) {
            tag.m_128379_("Silent", true);
        }
        if (!tags.isEmpty()) {
            ListTag list = new ListTag();
            for (String t : tags) {
                list.add(StringTag.m_129297_(t));
            }
            tag.m_128365_("Tags", list);
        }
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData.m_6426_());
        }
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("CustomName")) {
            customName = Component.m_237113_(tag.m_128461_("CustomName"));
        }
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        silent = tag.m_128471_("Silent");
        if (tag.m_128441_("Tags")) {
            tags.clear();
            ListTag list = tag.m_128437_("Tags", 8);
            for (int i = 0; i < list.size(); i++) {
                tags.add(list.m_128778_(i));
            }
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + m_7755_().getString() + " @ " + x + ", " + y + ", " + z + "]";
    }
}
