// Stand-in for Mojang's authlib MinecraftSessionService (not the real game): only what the sillieh mod calls.
package com.mojang.authlib.minecraft;

import com.mojang.authlib.GameProfile;

/** The sign-in service: plain, no download; a profile comes back with the properties it already has. */
public class MinecraftSessionService {
    public GameProfile fillProfileProperties(GameProfile profile, boolean requireSecure) {
        return profile;
    }
}
