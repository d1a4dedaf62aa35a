// Stand-in for Minecraft's ClientLevel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The client's view of a server level in the same JVM: blocks are read from it, clocks and weather
 * are copied from it by tick(), and its entities are seen as well as the client's own (the local
 * player and anything added here), an own entity hiding the server one with the same id. Block
 * entities are the client's own copies, made from the server's update tags and then changed only by
 * their update packets (ServerLevel.m_7260_) and the client tickers.
 */
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.m_46472_(), true);
        this.source = source;
        this.registryAccess = source.m_9598_();
        if (source instanceof ServerLevel served) served.clients.add(this);
    }

    public Level source() {
        return source;
    }

    /**
     * Host, once per client tick: the synced clocks and weather, the block entity copies (client
     * tickers), then the client's own entities.
     */
    public void tick() {
        for (BlockEntity be : source.allBlockEntities()) m_7702_(be.m_58899_());
        for (BlockPos pos : new ArrayList<>(blockEntities.keySet())) m_7702_(pos);
        tickBlockEntities();
        gameTime = source.m_46467_();
        dayTime = source.m_46468_();
        raining = source.m_46471_();
        thundering = source.m_46470_();
        tickEntities();
    }

    @Override
    public List<Entity> allEntities() {
        List<Entity> out = super.allEntities();
        Set<Integer> own = new HashSet<>();
        for (Entity e : out) own.add(e.m_19879_());
        for (Entity e : source.allEntities()) if (!own.contains(e.m_19879_())) out.add(e);
        return out;
    }

    /** addParticle: made by the client's particle engine. */
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        ParticleEngine engine = Minecraft.m_91087_().particleEngine;
        if (engine != null) engine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    /**
     * The client's copy of the server's block entity there: made by its block and loaded from its
     * update tag the first time; dropped when the server's is gone or of another type.
     */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockPos at = pos.m_7949_();
        BlockEntity served = source.m_7702_(at);
        BlockEntity own = blockEntities.get(at);
        if (own != null && (served == null || own.m_58903_() != served.m_58903_())) {
            blockEntities.remove(at);
            own.m_7651_();
            own = null;
        }
        if (own == null && served != null && served.m_58900_().m_60734_() instanceof EntityBlock block) {
            own = block.m_142194_(at, served.m_58900_());
            if (own == null) return null;
            setBlockEntity(own);
            own.handleUpdateTag(served.m_5995_());
        }
        if (own != null) own.m_155250_(source.m_8055_(at));
        return own;
    }

    /** The client side of sendBlockUpdated: the copy loads the tag of the block entity's update packet. */
    public void blockUpdated(BlockPos pos) {
        BlockEntity served = source.m_7702_(pos);
        BlockEntity own = m_7702_(pos);
        if (own != null && served.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
            own.m_142466_(packet.blockEntity.m_5995_());
        }
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return source.m_6924_(type, x, z);
    }
}
