/*
 * Mirrors server-sent skin overrides onto the local view of other players. Each client tick walks
 * SkinState.MAP and resolves each entity id to a loaded player and its PlayerInfo. It starts
 * texture registration once per Info. Once a skin location has arrived, it writes the textures,
 * the model and a boolean flag straight into PlayerInfo's private fields, which are found once,
 * lazily, by their types. Players written to are remembered in APPLIED, so their PlayerInfo can be
 * emptied again when their id leaves SkinState.MAP; logging out drops both tables.
 */
package com.belsatro.studios.sillieh.skin;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies skin overrides on the client by replacing the texture locations
 * held in a player's {@link PlayerInfo} through reflection.
 */
@Mod.EventBusSubscriber(modid = "sillieh", value = Dist.CLIENT)
public final class SkinClient {
    /** players with an override applied (player id -> info) */
    private static final Map<Integer, PlayerInfo> APPLIED = new HashMap<>();

    /**
     * These are found by type rather than by name. Any of them stays null when PlayerInfo has no
     * matching field, and applyTo and restore then skip that write, or skip everything when
     * mapField is null.
     */
    private static Field mapField, modelField, pendingField;
    /**
     * This is set before the scan, so the scan runs at most once even when it finds nothing.
     */
    private static boolean looked;

    private SkinClient() {}

    private static void lookupFields() {
        if (looked) return;
        looked = true;
        // Only instance fields are looked at: a Map-typed field is used as the texture map, a
        // String as the model and a boolean as the requested flag.
        for (Field f : PlayerInfo.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            if (Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                mapField = f;
            } else if (f.getType() == String.class) {
                f.setAccessible(true);
                modelField = f; // String field: skin model
            } else if (f.getType() == boolean.class) {
                f.setAccessible(true);
                pendingField = f; // boolean field: textures requested
            }
        }
    }

    /**
     * Starts loading the textures named by info and fills info.loaded from the callback, one
     * texture type per call. The tick loop treats a non-null loaded.skin as the signal that the
     * override is ready to apply.
     */
    private static void load(Minecraft mc, SkinState.Info info) {
        SkinState.Loaded loaded = info.loaded;
        SkinManager.SkinTextureCallback cb = (type, location, texture) -> {
            if (type == MinecraftProfileTexture.Type.SKIN) {
                loaded.skin = location;
                // A skin with no model metadata is stored as "default", the same value Loaded
                // starts with.
                String model = texture.getMetadata("model");
                loaded.model = model == null ? "default" : model;
            } else if (type == MinecraftProfileTexture.Type.CAPE) {
                loaded.cape = location;
            } else if (type == MinecraftProfileTexture.Type.ELYTRA) {
                loaded.elytra = location;
            }
        };
        if (!info.value.isEmpty()) {
            // The UUID comes from the name, so the same name always gives the same id:
            // "silliehSkin:Steve" hashed by nameUUIDFromBytes yields one fixed version 3 UUID on
            // every client.
            GameProfile profile = new GameProfile(
                    UUID.nameUUIDFromBytes(("silliehSkin:" + info.name).getBytes(StandardCharsets.UTF_8)),
                    info.name);
            // An empty signature is passed as null, so the property is built without a signature
            // instead of with an empty one.
            profile.getProperties().put("textures",
                    new Property("textures", info.value,
                            info.signature.isEmpty() ? null : info.signature));
            mc.m_91109_().m_118817_(profile, cb, false);
        } else {
            // not fetched by the server: let the client resolve the profile itself
            SkullBlockEntity.m_155738_(new GameProfile(null, info.name),
                    filled -> mc.m_91109_().m_118817_(filled, cb, false));
        }
    }

    /**
     * The caller only calls this once loaded.skin is non-null. Cape and elytra are removed when
     * absent, so a texture left in the map from before does not show alongside the override. A
     * reflection or runtime failure stops the writes where it happened and is ignored.
     */
    private static void applyTo(PlayerInfo pi, SkinState.Loaded loaded) {
        lookupFields();
        if (mapField == null) return;
        try {
            @SuppressWarnings("unchecked")
            Map<MinecraftProfileTexture.Type, ResourceLocation> textures =
                    (Map<MinecraftProfileTexture.Type, ResourceLocation>) mapField.get(pi);
            textures.put(MinecraftProfileTexture.Type.SKIN, loaded.skin);
            if (loaded.cape != null) textures.put(MinecraftProfileTexture.Type.CAPE, loaded.cape);
            else textures.remove(MinecraftProfileTexture.Type.CAPE);
            if (loaded.elytra != null) textures.put(MinecraftProfileTexture.Type.ELYTRA, loaded.elytra);
            else textures.remove(MinecraftProfileTexture.Type.ELYTRA);
            if (modelField != null) modelField.set(pi, loaded.model);
            if (pendingField != null) pendingField.setBoolean(pi, true); // keep vanilla from loading its own textures
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    /**
     * Undoes applyTo by emptying the texture map and resetting the model and flag, not by putting
     * back saved values.
     */
    private static void restore(PlayerInfo pi) {
        lookupFields();
        if (mapField == null) return;
        try {
            @SuppressWarnings("unchecked")
            Map<MinecraftProfileTexture.Type, ResourceLocation> textures =
                    (Map<MinecraftProfileTexture.Type, ResourceLocation>) mapField.get(pi);
            textures.clear();                                     // vanilla reloads the
            if (modelField != null) modelField.set(pi, null);     // player's own textures
            if (pendingField != null) pendingField.setBoolean(pi, false);     // when needed
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop needs f_91073_ to find entities and m_91403_ to find PlayerInfo, so it waits
        // until both are present.
        if (mc.f_91073_ == null || mc.m_91403_() == null) return;

        for (Map.Entry<Integer, SkinState.Info> e : SkinState.MAP.entrySet()) {
            // MAP is keyed by entity id. An id that is not loaded in the current level, or that is
            // not a player, is skipped and tried again on later ticks.
            Entity entity = mc.f_91073_.m_6815_(e.getKey());
            if (!(entity instanceof AbstractClientPlayer player)) continue;
            PlayerInfo pi = mc.m_91403_().m_104949_(player.m_20148_());
            if (pi == null) continue;

            SkinState.Info info = e.getValue();
            // The started flag makes the load happen once per Info. A changed override arrives as
            // a new Info from SkinState.apply, so it loads again.
            if (!info.started) {
                info.started = true;
                load(mc, info);
            }
            if (info.loaded.skin == null) continue; // wait for the texture
            // This is applied on every tick while the override is ready, not just the first time.
            applyTo(pi, info.loaded);
            // The PlayerInfo is kept so it can still be restored after its entity is no longer
            // found.
            APPLIED.put(e.getKey(), pi);
        }

        // restore players whose override was removed
        Iterator<Map.Entry<Integer, PlayerInfo>> it = APPLIED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, PlayerInfo> gone = it.next();
            // An id still in MAP keeps its override even while its entity is out of view; only
            // removal from MAP restores it.
            if (!SkinState.MAP.containsKey(gone.getKey())) {
                restore(gone.getValue());
                it.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Both tables are emptied without calling restore on any PlayerInfo.
        SkinState.MAP.clear();
        APPLIED.clear();
    }
}
