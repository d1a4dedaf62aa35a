// Stand-in for Mojang's authlib MinecraftProfileTexture (not the real game): only what the sillieh mod calls.
package com.mojang.authlib.minecraft;

import java.util.Map;

public class MinecraftProfileTexture {
    private final Map<String, String> metadata;

    /** Plain: the texture's address is not kept (nothing is downloaded). */
    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.metadata = metadata;
    }

    /** The named metadata value (e.g. "model"), or null. */
    public String getMetadata(String key) {
        return metadata == null ? null : metadata.get(key);
    }

    public enum Type {
        SKIN,
        CAPE,
        ELYTRA
    }
}
