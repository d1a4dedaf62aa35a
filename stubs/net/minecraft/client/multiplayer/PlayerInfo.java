// Stand-in for Minecraft's PlayerInfo (not the real game): only what the sillieh mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** A tab-list entry. Textures are only what someone put in the map (no skin service). */
public class PlayerInfo {
    private final GameProfile profile;
    private final Map<MinecraftProfileTexture.Type, ResourceLocation> textureLocations = new HashMap<>();
    // The mod's skin override sets these two by reflection (by type: the only String and boolean).
    private String skinModel;
    private boolean pendingTextures;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public ResourceLocation m_105337_() {
        ResourceLocation skin = textureLocations.get(MinecraftProfileTexture.Type.SKIN);
        return skin != null ? skin : DefaultPlayerSkin.m_118627_(profile.getId());
    }

    public String m_105336_() {
        return skinModel != null ? skinModel : DefaultPlayerSkin.m_118629_(profile.getId());
    }
}
