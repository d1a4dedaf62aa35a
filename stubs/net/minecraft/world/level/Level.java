// Stand-in for Minecraft's Level (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * A level over a flat default ground (stone below y=64, air from 64 up) plus a map of set block
 * states, its block entities, its entities, clocks and weather. The server side ticks it
 * (ServerLevel.tick); playSound/addParticle and client syncing are no-ops here.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");
    public static final int GROUND_TOP = 64;

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    protected RegistryAccess registryAccess = new RegistryAccess();
    private DamageSources damageSources;
    private final WorldBorder worldBorder = new WorldBorder();
    protected Holder<Biome> biome = Holder.m_205709_(new Biome());
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    protected int rainTime;
    protected int thunderTime;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduledTicks = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.dimensionType = DimensionType.of(dimension);
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path));
    }

    // ---- identity, clocks, weather ----

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public WorldBorder m_6857_() { return worldBorder; }
    public MinecraftServer m_7654_() { return null; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess.m_175515_(Registries.f_268580_));
        return damageSources;
    }

    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }

    public int m_46941_() {
        return (int) Math.floorMod(dayTime / 24000L, 8L);
    }

    /** Night by the clock alone: time of day in [13000, 23000), never in fixed-time dimensions. */
    public boolean m_46462_() {
        long t = Math.floorMod(dayTime, 24000L);
        return !dimensionType.m_63967_() && t >= 13000L && t < 23000L;
    }

    public boolean m_46471_() { return raining; }
    public boolean m_46470_() { return thundering; }

    /** Counts the weather durations down; rain or thunder stops when its time runs out. */
    protected void tickWeather() {
        // Only ends weather; the game also starts rain and thunder with random durations once the
        // clear time runs out, so here weather changes only when something sets it.
        if (!dimensionType.f_223549_()) return;
        if (rainTime > 0 && --rainTime == 0) raining = false;
        if (thunderTime > 0 && --thunderTime == 0) thundering = false;
    }

    // ---- blocks ----

    public int m_141937_() { return -64; }
    /**
     * These limits are the same in every dimension here, while the game takes them from the
     * dimension type, such as 0 to 256 in the nether.
     */
    public int m_151558_() { return 320; }

    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_();
    }

    public boolean m_46805_(BlockPos pos) { return true; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        if (!m_46749_(pos) || pos.m_123342_() >= GROUND_TOP) return Blocks.f_50016_.m_49966_();
        return Blocks.f_50069_.m_49966_();
    }

    /** The fluid of the block there (water only where a water block was set). */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Stores the state; on the server the old block's onRemove and the new block's onPlace run.
     * A changed block drops its block entity; a new EntityBlock gets one; a kept one gets the state.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here: no neighbour or shape updates and no client sync. In the
        // game, bit 1 updates the neighbours and bit 2 sends the change to clients.
        if (!m_46749_(pos)) return false;
        BlockPos at = pos.m_7949_();
        BlockState old = m_8055_(at);
        if (old == state) return false;
        blocks.put(at, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_46443_) oldBlock.m_6810_(old, this, at, state, false);
        BlockEntity kept = blockEntities.get(at);
        if (kept != null && oldBlock != newBlock) {
            blockEntities.remove(at);
            kept.m_7651_();
        } else if (kept != null) {
            kept.m_155250_(state);
        }
        if (!f_46443_) newBlock.m_6807_(state, this, at, old, false);
        if (newBlock instanceof EntityBlock eb && !blockEntities.containsKey(at) && m_8055_(at) == state) {
            BlockEntity be = eb.m_142194_(at, state);
            if (be != null) setBlockEntity(be);
        }
        return true;
    }

    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        // The drop flag and the breaker are ignored here, so no items drop and no break effects
        // play; the game drops the block's loot when drop is true.
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** updateNeighborsAt: tells the six blocks around pos that the block there changed. */
    public void m_46672_(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos next = pos.m_121945_(d);
            BlockState state = m_8055_(next);
            state.m_60734_().m_6861_(state, this, next, block, pos, false);
        }
    }

    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
    }

    public boolean m_7966_(Player player, BlockPos pos) { return true; }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Puts a block entity at its own position, binds it to this level and calls its onLoad. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos at = be.m_58899_().m_7949_();
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(at, be);
        if (old != null && old != be) old.m_7651_();
        be.onLoad();
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.m_7949_();
        for (ScheduledTick t : scheduledTicks) if (t.pos.equals(at) && t.block == block) return;
        scheduledTicks.add(new ScheduledTick(at, block, gameTime + delay));
    }

    protected record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState state = m_8055_(be.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
        }
    }

    /** Column height: one above the highest non-air block. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every non-air block counts, whereas the game's
        // MOTION_BLOCKING heightmaps skip blocks that neither block motion nor hold fluid, such as
        // flowers.
        int top = GROUND_TOP - 1;
        for (BlockPos p : blocks.keySet())
            if (p.m_123341_() == x && p.m_123343_() == z) top = Math.max(top, p.m_123342_());
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(x, top, z);
        for (; m.m_123342_() >= m_141937_(); m.m_122173_(Direction.DOWN))
            if (!m_8055_(m).m_60795_()) return m.m_123342_() + 1;
        return m_141937_();
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
    }

    /** Sky light 15 under open sky (0 without sky light), block light 0. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        // Block light is always 0 here, even next to a torch, and sky light is all or nothing; the
        // game propagates both kinds of light through blocks.
        return layer == LightLayer.SKY && dimensionType.f_223549_() && m_45527_(pos) ? 15 : 0;
    }

    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /** Walks the ray voxel by voxel; the first non-air block is the hit. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from, to = ctx.to;
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        double t = 0;
        Direction face = dy > 0 ? Direction.DOWN : Direction.UP;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            // Every non-air block is hit as a full cube and the fluid mode is ignored; the game's
            // COLLIDER mode tests collision shapes, so a ray passes through flowers and over a
            // bottom slab's empty half.
            if (!m_8055_(pos).m_60795_()) return new BlockHitResult(from.m_165921_(to, t), face, pos, false);
            if (tx <= ty && tx <= tz) {
                t = tx; tx += tdx; x += sx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                t = ty; ty += tdy; y += sy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tz; tz += tdz; z += sz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }

    /** Whether the box overlaps no non-air block (entities do not block). */
    public boolean m_45756_(Entity entity, AABB box) {
        // Any non-air block counts as a full cube; the game uses collision shapes and also tests
        // hard-colliding entities and the world border.
        for (int x = (int) Math.floor(box.f_82288_); x < box.f_82291_; x++)
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++)
                for (int z = (int) Math.floor(box.f_82290_); z < box.f_82293_; z++)
                    if (!m_8055_(new BlockPos(x, y, z)).m_60795_()) return false;
        return true;
    }

    public boolean m_45786_(Entity entity) {
        return m_45756_(entity, entity.m_20191_());
    }

    // ---- entities ----

    /** Adds the entity unless it is removed, already here, or EntityJoinLevelEvent is canceled. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    /** Takes an entity out without removing it (for a move to another level). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Stand-in: the block entities of this level (the host draws them). */
    public List<BlockEntity> allBlockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** The entities still in this level (removed ones are left out). */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public Entity m_6815_(int id) {
        for (Entity e : allEntities()) if (e.m_19879_() == id) return e;
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities())
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** Like m_6443_ without spectators. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** Ticks every entity once (its tick counts tickCount), then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    public void m_7605_(Entity entity, byte event) {
    }

    // ---- explosions, sounds, particles ----

    public Explosion m_255391_(Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        return m_254877_(source, null, null, x, y, z, radius, fire, interaction);
    }

    /**
     * Creates the explosion, collects the entities in its reach, posts ExplosionEvent.Detonate with
     * that list, then hurts those left in it; no block breaking.
     */
    public Explosion m_254877_(Entity source, DamageSource damage, ExplosionDamageCalculator calculator,
                               double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        // The game first posts the cancelable ExplosionEvent.Start, and it knocks entities back
        // and scales damage by how much of each entity the blocks expose; this version posts only
        // Detonate, ignores fire, and always returns the explosion.
        Explosion explosion = new Explosion(this, source, damage, x, y, z, radius, fire, interaction);
        explosion.collectAffected();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, explosion.getAffectedEntities()));
        explosion.hurtAffected();
        return explosion;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch, boolean distanceDelay) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public enum ExplosionInteraction {
        MOB, TNT
    }
}
