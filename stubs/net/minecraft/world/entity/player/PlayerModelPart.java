// Stand-in for Minecraft's PlayerModelPart (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    LEFT_SLEEVE, RIGHT_SLEEVE
}
