// Stand-in for Minecraft's HumanoidArm (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
