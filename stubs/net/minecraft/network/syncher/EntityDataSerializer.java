// Stand-in for Minecraft's EntityDataSerializer (not the real game): only what the sillieh mod calls.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
