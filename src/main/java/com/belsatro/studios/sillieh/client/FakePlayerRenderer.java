package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.entity.FakePlayerBiped;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Draws fake players with the player model and the skin of the profile they carry. */
public class FakePlayerRenderer extends MobRenderer<FakePlayerBiped, PlayerModel<FakePlayerBiped>> {

    /**
     * Uses the non-slim player model layer, with held items drawn through ItemInHandLayer.
     */
    public FakePlayerRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
        this.m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
    }

    @Override
    public ResourceLocation m_5478_(FakePlayerBiped entity) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        UUID id = entity.getSkinId();

        if (level != null && id != null) {
            // If a player with this id is loaded in the level, use the skin that client player
            // already has.
            Player online = level.m_46003_(id);
            if (online instanceof AbstractClientPlayer clientPlayer) {
                return clientPlayer.m_108560_();
            }
            try {
                // Otherwise look the skin up from a profile built from the stored id and name.
                // This may throw.
                return mc.m_91109_().m_240306_(new GameProfile(id, entity.getSkinName()));
            } catch (RuntimeException ignored) {
                // Profile could not be resolved on this client; fall back to the default skin
            }
        }
        // Reached when there is no level, no skin id, or the lookup threw. The default skin is
        // picked from the skin id, or from the entity's own id when there is none.
        return DefaultPlayerSkin.m_118627_(id != null ? id : entity.m_20148_());
    }
}
