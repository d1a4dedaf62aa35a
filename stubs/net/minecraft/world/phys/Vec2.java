// Stand-in for Minecraft's Vec2 (not the real game): only what the sillieh mod calls.
package net.minecraft.world.phys;

public class Vec2 {
}
