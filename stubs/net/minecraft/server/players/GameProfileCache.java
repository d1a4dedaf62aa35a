// Stand-in for Minecraft's GameProfileCache (not the real game): only what the sillieh mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Profiles of the players known to the server (the host adds them at login); no download. */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();
    private final Map<String, GameProfile> byName = new HashMap<>();

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
