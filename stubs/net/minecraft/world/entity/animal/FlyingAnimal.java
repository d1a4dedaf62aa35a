// Stand-in for Minecraft's FlyingAnimal (not the real game): only what the sillieh mod calls.
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
