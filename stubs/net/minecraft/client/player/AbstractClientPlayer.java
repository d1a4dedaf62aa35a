// Stand-in for Minecraft's AbstractClientPlayer (not the real game): only what the sillieh mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/** A player as the client sees it; its skin comes from its entry in the connection's player list. */
public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    protected PlayerInfo m_108558_() {
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        return connection == null ? null : connection.m_104949_(m_20148_());
    }

    public ResourceLocation m_108560_() {
        PlayerInfo info = m_108558_();
        return info == null ? DefaultPlayerSkin.m_118627_(m_20148_()) : info.m_105337_();
    }

    public String m_108564_() {
        PlayerInfo info = m_108558_();
        return info == null ? DefaultPlayerSkin.m_118629_(m_20148_()) : info.m_105336_();
    }
}
