// Stand-in for Minecraft's Enemy (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
