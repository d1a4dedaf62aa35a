// Stand-in for Minecraft's Pose (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, SWIMMING, CROUCHING, DYING
}
