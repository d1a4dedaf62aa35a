/*
 * Binds an R-key handler through KeyActions during client setup, returning true only when it sends
 * a packet. With a rock in the main hand while m_6144_ is true, it asks the server for a rock
 * action. Otherwise it asks the server to pick up the targeted block, if that block is pickable.
 */
package com.belsatro.studios.sillieh.client;

import com.belsatro.studios.sillieh.carry.CarryNetwork;
import com.belsatro.studios.sillieh.carry.CarryState;
import com.belsatro.studios.sillieh.gameplay.RockTypes;
import com.belsatro.studios.sillieh.registry.KeyActions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/** Handles the R key: crouching with a rock in the main hand sends a rock action for it, otherwise a pickable targeted block is picked up. */
@Mod.EventBusSubscriber(modid = "sillieh", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class RockInput {
    private RockInput() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers registration to the main thread instead of the parallel setup thread.
        event.enqueueWork(() -> KeyActions.register(KeyActions.Key.R, RockInput::handle));
    }

    private static boolean handle() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Nothing is sent while CarryState.carrying is set, or without a player or level.
        if (player == null || mc.f_91073_ == null || CarryState.carrying) return false;
        // This branch is checked first, so with a rock held and m_6144_ true, a targeted pickable
        // block is never picked up.
        if (player.m_6144_() && RockTypes.isRock(player.m_21205_())) {
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.RockActionPacket(false, BlockPos.f_121853_));
            return true;
        }
        // The target must be a block hit of type BLOCK whose state RockTypes accepts; its position
        // goes into the packet with the flag true.
        if (mc.f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK
                && RockTypes.isPickable(mc.f_91073_.m_8055_(hit.m_82425_()))) {
            CarryNetwork.CHANNEL.sendToServer(new CarryNetwork.RockActionPacket(true, hit.m_82425_()));
            return true;
        }
        return false;
    }
}
