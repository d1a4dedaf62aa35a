// Stand-in for Minecraft's ArmedModel (not the real game): only what the sillieh mod calls.
package net.minecraft.client.model;

public interface ArmedModel {
}
