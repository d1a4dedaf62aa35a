/*
 * Registers the client-side visuals on the mod event bus: renderers for four of the mod's entity
 * types and for the turret block entity, a sprite-set provider for the rain-streak particle, and
 * the turret menu's screen. Each handler runs once, at its own loading stage, and none of them
 * shares state with another.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.registry.BlockEntities;
import com.belsatro.studios.sillieh.registry.Entities;
import com.belsatro.studios.sillieh.registry.Menus;
import com.belsatro.studios.sillieh.registry.Particles;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientRenderers {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(Entities.BALLOON_CAT.get(), BalloonCatRenderer::new);
        event.registerEntityRenderer(Entities.TAME_CREEPER.get(), TameCreeperRenderer::new);
        // The meadow bird has no renderer of its own and is drawn with vanilla's parrot renderer.
        event.registerEntityRenderer(Entities.MEADOW_BIRD.get(), ParrotRenderer::new);
        event.registerEntityRenderer(Entities.WERECAT.get(), WerecatRenderer::new);
        event.registerBlockEntityRenderer(BlockEntities.TURRET.get(), TurretBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(Particles.RAIN_STREAK.get(), RainStreakParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The screen binding is queued to run on the main thread, not on the parallel setup thread
        // that fires this event.
        event.enqueueWork(() ->
                MenuScreens.m_96206_(Menus.TURRET.get(),
                        (menu, inv, title) -> new TurretScreen(menu, inv, title)));
    }
}
