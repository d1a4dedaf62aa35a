/*
 * Spawns a fake-player entity two blocks ahead of the calling player, with the skin of the caller
 * or of a player named by name or UUID. spawn picks the profile, creates and sets up the entity,
 * places it and adds it to the caller's level, returning 1 on success and 0 if the level refuses
 * it. resolveProfile turns the text into a GameProfile by trying online players, then the server's
 * profile cache, and finally building a profile itself.
 */
package com.belsatro.studios.sillieh.gameplay;

import com.belsatro.studios.sillieh.entity.FakePlayerBiped;
import com.belsatro.studios.sillieh.registry.Entities;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public final class FakePlayerCommand {

    private FakePlayerCommand() {
    }

    public static int spawn(CommandSourceStack source, String requestedSkinPlayer) throws CommandSyntaxException {
        ServerPlayer caller = source.m_81375_();
        // A null, empty or whitespace-only name means the caller's own profile; any other input is
        // trimmed before lookup.
        GameProfile skinProfile = requestedSkinPlayer == null || requestedSkinPlayer.isBlank()
                ? caller.m_36316_()
                : resolveProfile(caller, requestedSkinPlayer.trim());

        ServerLevel level = caller.m_284548_();
        FakePlayerBiped fakePlayer = (FakePlayerBiped) ((EntityType<?>) Entities.FAKE_PLAYER.get()).m_20615_(level);
        // A null entity is thrown as an exception instead of being reported as command feedback
        // like the spawn failure below.
        if (fakePlayer == null) {
            throw new IllegalStateException("Could not create fake player entity");
        }

        fakePlayer.setSkinProfile(skinProfile.getName(), skinProfile.getId());
        fakePlayer.m_21557_(true);
        fakePlayer.m_20331_(true);

        Vec3 forward = caller.m_20154_();
        // Only the x and z of forward are used, each doubled, and y stays at the caller's height;
        // a caller at (10, 64, 20) with forward x 0.6, z 0.8 puts the entity at (11.2, 64, 21.6),
        // with the caller's yaw and pitch 0.
        fakePlayer.m_7678_(
                caller.m_20185_() + forward.f_82479_ * 2.0D,
                caller.m_20186_(),
                caller.m_20189_() + forward.f_82481_ * 2.0D,
                caller.m_146908_(),
                0.0F
        );

        if (!level.m_7967_(fakePlayer)) {
            source.m_81352_(Component.m_237113_("Could not spawn fake player."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Spawned fake player using " + skinProfile.getName() + "'s skin."), true);
        return 1;
    }

    private static GameProfile resolveProfile(ServerPlayer caller, String input) {
        UUID parsedUuid = null;
        try {
            parsedUuid = UUID.fromString(input);
        } catch (IllegalArgumentException ignored) {
            // Not a UUID, fallback to username lookup.
        }

        if (parsedUuid != null) {
            ServerPlayer online = caller.m_20194_().m_6846_().m_11259_(parsedUuid);
            if (online != null) {
                return online.m_36316_();
            }
            // A UUID that is neither online nor cached still gives a profile, whose name is the
            // raw input, that is, the UUID string itself.
            return caller.m_20194_().m_129927_().m_11002_(parsedUuid).orElse(new GameProfile(parsedUuid, input));
        }

        ServerPlayer onlineByName = caller.m_20194_().m_6846_().m_11255_(input);
        if (onlineByName != null) {
            return onlineByName.m_36316_();
        }

        // As a last resort the UUID is derived from the text OfflinePlayer: plus the name via
        // UUID.nameUUIDFromBytes, so the same name always maps to the same id.
        return caller.m_20194_().m_129927_().m_10996_(input)
                .orElseGet(() -> new GameProfile(
                        UUID.nameUUIDFromBytes(("OfflinePlayer:" + input).getBytes(StandardCharsets.UTF_8)),
                        input
                ));
    }
}
