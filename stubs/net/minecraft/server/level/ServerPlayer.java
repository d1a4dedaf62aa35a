// Stand-in for Minecraft's ServerPlayer (not the real game): only what the sillieh mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;

/** A player on the server. The host creates it, adds it to a level and its player list, and ticks it. */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    /** die: when the player really dies, the killing source's death message goes to every player. */
    @Override
    public void m_6667_(DamageSource source) {
        boolean wasDying = m_20089_() == Pose.DYING;
        super.m_6667_(source);
        if (!wasDying && m_20089_() == Pose.DYING) f_8924_.m_6846_().m_240416_(source.m_6157_(this), false);
    }

    /** onUpdateAbilities: nothing to send without a network. */
    public void m_6885_() {
    }

    /** Stand-in host helper: the player breaks a block (BreakEvent, then the level's destroyBlock unless canceled). */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = m_9236_().m_8055_(pos);
        if (state.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(m_9236_(), pos, state, this))) {
            return false;
        }
        return m_9236_().m_46953_(pos, !m_7500_(), this);
    }

    public double getBlockReach() {
        return m_7500_() ? 5.0 : 4.5;
    }

    /** teleportTo: into another level unless EntityTravelToDimensionEvent is canceled, or within this one. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, level.m_46472_()))) {
                return;
            }
            m_8127_();
            m_9236_().removeEntity(this);
            setLevel(level);
            m_7678_(x, y, z, yRot, xRot);
            level.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
        } else {
            m_7678_(x, y, z, yRot, xRot);
        }
    }
}
