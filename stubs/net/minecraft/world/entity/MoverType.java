// Stand-in for Minecraft's MoverType (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
