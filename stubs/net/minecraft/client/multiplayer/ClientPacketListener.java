// Stand-in for Minecraft's ClientPacketListener (not the real game): only what the sillieh mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The client's connection: here only its player list (the host adds and removes entries). */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public PlayerInfo addPlayer(GameProfile profile) {
        return players.computeIfAbsent(profile.getId(), id -> new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        players.remove(id);
    }

    public PlayerInfo m_104949_(UUID id) {
        return players.get(id);
    }
}
