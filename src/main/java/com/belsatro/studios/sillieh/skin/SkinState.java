package com.belsatro.studios.sillieh.skin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side table of active skin overrides (player id -> loaded textures).
 * Populated by {@link SkinNetwork} packets, consumed/cleaned up by
 * {@link SkinClient}.
 */
public final class SkinState {
    /**
     * Also used as the key of the override tag in server-side player data.
     */
    public static final String KEY = "silliehSkin";

    /**
     * Concurrent, so entries can be changed while the client tick iterates.
     */
    public static final Map<Integer, Info> MAP = new ConcurrentHashMap<>();

    private SkinState() {
    }

    /** Filled in from texture callbacks: volatile so the tick sees updates. */
    public static final class Loaded {
        public volatile ResourceLocation skin;
        public volatile ResourceLocation cape;
        public volatile ResourceLocation elytra;
        public volatile String model = "default";
    }

    public static final class Info {
        /**
         * Defaults are empty, not null, so isEmpty checks and equals never see null.
         */
        public String name = "";
        public String value = "";
        public String signature = "";
        /** true once texture registration was kicked off for these values */
        public boolean started;
        public final Loaded loaded = new Loaded();
    }

    public static void apply(int playerId, String name, String value, String signature) {
        if (name.isEmpty()) {
            MAP.remove(playerId);
            return;
        }
        Info existing = MAP.get(playerId);
        // The signature is not compared. A change in signature alone keeps the old Info and its
        // textures.
        if (existing != null && existing.name.equals(name) && existing.value.equals(value)) {
            return; // unchanged: keep the loaded textures
        }
        Info info = new Info();
        info.name = name;
        info.value = value;
        info.signature = signature;
        MAP.put(playerId, info);
    }
}
