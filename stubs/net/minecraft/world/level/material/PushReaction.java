// Stand-in for Minecraft's PushReaction (not the real game): only what the sillieh mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    DESTROY
}
