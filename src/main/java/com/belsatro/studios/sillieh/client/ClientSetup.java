/*
 * Creates four key mappings in the mod's own key category and registers them, along with the
 * thrown-rock renderer, on the mod event bus. The mappings are built when the class loads and kept
 * as public static fields, so other client code can read their state. The registered objects must
 * be these same fields, so that a rebinding made in the controls screen is the binding that code
 * reads.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.registry.Entities;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Mod-bus client setup. Registers entity renderers and key mappings, and holds the key bindings.
 */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {

    /** Taunt. Default B. */
    public static final KeyMapping TAUNT = new KeyMapping(
            "key.sillieh.taunt", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B,
            "key.categories.sillieh");

    /** Interact. Default R. */
    public static final KeyMapping INTERACT = new KeyMapping(
            "key.sillieh.interact", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R,
            "key.categories.sillieh");
    /** Interact 3. Default Z. */
    public static final KeyMapping INTERACT_3 = new KeyMapping(
            "key.sillieh.interact_3", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z,
            "key.categories.sillieh");
    /** Interact 4. Default X. */
    public static final KeyMapping INTERACT_4 = new KeyMapping(
            "key.sillieh.interact_4", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_X,
            "key.categories.sillieh");

    /**
     * The class holds only static members and is never instantiated.
     */
    private ClientSetup() {}

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The thrown-rock renderer is registered here rather than in the other renderer handler.
        // Both handlers receive the same RegisterRenderers event.
        event.registerEntityRenderer(Entities.THROWN_ROCK.get(), ThrownRockRenderer::new);
    }

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // Registering the same instances held in the fields lets code that polls a field see the
        // player's chosen key.
        event.register(TAUNT);
        event.register(INTERACT);
        event.register(INTERACT_3);
        event.register(INTERACT_4);
    }
}
