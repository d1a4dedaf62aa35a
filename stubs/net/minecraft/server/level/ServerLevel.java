// Stand-in for Minecraft's ServerLevel (not the real game): only what the sillieh mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final BlockPos sharedSpawnPos = new BlockPos(0, GROUND_TOP, 0);
    /** Stand-in: the client levels showing this one (they get its block entities' update packets). */
    public final List<ClientLevel> clients = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.registryAccess = server.registryAccess();
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public BlockPos m_220360_() { return sharedSpawnPos; }

    public void m_8615_(long time) {
        this.dayTime = time;
    }

    /** Sets the weather; rain and thunder last rainTime ticks (a clear spell needs no timer here). */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) {
        this.rainTime = rainTime;
        this.thunderTime = rainTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    /** sendBlockUpdated: each client level showing this one takes the block entity's update packet. */
    @Override
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {
        for (ClientLevel client : clients) client.blockUpdated(pos);
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Particles are not simulated: nobody receives them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * One level tick: weather, clocks, due scheduled block ticks, block entity tickers, then
     * entities. MinecraftServer.tickServer posts the level tick events around it.
     */
    public void tick() {
        tickWeather();
        gameTime++;
        dayTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) if (t.due() <= gameTime) due.add(t);
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) t.block().m_213897_(state, this, t.pos(), f_46441_);
        }
        tickBlockEntities();
        tickEntities();
    }
}
