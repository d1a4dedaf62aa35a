// Stand-in for Minecraft's DefaultPlayerSkin (not the real game): only what the sillieh mod calls.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Steve or Alex, picked from the player id. */
public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/alex.png");

    private static boolean alex(UUID id) {
        return (id.hashCode() & 1) == 1;
    }

    public static ResourceLocation m_118627_(UUID id) {
        return alex(id) ? ALEX : STEVE;
    }

    public static String m_118629_(UUID id) {
        return alex(id) ? "slim" : "default";
    }
}
