// Stand-in for Minecraft's MobCategory (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, MISC
}
