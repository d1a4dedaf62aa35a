// Stand-in for Minecraft's ClientLevel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The client's view of a server level in the same JVM: blocks are read from it, clocks and weather
 * are copied from it by tick(), and its entities are seen as well as the client's own (the local
 * player and anything added here), an own entity hiding the server one with the same id.
 */
public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    public Level source() {
        return source;
    }

    /** Host, once per client tick: the synced clocks and weather, then the client's own entities. */
    public void tick() {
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

    public Iterable<Entity> m_104735_() {
        return new ArrayList<>(allEntities());
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return source.m_7702_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return source.m_6924_(type, x, z);
    }
}
