// Stand-in for Minecraft's SkullBlockEntity (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.block.entity;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

public class SkullBlockEntity {
    /** updateGameprofile: no profile service in the stand-in, so the profile is handed back as is. */
    public static void m_155738_(GameProfile profile, Consumer<GameProfile> callback) {
        callback.accept(profile);
    }
}
