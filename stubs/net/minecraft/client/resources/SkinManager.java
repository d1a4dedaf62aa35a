// Stand-in for Minecraft's SkinManager (not the real game): only what the sillieh mod calls.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

/** No skin service: nothing is downloaded, so no texture ever arrives and skins are the defaults. */
public class SkinManager {
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
    }

    public ResourceLocation m_240306_(GameProfile profile) {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }

    public interface SkinTextureCallback {
        void m_118856_(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
